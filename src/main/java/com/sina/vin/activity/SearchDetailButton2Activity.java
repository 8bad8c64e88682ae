/*
 * Shows news for one sub-brand grouped under up to three headings, plus a header with name, price,
 * image and a model/picture count, using the DetailInfo passed under "EXTRA_DETAIL_INFO". onCreate
 * copies the three news lists before initView, because initView picks the pinned bar's first label
 * from them; initData then fills the header, starts GetCarInfoPicNum, builds the groups in addData
 * and opens group 0. The expand listener keeps only one group open, and groupPos, childSize and
 * isExpanding, shared by the expand, collapse and scroll listeners, decide when the pinned
 * layoutTop bar shows the open group's label. Tapping the bar collapses that group.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchDetailButton2Adapter;
import com.sina.vin.entity.CarInfoPicNum;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.entity.News;
import com.sina.vin.entity.SearchBean;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * News Page
 * 
 */
public class SearchDetailButton2Activity extends Activity {
	private ExpandableListView expandListView;
	private TextView title;
	private SearchDetailButton2Adapter adapter;
	private RelativeLayout layoutTop;
	private TextView textViewTop;
	private DetailInfo detailInfo;
	private TextView carname;
	private TextView price;
	private ImageView picture;
	/**
	 * A null list means that news category is absent; addData makes one group per non-null list,
	 * always in the order drivetest, use, productnews.
	 */
	ArrayList<News> mDrivetest;
	ArrayList<News> mUse;
	ArrayList<News> mProductnews;
	private ImageView mBack;
	/**
	 * Filled only when GetCarInfoPicNum returns a result.
	 */
	private TextView headNum;// 12款车型/123张图片
	private SinaVinApplication app;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_detialbutton2);
		app = (SinaVinApplication) getApplication();
		Bundle extras = this.getIntent().getExtras();
		if (extras != null)
			detailInfo = (DetailInfo) extras.get("EXTRA_DETAIL_INFO");

		// These reads need detailInfo and its news object to be present, so the extra is a
		// precondition of this screen.
		mDrivetest = detailInfo.news.drivetest;
		mUse = detailInfo.news.use;
		mProductnews = detailInfo.news.productnews;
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
		expandListView = (ExpandableListView) findViewById(R.id.expandablelistview_search_detaibutton2);
		layoutTop = (RelativeLayout) findViewById(R.id.relativelayout_search_detailbutton2_visiableparent);
		textViewTop = (TextView) findViewById(R.id.textview_search_detailbutton2_visiableparent);
		carname = (TextView) findViewById(R.id.textview_detial_button2_carname);
		price = (TextView) findViewById(R.id.textview_detial_button2_price);
		mBack = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		picture = (ImageView) findViewById(R.id.imageview_detial_button2);
		headNum = (TextView) findViewById(R.id.textview_detial_button2_prcture_num);
		expandListView.setGroupIndicator(null);
		expandListView.setHeaderDividersEnabled(false);
		expandListView.setFocusable(false);
		expandListView.setClickable(false);

		// The initial label is that of the first non-null list, which is group 0 as addData builds
		// it; e.g. drivetest null and use non-null gives labels[1].
		if (mDrivetest != null) {
			textViewTop.setText(labels[0]);
		}
		if (mDrivetest == null && mUse != null) {
			textViewTop.setText(labels[1]);
		}
		if (mDrivetest == null && mUse == null && mProductnews != null) {
			textViewTop.setText(labels[2]);
		}

	}

	
	/**
	 * Number of entries in car_list, or 0 when the list is missing; used for the count text and
	 * written back to configNum.
	 */
	private int carConfigNum = 0;
	
	private void initData() {
		title.setText(R.string.search_listitem_detail_button2);
		carname.setText(detailInfo.subbrand_data.cname);
		// A price of null, empty or the literal text "null" counts as missing and shows the
		// placeholder.
		if (detailInfo.subbrand_data.price_area != null
				&& !"".equals(detailInfo.subbrand_data.price_area)
				&& !"null".equals(detailInfo.subbrand_data.price_area)) {
			price.setText(detailInfo.subbrand_data.price_area);
		} else {
			price.setText("暂无数据");
		}
		
		if(detailInfo.car_list != null){
			carConfigNum = detailInfo.car_list.size();
		}

		// 加载图片,车型数量
		loadImage(picture, getImageUrl(detailInfo.subbrand_data.focus_img_lists));
		// Runs in the background; headNum is updated later in onPostExecute.
		new GetCarInfoPicNum(this).execute(detailInfo.subbrand_data.subid);

		adapter = new SearchDetailButton2Adapter(
				SearchDetailButton2Activity.this);
		expandListView.setAdapter(adapter);
		addData();
		// The listeners are attached only after initData, so opening group 0 here does not reach
		// onGroupExpand; groupPos and childSize are therefore set by hand to match.
		expandListView.expandGroup(0);
		groupPos = 0;
		childSize = adapter.getChildrenCount(groupPos);
	}

	private void setListener() {
		mBack.setOnClickListener(onClick);
		picture.setOnClickListener(onClick);
		// Sends the tapped News item to the article screen and returns true to mark the click
		// handled.
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchDetailButton2Activity.this,
						SearchDeatilNewsActivity.class);
				intent.putExtra("EXTRA_DETAIL_NEWS_ID",
						adapter.getChild(groupPosition, childPosition));
				startActivity(intent);
				return true;
			}
		});
		expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.e("setOnGroupExpandListener");
				// Collapsing the other groups keeps only one open, which is why the scroll
				// listener can treat groupPos as the open group's flat position. Each
				// collapseGroup here fires onGroupCollapse with a position different from the
				// already updated groupPos, so the pinned bar shows the new group's label.
				isExpanding = true;
				groupPos = groupPosition;
				childSize = adapter.getChildrenCount(groupPosition);
				int size = adapter.getGroupCount();
				Log.e("groupPos=" + groupPos + "   childSize=" + childSize
						+ "     size=" + size);
				for (int i = 0; i < size; i++) {
					if (groupPosition != i) {// 伸缩其它菜单
						if (expandListView.isGroupExpanded(i)) {
							expandListView.collapseGroup(i);
						}
					}
				}
				// With earlier groups collapsed, the group header's flat position equals
				// groupPosition, so this scrolls the opened heading to the top.
				expandListView.setSelectionFromTop(groupPosition, 0);
			}
		});

		expandListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Log.e("setOnGroupCollapseListener");
				// A different group collapsing only happens through the expand loop above, so the
				// bar is shown for the group that stays open. When the tracked group itself
				// collapses, isExpanding goes false and the scroll listener stops changing the
				// bar.
				if (groupPos != groupPosition) {
					Log.e("setOnGroupCollapseListener-----layoutTop.setVisibility(View.VISIBLE)");
					layoutTop.setVisibility(View.VISIBLE);
					textViewTop.setText(adapter.getGroup(groupPos).label);
				} else {
					isExpanding = false;
				}
			}
		});

		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.e("setOnScrollListener");
				if (isExpanding) {
					// Last flat position that keeps the header visible. Earlier groups are
					// collapsed, so the open group's row sits at groupPos. For example, groupPos 1
					// and childSize 4 give lastPos 4, and the header shows while firstVisibleItem is
					// 1 to 4.
					int lastPos = groupPos + childSize - 1;
					Log.e("groupPos=" + groupPos + "   childSize=" + childSize
							+ "     size=" + lastPos);
					// Outside the open group's rows the bar is hidden, so it never shows a heading
					// for rows that belong to another group.
					if (firstVisibleItem >= groupPos
							&& firstVisibleItem <= lastPos) {
						Log.e("setOnScrollListener-----layoutTop.setVisibility(View.VISIBLE)");
						layoutTop.setVisibility(View.VISIBLE);
						textViewTop.setText(adapter.getGroup(groupPos).label);
					} else {
						Log.e("setOnScrollListener-----layoutTop.setVisibility(View.INVISIBLE)");
						layoutTop.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// Collapsing groupPos here triggers onGroupCollapse's else branch, which clears
		// isExpanding so scrolling no longer shows the bar.
		layoutTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("setOnClickListener-----layoutTop.setVisibility(View.INVISIBLE)");
				layoutTop.setVisibility(View.INVISIBLE);
				expandListView.collapseGroup(groupPos);
			}
		});
	}

	private int groupPos;
	private int childSize;
	private boolean isExpanding = true;
	/**
	 * Index order matches the group order that addData uses.
	 */
	String[] labels = { "试车报告", "使用报告", "产品新闻" };

	/**
	 * Branches on which of the three lists are null; each non-empty combination adds parent labels
	 * and child lists in parallel, so parent i labels child list i. For example, drivetest and
	 * productnews present gives groups labels[0] and labels[2] with those two lists. With all
	 * three null only a toast is shown and no group is added.
	 */
	private void addData() {
		ArrayList<SearchBean> parentList = new ArrayList<SearchBean>();
		ArrayList<ArrayList<News>> childList = new ArrayList<ArrayList<News>>();

		if (mDrivetest == null && mUse == null && mProductnews == null) {
			Toast.makeText(SearchDetailButton2Activity.this, "暂无详细信息",
					Toast.LENGTH_LONG).show();

		} else if (mDrivetest == null && mUse == null && mProductnews != null) {
			SearchBean searlabe = new SearchBean();
			searlabe.label = labels[2];
			parentList.add(searlabe);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.productnews);
			adapter.addChildList(childList);
		} else if (mDrivetest == null && mUse != null && mProductnews == null) {
			SearchBean searlabe = new SearchBean();
			searlabe.label = labels[1];
			parentList.add(searlabe);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.use);
			adapter.addChildList(childList);
		} else if (mDrivetest != null && mUse == null && mProductnews == null) {
			SearchBean searlabe = new SearchBean();
			searlabe.label = labels[0];
			parentList.add(searlabe);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.drivetest);
			adapter.addChildList(childList);
		} else if (mDrivetest != null && mUse != null && mProductnews == null) {
			SearchBean searlabe = new SearchBean();
			SearchBean searlabe1 = new SearchBean();
			searlabe.label = labels[0];
			parentList.add(searlabe);
			searlabe1.label = labels[1];
			parentList.add(searlabe1);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.drivetest);
			childList
			.add(detailInfo.news.use);
			adapter.addChildList(childList);
		} else if (mDrivetest != null && mUse == null && mProductnews != null) {
			SearchBean searlabe = new SearchBean();
			SearchBean searlabe1 = new SearchBean();
			searlabe.label = labels[0];
			parentList.add(searlabe);
			searlabe1.label = labels[2];
			parentList.add(searlabe1);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.drivetest);
			childList
			.add(detailInfo.news.productnews);
			adapter.addChildList(childList);
		} else if (mDrivetest == null && mUse != null && mProductnews != null) {
			SearchBean searlabe = new SearchBean();
			SearchBean searlabe1 = new SearchBean();
			searlabe.label = labels[1];
			parentList.add(searlabe);
			searlabe1.label = labels[2];
			parentList.add(searlabe1);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.use);
			childList
			.add(detailInfo.news.productnews);
			adapter.addChildList(childList);
		} else if (mDrivetest != null && mUse != null && mProductnews != null) {
			SearchBean searlabe = new SearchBean();
			SearchBean searlabe1 = new SearchBean();
			SearchBean searlabe2 = new SearchBean();
			searlabe.label = labels[0];
			parentList.add(searlabe);
			searlabe1.label = labels[1];
			parentList.add(searlabe1);
			searlabe2.label = labels[2];
			parentList.add(searlabe2);
			adapter.addParentList(parentList);

			childList.add(detailInfo.news.drivetest);
			childList.add(detailInfo.news.use);
			childList
			.add(detailInfo.news.productnews);
			adapter.addChildList(childList);
		}
	}

	/**
	 * Fetches the picture count for a subid off the UI thread and turns network or JSON errors
	 * into a message instead of letting them escape.
	 */
	private class GetCarInfoPicNum extends
			SinaVinAsyncTask<String, String, CarInfoPicNum> {
		/**
		 * Holds a user-facing message; when non-null, onPostExecute shows it and leaves the header
		 * alone.
		 */
		private String exception;

		public GetCarInfoPicNum(Activity dialogContext) {
			super(dialogContext, null, true, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * params[0] is the subid passed from initData; on any of the three caught exceptions the
		 * result stays null and only the message is set.
		 */
		protected CarInfoPicNum doInBackground(String... params) {
			CarInfoPicNum carInfoPicNum = null;
			try {
				carInfoPicNum = SinaVinLib.getInstance(taskContext)
						.getCarInfoPicNum(params[0]);
			} catch (HttpException e) {
				exception = getResources().getString(
						R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(
						R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return carInfoPicNum;
		}

		@Override
		protected void onPostExecute(CarInfoPicNum carInfoPicNum) {
			super.onPostExecute(carInfoPicNum);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT)
						.show();
			} else {
				// A null result with no recorded error leaves headNum and detailInfo unchanged.
				if (carInfoPicNum == null) {
				} else {
					// The picture part falls back to the placeholder when count_total is null,
					// "null" or empty, and the model part does so when carConfigNum is 0; e.g.
					// carConfigNum 3 with count_total "45" gives "3款车型/45张图片".
					if (carInfoPicNum.count_total == null
							|| "null".equals(carInfoPicNum.count_total)
							|| "".equals(carInfoPicNum.count_total)) {
						if (carConfigNum == 0) {
							headNum.setText("暂无车型/" + "暂无图片");
						} else {
							headNum.setText(carConfigNum + "款车型/" + "暂无图片");
						}
					} else {
						if (carConfigNum == 0) {
							headNum.setText("暂无车型/"
									+ carInfoPicNum.count_total + "张图片");
						} else {
							headNum.setText(carConfigNum + "款车型/"
									+ carInfoPicNum.count_total + "张图片");
						}
					}
					// Records the counts on the shared detailInfo; configNum becomes "0" when
					// there are no cars, and picNum may be null or empty as received.
					detailInfo.subbrand_data.configNum = String.valueOf(carConfigNum);
					detailInfo.subbrand_data.picNum = carInfoPicNum.count_total;
				}
			}
		}
	}

	/**
	 * Unlike the header tap in SearchDetailButton1Activity, the image tap opens the picture list
	 * without checking the counts.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageview_title_nomal_left:
				SearchDetailButton2Activity.this.finish();
				break;
			case R.id.imageview_detial_button2:
				Intent intent = new Intent();
				intent.setClass(SearchDetailButton2Activity.this,
						SearchCarPicListActivity.class);
				intent.putExtra("EXTRA_DETAIL_VIEW_1_SUBID",
						detailInfo.subbrand_data.subid);
				startActivity(intent);
				break;

			}
		}
	};

	/**
	 * Tags the view with its URL so a late callback only applies a bitmap that still matches; a
	 * non-null immediate return is set at once, and null or non-http URLs leave the view
	 * unchanged.
	 */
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
	 * Returns the part before the first ';', e.g. "a.jpg;b.jpg" gives "a.jpg"; text without ';'
	 * comes back unchanged.
	 */
	private String getImageUrl(String url) {
		if (url.contains(";")) {
			return url.split(";", -1)[0];
		} else {
			return url;
		}
	}
}
