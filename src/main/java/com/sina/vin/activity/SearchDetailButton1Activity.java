/*
 * Shows one sub-brand's header (image, name, price range and a model/picture count line) and its
 * car list, all taken from a DetailInfo passed in the launching Intent under "EXTRA_DETAIL_INFO".
 * onCreate binds the views, then initData reads the extra, attaches the adapter and fills
 * everything through setData, and only then wires the listeners; setData writes into views and an
 * adapter that must already exist. Tapping a row opens the config screen with that row's car_id.
 * Tapping the header image opens the picture list for the sub-brand's subid unless the count line
 * shows one of two placeholder texts.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchDetailButton1Adapter;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

public class SearchDetailButton1Activity extends Activity {

	private SearchDetailButton1Adapter adapter;
	private ListView mListView;
	private ImageView head;
	private TextView carName;
	private TextView price;
	private TextView carNum;
	private ImageView mBack;
	private TextView title;
	/**
	 * Set only when the Intent carries extras; setData reads its fields directly, so callers must
	 * supply a DetailInfo under "EXTRA_DETAIL_INFO".
	 */
	private DetailInfo detailInfo;
	
	private SinaVinApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_detialbutton1);
		app = (SinaVinApplication) getApplication();
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		title = (TextView) findViewById(R.id.text_title_nomal);
		mBack = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		head = (ImageView) findViewById(R.id.imageview_serach_detail_button_1_head);
		carName = (TextView) findViewById(R.id.textview_serach_detail_button_1_title);
		price = (TextView) findViewById(R.id.textview_serach_detail_button_1_price);
		carNum = (TextView) findViewById(R.id.textview_serach_detail_button_1_head);
		mListView = (ListView) findViewById(R.id.listview_serach_detail_button_1);

	}

	private void initData() {
		// get data
		Bundle extras = this.getIntent().getExtras();
		if (extras != null)
			detailInfo = (DetailInfo) extras
					.get("EXTRA_DETAIL_INFO");

		title.setText(R.string.search_listitem_detail_button1);
		adapter = new SearchDetailButton1Adapter(SearchDetailButton1Activity.this);
		mListView.setAdapter(adapter);
		setData();
	}

	private void setData() {

		// focus_img_lists may hold several URLs joined by ';'; only the first one is shown.
		loadImage(head, getImageUrl(detailInfo.subbrand_data.focus_img_lists));
		carName.setText(detailInfo.subbrand_data.cname);
		price.setText(detailInfo.subbrand_data.price_area);
		// The count text depends on which of configNum and picNum are non-null: configNum "12"
		// with a null picNum gives "12款车型|暂无图片", while configNum "0" with a null picNum fails
		// every earlier test and falls through to the both-missing text.
		if (detailInfo.subbrand_data.configNum != null
				&& detailInfo.subbrand_data.picNum != null) {
			carNum.setText(detailInfo.subbrand_data.configNum + "款车型|"
					+ detailInfo.subbrand_data.picNum + "张图片");
		} else if (detailInfo.subbrand_data.configNum != null
				&& !"0".equals(detailInfo.subbrand_data.configNum)
				&& detailInfo.subbrand_data.picNum == null) {
			carNum.setText(detailInfo.subbrand_data.configNum + "款车型|"
					+ "暂无图片");
		} else if (detailInfo.subbrand_data.configNum == null
				&& detailInfo.subbrand_data.picNum != null) {
			carNum.setText("暂无车型|" + detailInfo.subbrand_data.picNum + "张图片");
		} else {
			carNum.setText("暂无车型|暂无图片");
		}
		
		Log.e("detailInfo1 = " + detailInfo);
		Log.e("detailInfo.car_list1 = " + detailInfo.car_list);
		if (detailInfo != null
				&& detailInfo.car_list != null)
		{
			// The whole car list is handed to the adapter at once; with no list the ListView stays
			// empty.
			adapter.add(detailInfo.car_list);
			Log.e("detailInfo2 = " + detailInfo);
			Log.e("detailInfo.car_list2 = " + detailInfo.car_list);
		}

	}

	private void setListener() {
		mBack.setOnClickListener(onClick);
		head.setOnClickListener(onClick);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchDetailButton1Activity.this,
						SearchDetailButton1ConfigActivity.class);
				intent.putExtra("EXTRA_DETAIL_INFO_CONFIG_CARID",
						adapter.getItem(position).car_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * One listener serves both the back button and the header image, dispatching on the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageview_title_nomal_left:
				SearchDetailButton1Activity.this.finish();
				break;
			case R.id.imageview_serach_detail_button_1_head:
				// The both-missing text compared here is exactly what setData's last branch
				// writes, so a sub-brand with nothing to show never opens the picture list.
				if (!carNum.getText().equals("...款车型|...张图片")
						&& !carNum.getText().equals("暂无车型|暂无图片")) {
					Intent intent = new Intent();
					intent.setClass(SearchDetailButton1Activity.this,
							SearchCarPicListActivity.class);
					intent.putExtra("EXTRA_DETAIL_VIEW_1_SUBID",
							detailInfo.subbrand_data.subid);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	public void loadImage(final ImageView img, String url) {
		if (url == null || !URLUtil.isHttpUrl(url))
			return;
		img.setTag(url);
		final Bitmap bitmap = AsyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String url) {
						String tag = (String) img.getTag();
						if (tag.equals(url)) {
							img.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		}
	}

	/**
	 * Keeps the text before the first ';', e.g. "a.jpg;b.jpg" gives "a.jpg" and ";b.jpg" gives "";
	 * text without ';' is returned as is.
	 */
	private String getImageUrl(String url) {
		if (url.contains(";")) {
			return url.split(";", -1)[0];
		} else {
			return url;
		}
	}
}
