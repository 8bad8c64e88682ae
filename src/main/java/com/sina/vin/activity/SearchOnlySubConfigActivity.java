/*
 * Shows the configuration of one car, taken from a VinData passed in the launching Intent, as a
 * ListView topped by a large inflated header. onCreate calls initView, initData and setListener in
 * that order. initView finds the title bar and binds every header text view. initData reads the
 * extra and calls setData, which writes the VinData fields into those views through Replace or
 * parse, then fills the list with the names from the VinData's SConfig entries. The back image in
 * the title bar closes the screen.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.adapter.SearchOnlysubConfigAdapter;
import com.sina.vin.entity.VinData;
import com.sina.vin.entity.VinSConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchOnlySubConfigActivity extends Activity {
	private ListView mListVIew;
	private TextView title;
	private ImageView mBack;
	private String carid;

	/**
	 * Feeds the rows below the header; it is attached to the list and then given the SConfig names
	 * in setData.
	 */
	private SearchOnlysubConfigAdapter adapter;

	/**
	 * The title01 to title04 groups are the text views of the four sections of the header layout,
	 * each bound in initView by the matching config_titleNN_textviewMM id; setData writes to only
	 * some of them, and the rest keep whatever the layout gives them.
	 */
	private TextView title01_textview01;
	private TextView title01_textview02;
	private TextView title01_textview03;
	private TextView title01_textview04;
	private TextView title01_textview05;
	private TextView title01_textview06;
	private TextView title01_textview07;
	private TextView title01_textview08;
	private TextView title01_textview09;
	private TextView title01_textview10;
	private TextView title01_textview11;
	private TextView title01_textview12;

	private TextView title02_textview01;
	private TextView title02_textview02;
	private TextView title02_textview03;
	private TextView title02_textview04;
	private TextView title02_textview05;
	private TextView title02_textview06;
	private TextView title02_textview07;
	private TextView title02_textview08;
	private TextView title02_textview09;
	private TextView title02_textview10;
	private TextView title02_textview11;
	private TextView title02_textview12;
	private TextView title02_textview13;
	private TextView title02_textview14;
	private TextView title02_textview15;
	private TextView title02_textview16;
	private TextView title02_textview17;
	private TextView title02_textview18;
	private TextView title02_textview19;
	private TextView title02_textview20;

	private TextView title03_textview01;
	private TextView title03_textview02;
	private TextView title03_textview03;
	private TextView title03_textview04;
	private TextView title03_textview05;
	private TextView title03_textview06;
	private TextView title03_textview07;
	private TextView title03_textview08;
	private TextView title03_textview09;
	private TextView title03_textview10;
	private TextView title03_textview11;
	private TextView title03_textview12;
	private TextView title03_textview13;
	private TextView title03_textview14;
	private TextView title03_textview15;
	private TextView title03_textview16;
	private TextView title03_textview17;
	private TextView title03_textview18;
	private TextView title03_textview19;
	private TextView title03_textview20;
	private TextView title03_textview21;

	private TextView title04_textview01;
	private TextView title04_textview02;
	private TextView title04_textview03;
	private TextView title04_textview04;
	private TextView title04_textview05;
	private TextView title04_textview06;
	private TextView title04_textview07;
	private TextView title04_textview08;
	private TextView title04_textview09;
	private TextView title04_textview10;
	private TextView title04_textview11;
	private TextView title04_textview12;
	private TextView title04_textview13;
	private TextView title04_textview14;
	private TextView title04_textview15;
	private TextView title04_textview16;

	/**
	 * Set in initData from the Intent extras and read by setData and getStringList; it stays null
	 * when the Intent has no extras.
	 */
	private VinData vinData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three calls depend on their order: setData, reached through initData, writes into
		// views that initView looks up, and setListener uses mBack, which is also found there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_detail_car_onlysubconfig);
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can measure how long this screen
		// stays in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// The sender must store a VinData under the key "SEARCH_VINSCONFIG", because the value is
		// cast straight to that type.
		if (bundle != null)
			vinData = (VinData) bundle.get("SEARCH_VINSCONFIG");
		// Filling the views right after reading the extra means they are written once per creation
		// of the activity.
		setData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.text_title_nomal);
		mListVIew = (ListView) findViewById(R.id.listview_otherconfig);
		// The title text comes from a string resource, not from the car data.
		title.setText(R.string.main_history_config);
		mBack = (ImageView) findViewById(R.id.imageview_title_nomal_left);

		// Created here but attached to the list only in setData, after the header has been added.
		adapter = new SearchOnlysubConfigAdapter(this);
		// Inflated with no parent, so the header takes no layout parameters from a parent at this
		// point; as a list header it scrolls together with the rows.
		View view = LayoutInflater.from(this).inflate(R.layout.view_detail_car_onlysubconfig_head, null);
		// The header is added before setAdapter, which runs later in setData; older Android
		// versions reject a ListView header added after an adapter has been set.
		mListVIew.addHeaderView(view);

		// These ids belong to the inflated header, so the lookups go through view and not through
		// the activity's own layout.
		title01_textview01 = (TextView) view.findViewById(R.id.config_title01_textview01);
		title01_textview02 = (TextView) view.findViewById(R.id.config_title01_textview02);
		title01_textview03 = (TextView) view.findViewById(R.id.config_title01_textview03);
		title01_textview04 = (TextView) view.findViewById(R.id.config_title01_textview04);
		title01_textview05 = (TextView) view.findViewById(R.id.config_title01_textview05);
		title01_textview06 = (TextView) view.findViewById(R.id.config_title01_textview06);
		title01_textview07 = (TextView) view.findViewById(R.id.config_title01_textview07);
		title01_textview08 = (TextView) view.findViewById(R.id.config_title01_textview08);
		title01_textview09 = (TextView) view.findViewById(R.id.config_title01_textview09);
		title01_textview10 = (TextView) view.findViewById(R.id.config_title01_textview10);
		title01_textview11 = (TextView) view.findViewById(R.id.config_title01_textview11);
		title01_textview12 = (TextView) view.findViewById(R.id.config_title01_textview12);

		title02_textview01 = (TextView) view.findViewById(R.id.config_title02_textview01);
		title02_textview02 = (TextView) view.findViewById(R.id.config_title02_textview02);
		title02_textview03 = (TextView) view.findViewById(R.id.config_title02_textview03);
		title02_textview04 = (TextView) view.findViewById(R.id.config_title02_textview04);
		title02_textview05 = (TextView) view.findViewById(R.id.config_title02_textview05);
		title02_textview06 = (TextView) view.findViewById(R.id.config_title02_textview06);
		title02_textview07 = (TextView) view.findViewById(R.id.config_title02_textview07);
		title02_textview08 = (TextView) view.findViewById(R.id.config_title02_textview08);
		title02_textview09 = (TextView) view.findViewById(R.id.config_title02_textview09);
		title02_textview10 = (TextView) view.findViewById(R.id.config_title02_textview10);
		title02_textview11 = (TextView) view.findViewById(R.id.config_title02_textview11);
		title02_textview12 = (TextView) view.findViewById(R.id.config_title02_textview12);
		title02_textview13 = (TextView) view.findViewById(R.id.config_title02_textview13);
		title02_textview14 = (TextView) view.findViewById(R.id.config_title02_textview14);
		title02_textview15 = (TextView) view.findViewById(R.id.config_title02_textview15);
		title02_textview16 = (TextView) view.findViewById(R.id.config_title02_textview16);
		title02_textview17 = (TextView) view.findViewById(R.id.config_title02_textview17);
		title02_textview18 = (TextView) view.findViewById(R.id.config_title02_textview18);
		title02_textview19 = (TextView) view.findViewById(R.id.config_title02_textview19);
		title02_textview20 = (TextView) view.findViewById(R.id.config_title02_textview20);

		title03_textview01 = (TextView) view.findViewById(R.id.config_title03_textview01);
		title03_textview02 = (TextView) view.findViewById(R.id.config_title03_textview02);
		title03_textview03 = (TextView) view.findViewById(R.id.config_title03_textview03);
		title03_textview04 = (TextView) view.findViewById(R.id.config_title03_textview04);
		title03_textview05 = (TextView) view.findViewById(R.id.config_title03_textview05);
		title03_textview06 = (TextView) view.findViewById(R.id.config_title03_textview06);
		title03_textview07 = (TextView) view.findViewById(R.id.config_title03_textview07);
		title03_textview08 = (TextView) view.findViewById(R.id.config_title03_textview08);
		title03_textview09 = (TextView) view.findViewById(R.id.config_title03_textview09);
		title03_textview10 = (TextView) view.findViewById(R.id.config_title03_textview10);
		title03_textview11 = (TextView) view.findViewById(R.id.config_title03_textview11);
		title03_textview12 = (TextView) view.findViewById(R.id.config_title03_textview12);
		title03_textview13 = (TextView) view.findViewById(R.id.config_title03_textview13);
		title03_textview14 = (TextView) view.findViewById(R.id.config_title03_textview14);
		title03_textview15 = (TextView) view.findViewById(R.id.config_title03_textview15);
		title03_textview16 = (TextView) view.findViewById(R.id.config_title03_textview16);
		title03_textview17 = (TextView) view.findViewById(R.id.config_title03_textview17);
		title03_textview18 = (TextView) view.findViewById(R.id.config_title03_textview18);
		title03_textview19 = (TextView) view.findViewById(R.id.config_title03_textview19);
		title03_textview20 = (TextView) view.findViewById(R.id.config_title03_textview20);
		title03_textview21 = (TextView) view.findViewById(R.id.config_title03_textview21);

		title04_textview01 = (TextView) view.findViewById(R.id.config_title04_textview01);
		title04_textview02 = (TextView) view.findViewById(R.id.config_title04_textview02);
		title04_textview03 = (TextView) view.findViewById(R.id.config_title04_textview03);
		title04_textview04 = (TextView) view.findViewById(R.id.config_title04_textview04);
		title04_textview05 = (TextView) view.findViewById(R.id.config_title04_textview05);
		title04_textview06 = (TextView) view.findViewById(R.id.config_title04_textview06);
		title04_textview07 = (TextView) view.findViewById(R.id.config_title04_textview07);
		title04_textview08 = (TextView) view.findViewById(R.id.config_title04_textview08);
		title04_textview09 = (TextView) view.findViewById(R.id.config_title04_textview09);
		title04_textview10 = (TextView) view.findViewById(R.id.config_title04_textview10);
		title04_textview11 = (TextView) view.findViewById(R.id.config_title04_textview11);
		title04_textview12 = (TextView) view.findViewById(R.id.config_title04_textview12);
		title04_textview13 = (TextView) view.findViewById(R.id.config_title04_textview13);
		title04_textview14 = (TextView) view.findViewById(R.id.config_title04_textview14);
		title04_textview15 = (TextView) view.findViewById(R.id.config_title04_textview15);
		title04_textview16 = (TextView) view.findViewById(R.id.config_title04_textview16);
	}

	private void setData() {
		// Most fields go through Replace, so the placeholder strings become blank text or a bullet
		// mark, and every other value is shown as it stands.
		title01_textview01.setText(Replace(vinData.market_date));
		// A value of exactly "1" picks the first label. Any other value, including null, picks the
		// second.
		if ("1".equals(vinData.engine_location)) {
			title01_textview02.setText("横向");
		} else {
			title01_textview02.setText("纵向");
		}
		title01_textview05.setText(Replace(vinData.oil_use_composite));
		title01_textview11.setText(Replace(vinData.baoyang));

		title02_textview01.setText(Replace(vinData.chang));
		title02_textview02.setText(Replace(vinData.kuan));
		title02_textview03.setText(Replace(vinData.gao));
		title02_textview04.setText(Replace(vinData.wheelbase));
		title02_textview05.setText(Replace(vinData.qianlunju));
		title02_textview06.setText(Replace(vinData.houlunju));
		title02_textview07.setText(Replace(vinData.ground_distance));
		title02_textview08.setText(Replace(vinData.overall_quality));
		// This field goes through parse instead of Replace, so only the codes "1" to "4" show a
		// label. For example, "2" shows the second label, and "5" gives null, which TextView shows
		// as empty text.
		title02_textview10.setText(parse(vinData.jiegou));
		title02_textview11.setText(Replace(vinData.door_num));
		title02_textview13.setText(Replace(vinData.seat_num));
		title02_textview14.setText(Replace(vinData.oilbox_volume));
		title02_textview15.setText(Replace(vinData.back_volume));
		title02_textview16.setText(Replace(vinData.wind_resistance_coefficient));
		title02_textview17.setText(Replace(vinData.min_turning_diameter));
		title02_textview18.setText(Replace(vinData.near_degree));
		title02_textview19.setText(Replace(vinData.away_degree));
		title02_textview20.setText(Replace(vinData.max_climbing));

		title03_textview01.setText(Replace(vinData.outgas));
		title03_textview03.setText(Replace(vinData.qimen));
		title03_textview04.setText(Replace(vinData.qigang));
		title03_textview05.setText(Replace(vinData.compression_ratio));
		title03_textview09.setText(Replace(vinData.max_power));
		title03_textview11.setText(Replace(vinData.max_torque));
		// The raw max_torque value is also written to standard output. Only its Replace result
		// appears on screen.
		System.out.println("max_torque            " + vinData.max_torque);
		title03_textview13.setText(Replace(vinData.fadongji));
		title03_textview14.setText(Replace(vinData.fuel_type));
		title03_textview15.setText(Replace(vinData.ranyou));
		title03_textview16.setText(Replace(vinData.gongyou));
		title03_textview17.setText(Replace(vinData.gangti));
		title03_textview18.setText(Replace(vinData.effluent_standard));

		title04_textview01.setText(Replace(vinData.derailleur_type));
		title04_textview03.setText(Replace(vinData.redirector_type));
		title04_textview05.setText(Replace(vinData.xuangua_qian));
		title04_textview06.setText(Replace(vinData.xuangua_hou));
		title04_textview07.setText(Replace(vinData.zhidong_qian));
		title04_textview08.setText(Replace(vinData.zhidong_hou));
		title04_textview09.setText(Replace(vinData.luntai_qian));
		title04_textview10.setText(Replace(vinData.luntai_hou));
		title04_textview11.setText(Replace(vinData.beitai_guige));
		title04_textview12.setText(Replace(vinData.beitai_cailiao));

		// The adapter is attached first and then receives the names, so the rows appear under the
		// header that initView added.
		mListVIew.setAdapter(adapter);
		adapter.add(getStringList());
	}

	/**
	 * Turns a structure code into its label with a chain of ternaries. "1", "2", "3" and "4" each
	 * give their own label, and anything else, including null, gives null. Because the constant
	 * comes first in each equals call, a null code does not throw.
	 */
	private String parse(String jiegou) {

		return "1".equals(jiegou) ? "单厢":"2".equals(jiegou)?"两厢":"3".equals(jiegou)?"三厢":"4".equals(jiegou)?"四厢":null;
	}

	private ArrayList<String> getStringList() {
		ArrayList<String> strList = new ArrayList<String>();
		// Reads the SConfig list straight from vinData, so vinData must hold a non-null list here.
		ArrayList<VinSConfig> sConfig = vinData.SConfig;
		// Keeps the order of SConfig, and an empty SConfig gives an empty list.
		for (int i = 0; i < sConfig.size(); i++) {
			// Only the Name of each entry is copied; the other fields of VinSConfig are not used
			// on this screen.
			strList.add(sConfig.get(i).Name);
		}
		return strList;

	}

	// Maps "null" and "无" to empty text and "有" to a bullet mark.
	public String Replace(String str) {
		// The test is against the literal text "null", not a null reference. A null reference
		// fails every equals check and is returned unchanged, as is any other value; for example
		// "有" becomes "●" while "2.0" stays "2.0".
		if ("null".equals(str) || "无".equals(str)) {
			str = "";
		} else if ("有".equals(str)) {
			str = "●";
		}
		return str;
	}

	private void setListener() {
		// Only the back image gets the shared listener, so its switch sees just that one id.
		mBack.setOnClickListener(onClick);
	}

	/**
	 * Dispatches on the clicked view's id, so further views could share this listener. The back
	 * image's id finishes the activity and returns to the screen that started it, while any other
	 * id does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				SearchOnlySubConfigActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
}
