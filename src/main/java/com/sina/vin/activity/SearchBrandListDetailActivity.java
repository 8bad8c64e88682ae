/*
 * Shows one parent brand's car models in a single list and lets the user re-sort it by attention
 * or by price, or open a model's detail screen. onCreate runs initView, then initData, then
 * setListener; initData needs the views found first, since it writes the title and attaches the
 * adapter. Both sort buttons share one comparator and one list, and each button keeps its own
 * three-state sort flag and icon. Pressing one sort button resets the other button's flag and icon
 * to default.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchBrandDetailAdapter;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.utils.ComperList;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class SearchBrandListDetailActivity extends Activity {

	private static final int SORT_STATE_DEFAULT = 0;
	private static final int SORT_STATE_ASC = 1;
	private static final int SORT_STATE_DESC = 2;

	private TextView title;
	private ImageView back;
	private ListView listView;
	private ImageView attention;
	private ImageView price;

	private SearchBrandDetailAdapter adapter;
	private ArrayList<CarInfo> list;

	private ComperList coperList;

	/**
	 * Both flags start at 0, which is SORT_STATE_DEFAULT, so each button's first press sorts
	 * ascending.
	 */
	private int attSortState;
	private int priceSortState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_brand_detail_list);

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
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		listView = (ListView) findViewById(R.id.listview_search_brand_detail);
		attention = (ImageView) findViewById(R.id.imageview_search_brand_attention);
		price = (ImageView) findViewById(R.id.imageview_search_brand_price);
	}

	private void initData() {

		coperList = new ComperList();
		list = new ArrayList<CarInfo>();
		String titleText = "";

		// With no extras the screen shows an empty title and an empty list.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleText = bundle.getString("EXTRA_BRAND_PARENT_NAME");
			ArrayList<BrandCarList> brandlist = (ArrayList<BrandCarList>) bundle
					.get("EXTRA_BRAND_CHILD_LIST");
			Log.e("brandlist.size=" + brandlist.size());
			// Flattens every child brand's subbrand_list into one list, so the ListView shows all
			// models of the parent brand together.
			for (BrandCarList brandCarList : brandlist) {
				String name = brandCarList.cname;
				String id = brandCarList.bid;
				for (CarInfo carInfo : brandCarList.subbrand_list) {
					// Each CarInfo is stamped with its child brand's cname and bid, so the detail
					// screen receives them with the item.
					carInfo.brandName = name;
					carInfo.bid = id;
					// sortPrice is computed once here from act_price, before any sort can run.
					carInfo.sortPrice = SinaVinApplication
							.getPrice(carInfo.act_price);
					list.add(carInfo);
				}
			}
		}

		title.setText(titleText);

		// The adapter is attached before its data is added.
		adapter = new SearchBrandDetailAdapter(this);
		listView.setAdapter(adapter);
		adapter.add(list);
	}

	private void setListener() {

		attention.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
		price.setOnClickListener(onClick);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Intent intent = new Intent();
				intent.setClass(SearchBrandListDetailActivity.this,
						SearchDetailActivity.class);
				// The position maps to the adapter's current order, which follows the latest sort
				// because updateList receives the sorted list.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO", adapter.getItem(pos));
				startActivity(intent);
			}
		});
	}

	/**
	 * This field is set when the activity object is built, so it already exists when setListener
	 * runs in onCreate.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.imageview_title_nomal_left:
				finish();
				break;

			case R.id.imageview_search_brand_attention:

				// Any state other than ASC sorts ascending. Repeated presses therefore go DEFAULT,
				// ASC, DESC, ASC, DESC.
				if (attSortState != SORT_STATE_ASC) {
					coperList.setType(ComperList.SORT_BRAND_ATTENTION_ASC);
					// Sorts the shared list in place with the comparator's current type.
					// updateList then shows the new order.
					Collections.sort(list, coperList);
					adapter.updateList(list);
					attSortState = SORT_STATE_ASC;
					attention
							.setBackgroundResource(R.drawable.search_price_heat_asc);
				} else {
					coperList.setType(ComperList.SORT_BRAND_ATTENTION_DESC);
					Collections.sort(list, coperList);
					adapter.updateList(list);
					attSortState = SORT_STATE_DESC;
					attention
							.setBackgroundResource(R.drawable.search_price_heat_desc);
				}
				// Only one sort is shown as active, so the price button drops back to its neutral
				// icon.
				if (priceSortState != SORT_STATE_DEFAULT) {
					priceSortState = SORT_STATE_DEFAULT;
					price.setBackgroundResource(R.drawable.search_price_price);
				}
				break;

			case R.id.imageview_search_brand_price:

				// Uses the same toggle as attention: the first press goes ascending, and each
				// later press flips the direction.
				if (priceSortState != SORT_STATE_ASC) {
					coperList.setType(ComperList.SORT_BRAND_PRICE_ASC);
					Collections.sort(list, coperList);
					adapter.updateList(list);
					priceSortState = SORT_STATE_ASC;
					price.setBackgroundResource(R.drawable.search_price_price_asc);
				} else {
					coperList.setType(ComperList.SORT_BRAND_PRICE_DESC);
					Collections.sort(list, coperList);
					adapter.updateList(list);
					priceSortState = SORT_STATE_DESC;
					price.setBackgroundResource(R.drawable.search_price_price_desc);
				}
				// Clears any active attention sort so its icon no longer implies an order that
				// price sorting has replaced.
				if (attSortState != SORT_STATE_DEFAULT) {
					attSortState = SORT_STATE_DEFAULT;
					attention
							.setBackgroundResource(R.drawable.search_price_heat);
				}
				break;
			}
		}
	};
}
