/*
 * Lists every car model of a chosen brand and returns VIN data to the screen that opened it. Brand
 * groups arrive as an intent extra and are flattened into one adapter list. Tapping a row stores
 * that row's subid and runs GetCarDetailTask, which fetches the model's configuration off the main
 * thread. When configurations exist, the task keeps the DetailInfo and opens
 * HistoryUploadDataActivity with request code 18. onActivityResult then forwards the child's
 * VinData, or builds one from the kept sub-brand, and finishes with RESULT_OK.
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
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.HistoryUploadCarTypeAdapter;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class HistoryCarTypeActivity extends Activity {
	private ImageView back;
	private TextView title;
	/**
	 * Written on each row tap and read later by GetCarDetailTask in the background, so it holds
	 * the most recently tapped model.
	 */
	private String subid; 
	private ListView mListView;
	private HistoryUploadCarTypeAdapter adapter;
	private ArrayList<CarInfo> list;
	/**
	 * Set only by a successful detail fetch; onActivityResult's fallback reads its sub-brand,
	 * which works because the child screen is only started after this assignment.
	 */
	private DetailInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_history_upload_cartype);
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
		mListView = (ListView) findViewById(R.id.listView_history_upload_cartype);
	}

	private void initData() {
		list = new ArrayList<CarInfo>();
		String cname ="";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cname = bundle.getString(SinaVinApplication.EXTRA_BRAND_PARENT_NAME);
			// Whenever extras exist, the child-list extra must be present, since its size is read
			// without a null check.
			ArrayList<BrandCarList> brandlist = (ArrayList<BrandCarList>) bundle.get(SinaVinApplication.EXTRA_BRAND_CHILD_LIST);
			Log.e("brandlist.size="+brandlist.size());
			for (BrandCarList brandCarList : brandlist) {
				String bcname = brandCarList.cname;
				String bid = brandCarList.bid;
				for (CarInfo car : brandCarList.subbrand_list) {
					// Each car copies its group's brand name and bid so a row stays tied to its
					// brand after flattening. sortPrice comes from getPrice, so unpriced cars get
					// 0 and "20万-30万" gets 20.
					car.brandName = bcname;
					car.bid = bid;
					car.sortPrice = SinaVinApplication.getPrice(car.act_price);
					list.add(car);
				}
			}

		}

		title.setText(cname);
		adapter = new HistoryUploadCarTypeAdapter(this);
		mListView.setAdapter(adapter);
		adapter.add(list);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the request launched by GetCarDetailTask are handled, and only RESULT_OK
		// acts; a cancelled child leaves this screen open.
		if (requestCode == SinaVinApplication.ACTIVITY_RESULT_HISTORY_CAR_TYPE) {
			if (Activity.RESULT_OK == resultCode) {

				if (data.getExtras() != null && data.getExtras().get(SinaVinApplication.EXTRA_HISTORY_UPLOAD_VINDATA) != null) {
					VinData vinData = (VinData)data.getExtras().get(SinaVinApplication.EXTRA_HISTORY_UPLOAD_VINDATA);
					Intent result = new Intent();
					result.putExtra(SinaVinApplication.EXTRA_HISTORY_UPLOAD_VINDATA, vinData);
					setResult(RESULT_OK, result);
					finish();
				} else {
					// 未返回数据时，使用所选车型的子品牌
					VinData vinData = new VinData();
					// Uses the detailInfo from the fetch that opened the child screen.
					vinData.subid = detailInfo.subbrand_data.subid;
					vinData.subname = detailInfo.subbrand_data.cname;

					Intent result = new Intent();
					result.putExtra(SinaVinApplication.EXTRA_HISTORY_UPLOAD_VINDATA, vinData);
					setResult(RESULT_OK, result);
					finish();
				}
			}
		}

	}

	private void setListener() {
		back.setOnClickListener(onClick);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				subid = adapter.getItem(position).subid;
				new GetCarDetailTask(HistoryCarTypeActivity.this).execute();
			}
		});
	}

	/** 获车型的的具体配置信息 **/
	private class GetCarDetailTask extends
			SinaVinAsyncTask<String, String, DetailInfo> {
		private String exception;

		public GetCarDetailTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DetailInfo doInBackground(String... params) {
			DetailInfo resultDetail = null;
			try {
				// Runs on a worker thread and sends "3" together with the subid of the tapped row.
				resultDetail = SinaVinLib.getInstance(this.taskContext)
						.getCarList("3", subid);
			} catch (HttpException e) {
				// Failures become a message instead of propagating, and the method returns null so
				// onPostExecute can report the message on the main thread.
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return resultDetail;
		}

		@Override
		protected void onPostExecute(DetailInfo result) {
			super.onPostExecute(result);
			// An error message takes priority. Otherwise a null result and an empty or missing
			// car_list both end in the same no-configuration toast.
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {

				// Stored before car_list is checked, so it is replaced even when no configuration
				// screen opens.
				detailInfo = result;
				
				if (result.car_list != null && result.car_list.size() > 0) {// 配置数据
					Intent intent = new Intent();
					intent.setClass(HistoryCarTypeActivity.this,
							HistoryUploadDataActivity.class);
					intent.putExtra(SinaVinApplication.EXTRA_HISTORY_CAR_LIST, result.car_list);

					startActivityForResult(
							intent,
							SinaVinApplication.ACTIVITY_RESULT_HISTORY_CAR_TYPE);
				}else{
					Toast.makeText(HistoryCarTypeActivity.this,"该车型没有详细配置 ", Toast.LENGTH_SHORT).show();
				}
				
			} else {

				Toast.makeText(HistoryCarTypeActivity.this,"该车型没有详细配置 ", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
