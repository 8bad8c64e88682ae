/*
 * Builds a list from the car entries in the launching Intent and returns the tapped one to the
 * caller. onCreate must call initView before initData, because initData writes to title and
 * mListView. setListener runs last, once the adapter holds its rows. The item click reads the
 * chosen entry back from the adapter by position, copies four of its fields into a new VinData and
 * finishes with that as the result.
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
import com.sina.vin.adapter.SearchDetailButton1Adapter;
import com.sina.vin.entity.DetailCarList;
import com.sina.vin.entity.VinData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists the cars of the series chosen for an upload. Picking one returns it as VinData (car and
 * series id and name) with RESULT_OK; back returns nothing.
 */
public class HistoryUploadDataActivity extends Activity {
	private ImageView back;
	private TextView title;
	private ListView mListView;
	private SearchDetailButton1Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_history_upload_data);
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session of this screen opens
		// and closes with the activity's visibility.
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
		mListView = (ListView) findViewById(R.id.listView_history_upload_data);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// HistoryCarTypeActivity sends a non-empty list, all of one series.
		ArrayList<DetailCarList> list = (ArrayList<DetailCarList>) getIntent().getExtras()
				.get(SinaVinApplication.EXTRA_HISTORY_CAR_LIST);
		// A missing extra makes list null and this line throws NullPointerException; an empty list
		// throws IndexOutOfBoundsException.
		title.setText(list.get(0).subbrand_name);
		adapter = new SearchDetailButton1Adapter(this);
		// The adapter is attached before any rows exist; add calls notifyDataSetChanged, so the
		// list draws the rows when they arrive.
		mListView.setAdapter(adapter);
		adapter.add(list);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the adapter's own list, which keeps the entries in the order
				// they had in the extra.
				DetailCarList car = adapter.getItem(position);
				VinData vinData = new VinData();
				vinData.carid = car.car_id;
				vinData.carname = car.cname;
				vinData.subid = car.subbrand_id;
				vinData.subname = car.subbrand_name;
				Intent data = new Intent();
				data.putExtra(SinaVinApplication.EXTRA_HISTORY_UPLOAD_VINDATA, vinData);
				// Without setResult the caller gets RESULT_CANCELED, which is what finishing
				// through the back icon leaves.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
