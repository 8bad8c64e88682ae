/*
 * Shows the saved search-history details of a vehicle that has a single sub-model. onCreate reads
 * an ArrayList of VinData from the "EXTRA_HISTORY_VINRESULT" extra. initView then binds the views,
 * initData fills them from the first list entry, and setListener attaches one shared click
 * listener. A text field is written only when its value differs from the literal string "null".
 * The header picture is the first URL in PicInfo, loaded through AsyncImageLoader. The config
 * button and the button layout both open SearchOnlySubConfigActivity with that same first entry.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * desc   :搜索历史详情界面 只有一个子车型的界面
 */
public class HistoryOnlySubActivity extends Activity {

	private SinaVinApplication app;
	/*标题*/
	private TextView aboutTitle;
	private ImageView back;
	private LinearLayout layout;
	
	/*头部图片*/
	private ImageView head;
	private LinearLayout point1;

	/**
	 * Assigned in onCreate from the intent extra and stays null when the intent has no extras.
	 * initData and both config clicks read only index 0.
	 */
	private ArrayList<VinData> list = null;//车型数据
	/*车系名*/
	private TextView title;
	/*指导价*/
	private TextView actPrice;
	/*二手车价*/
	private TextView secondPrice;

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;

	private Button button1;
	private Button button2;
	private Button button3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_only_sub);
		System.out.println("1111111111");
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// Unchecked cast: the extra must hold an ArrayList of VinData.
			list = (ArrayList<VinData>) bundle.get("EXTRA_HISTORY_VINRESULT");
		}
		app = (SinaVinApplication) getApplicationContext();
		// initView must run first, because initData and setListener use the view fields it
		// assigns.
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
		aboutTitle = (TextView) findViewById(R.id.text_title_nomal);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		layout = (LinearLayout) findViewById(R.id.linearlayout_button);
		head = (ImageView) findViewById(R.id.imgview_serach_deatil_1_head);
		point1 = (LinearLayout) findViewById(R.id.imgview_serach_deatil_point1);
		title = (TextView) findViewById(R.id.textview_search_detail_1_title);
		actPrice = (TextView) findViewById(R.id.textview_serach_deatil_1_actprice);
		secondPrice = (TextView) findViewById(R.id.textview_serach_deatil_1_secondprice);

		textView1 = (TextView) findViewById(R.id.textview_search_detail_1_cartype);
		textView2 = (TextView) findViewById(R.id.textview_search_detail_1_paifang);
		textView3 = (TextView) findViewById(R.id.textview_search_detail_1_baoxiu);
		textView4 = (TextView) findViewById(R.id.textview_search_detail_1_drivertype);
		textView5 = (TextView) findViewById(R.id.textview_search_detail_1_baoyang);
		textView6 = (TextView) findViewById(R.id.textview_search_detail_1_listed);
		button1 = (Button) findViewById(R.id.search_detail_button_1);
		button2 = (Button) findViewById(R.id.search_detail_button_2);
		button3 = (Button) findViewById(R.id.search_detail_button_3);
	}

	/**
	 * Each check compares against the text "null", not a Java null, so a field stored as "null"
	 * leaves the view's layout text in place.
	 */
	private void initData() {
		aboutTitle.setText(R.string.search_brand_select);
		if (!"null".equals(list.get(0).IautosName)) {
			title.setText(list.get(0).IautosName);
		}
		if (!"null".equals(list.get(0).GuidedPrice)) {
			actPrice.setText(list.get(0).GuidedPrice + "万");
		}
		if (!"null".equals(list.get(0).SellPrice)) {
			secondPrice.setText(list.get(0).SellPrice + "万");
		}
		if (!"null".equals(list.get(0).CXZL)) {
			textView1.setText("车型分类: " + list.get(0).CXZL);
		}
		if (!"null".equals(list.get(0).Status)) {
			textView2.setText("生产状态: " + list.get(0).Status);
		}
		if (!"null".equals(list.get(0).fadongji)) {
			com.sina.vin.utils.Log.e("list.size() = " + list.size());
			com.sina.vin.utils.Log.e("(list.get(0).fadongji).indexOf('L') = "
					+ (list.get(0).fadongji).indexOf("L"));
			com.sina.vin.utils.Log.e("list.get(0).fadongji.length() = "
					+ list.get(0).fadongji.length());
			// The displacement is the text before the first "L"; for example "1.5L" shows "1.5 L".
			// Both checks run, so the lower-case "l" result overwrites when both letters occur.
			// With neither letter, textView3 is left unset.
			if (list.get(0).fadongji.contains("L")) {
				textView3.setText("排量: "
						+ list.get(0).fadongji.substring(0, list.get(0).fadongji
								.indexOf("L")) + " L");
			}
			if (list.get(0).fadongji.contains("l")) {
				textView3.setText("排量: "
						+ list.get(0).fadongji.substring(0, list.get(0).fadongji
								.indexOf("l")) + " L");
			}
		}
		if (!"null".equals(list.get(0).market_date)) {
			// For example, a market_date of "2012" shows "上市时间: :2012 年".
			textView4.setText("上市时间: :" + list.get(0).market_date + " 年");
		}
		if (!"null".equals(list.get(0).derailleur_type)) {
			// derailleur_type must be numeric text, or Integer.valueOf throws
			// NumberFormatException. For example, "12" gives key 12, which initBianSuXiang turns
			// into "5档 手自一体".
			int key = Integer.valueOf(list.get(0).derailleur_type);
			textView5.setText("变速箱: " + initBianSuXiang(key));
		}
		if (!"null".equals(list.get(0).oil_use_composite)) {
			textView6.setText("厂方油耗: " + list.get(0).oil_use_composite);
		}
		// Only the first non-blank URL is used. An empty PicInfo yields a single empty string,
		// which fails the isHttpUrl check, so no load starts and the header keeps its layout
		// image.
		ArrayList<String> imgs = getImageUrlType1((list.get(0).PicInfo));
		String imgUrl = imgs.isEmpty() ? null : imgs.get(0);
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			// The tag records which URL the view is waiting for. The callback compares against it,
			// so a bitmap delivered for a different URL is ignored.
			head.setTag(imgUrl);
			// A non-null return is applied at once below. When it returns null, the view waits for
			// imageLoaded instead.
			Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bitmap, String bitmapUrl) {
							String url = (String) head.getTag();
							if (url.equals(bitmapUrl)) {
								head.setImageBitmap(bitmap);
								// Hiding point1 only after a bitmap is set keeps the placeholder
								// visible until an image actually arrives.
								point1.setVisibility(View.INVISIBLE);
							}
						}
					});
			if (bitmap != null) {
				head.setImageBitmap(bitmap);
				point1.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Maps derailleur_type codes 1 to 26 to gearbox labels. Any other code returns the empty
	 * string, so the row reads "变速箱: " with nothing after it.
	 */
	private String initBianSuXiang(int key) {
		String res = "";
		switch (key) {
		case 1:
			res = "CVT无极变速";
			break;
		case 2:
			res = "CVT电子无级变速";
			break;
		case 3:
			res = "手自一体";
			break;
		case 4:
			res = "无级/手动一体式";
			break;
		case 5:
			res = "1档 无级/手动一体式";
			break;
		case 6:
			res = "3档 自动";
			break;
		case 7:
			res = "4档 手动";
			break;
		case 8:
			res = "4档 自动";
			break;
		case 9:
			res = "4档 手自一体";
			break;
		case 10:
			res = "5档 手动";
			break;
		case 11:
			res = "5档 自动";
			break;
		case 12:
			res = "5档 手自一体";
			break;
		case 13:
			res = "5档 连续手自一体";
			break;
		case 14:
			res = "5档 无级/手动一体式";
			break;
		case 15:
			res = "6档 手动";
			break;
		case 16:
			res = "6档 自动";
			break;
		case 17:
			res = "6档 手自一体";
			break;
		case 18:
			res = "6档 连续手自一体";
			break;
		case 19:
			res = "6档 无级/手动一体式";
			break;
		case 20:
			res = "6档 无极变速";
			break;
		case 21:
			res = "7档 自动";
			break;
		case 22:
			res = "7档 手自一体";
			break;
		case 23:
			res = "7档 无级/手动一体式";
			break;
		case 24:
			res = "8档 手自一体";
			break;
		case 25:
			res = "8档 无级/手动一体式";
			break;
		case 26:
			res = "8档 自动";
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * All five views share the single onClick listener, which dispatches on the clicked view's id.
	 */
	private void setListener() {
		back.setOnClickListener(onClick);
		layout.setOnClickListener(onClick);
		button1.setOnClickListener(onClick);
		button2.setOnClickListener(onClick);
		button3.setOnClickListener(onClick);
	}

	/*** 车型按钮点击监听 ***/
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons 2 and 3 only show a toast, the back image finishes the screen, and button 1
			// and the button layout both open the config screen.
			switch (v.getId()) {
			case R.id.search_detail_button_1:
				/** 车型配置为子车型的 **/
				Intent configIntent = new Intent();
				configIntent.setClass(HistoryOnlySubActivity.this,
						SearchOnlySubConfigActivity.class);
				// The first entry is passed, as the target reads one VinData under
				// "SEARCH_VINSCONFIG".
				configIntent.putExtra("SEARCH_VINSCONFIG", list.get(0));
				startActivity(configIntent);
				break;
			case R.id.search_detail_button_2:
				Toast.makeText(HistoryOnlySubActivity.this, "暂无详情信息！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.search_detail_button_3:
				Toast.makeText(HistoryOnlySubActivity.this, "暂无详情信息！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.imageview_title_nomal_left:
				HistoryOnlySubActivity.this.finish();
				break;
			case R.id.linearlayout_button:
				/** 车型配置为子车型的 **/
				Intent intent = new Intent();
				intent.setClass(HistoryOnlySubActivity.this,
						SearchOnlySubConfigActivity.class);
				// Sends the same entry under the same key as button 1, so both entry points show
				// identical config data.
				intent.putExtra("SEARCH_VINSCONFIG", list.get(0));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * "|" is first turned into "@" so both act as separators, and blank pieces are dropped; kept
	 * pieces are not trimmed. For example, "a.jpg|b.jpg@ " gives ["a.jpg", "b.jpg"]. Text with
	 * neither separator is returned whole as one element, even when empty. imgLists must not be
	 * null.
	 */
	private ArrayList<String> getImageUrlType1(String imgLists) {
		ArrayList<String> regList = new ArrayList<String>();
		String allImageUrl = imgLists.replace("|", "@");
		if (allImageUrl.contains("@")) {
			String[] imgs = allImageUrl.split("@");
			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i].trim().length() > 0) {
					regList.add(imgs[i]);
				}
			}
		} else {
			regList.add(allImageUrl);
		}

		return regList;
	}
}
