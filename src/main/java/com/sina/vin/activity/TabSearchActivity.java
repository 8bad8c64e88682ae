/*
 * Search tab screen that shows a list of hot-search cars and opens the various search screens.
 * onCreate must run initView first, because initData and setListener use the views it looks up;
 * initView also starts loading a banner ad. onResume runs GetHotSearchTask in the background and
 * appends its cars to the adapter; the shared isDataLoaded flag stops further fetches once one
 * succeeds. Tapping a row opens a detail screen for that item. The brand, price and type icons
 * open category searches. The search button and its layout both run GetInputSearchListTask with
 * the typed text, and that task passes annotated results to a results screen.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sina.mobileads.AdRequest;
import cn.sina.mobileads.view.BannerAd;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.MainSearchAdapter;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class TabSearchActivity extends Activity {

	public ListView listView;
	private ImageView btnBrand;
	private ImageView btnPrice;
	private ImageView btnCar;
	public Button search;
	public RelativeLayout searchLayout;
	public EditText mEditText;
	private MainSearchAdapter adapter;
	private ImageView back;
	private TextView title;

	protected BannerAd bannerAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_home);
		initView();
		initData();
		setListener();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Each time the activity comes back from the stopped state, such as returning from another
	 * screen, a full-screen ad activity is started before the normal restart work.
	 */
	protected void onRestart() {
		Intent intent = new Intent(this, FullScreenSinaAd.class);
		startActivity(intent);
		Log.e("-------------全屏FullScreenSinaAd-------------");
		super.onRestart();
	}
	
	protected void onDestroy() {
		bannerAd.destroy();
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
         // Only a hot-search fetch that ends with no error and a non-null list sets isDataLoaded.
         // A failed fetch therefore runs again on the next resume, while a successful one stops
         // later resumes from appending the same cars twice.
         if(!isDataLoaded){
        	 new GetHotSearchTask(this).execute();
         }
		super.onResume();
	}

	/**
	 * Shared by onResume and GetHotSearchTask.onPostExecute, both on the main thread. initData
	 * resets it to false when the activity is created.
	 */
	private boolean isDataLoaded;
	private void initView() {
		title = (TextView) this.findViewById(R.id.text_title_nomal);
		back = (ImageView) this.findViewById(R.id.imageview_title_nomal_left);
		listView = (ListView) this.findViewById(R.id.listview_search_home);
		btnBrand = (ImageView) this.findViewById(R.id.imageview_search_brand);
		btnPrice = (ImageView) this.findViewById(R.id.imageview_search_price);
		btnCar = (ImageView) this.findViewById(R.id.imageview_search_car);
		search = (Button) this.findViewById(R.id.button_searched_brand);
		searchLayout = (RelativeLayout) this.findViewById(R.id.button_searched_brand_layout);
		mEditText = (EditText) findViewById(R.id.button_searched_editText);
		bannerAd = (BannerAd)this.findViewById(R.id.bannersearch); 	
		AdRequest adRequest = new AdRequest();
		bannerAd.loadAd(adRequest);
	}

	private void initData() {
		isDataLoaded = false; 
		title.setText(R.string.main_search);
		adapter = new MainSearchAdapter(this);
		listView.setAdapter(adapter);
		
	}

	private void setListener() {
		btnBrand.setOnClickListener(onClick);
		btnPrice.setOnClickListener(onClick);
		btnCar.setOnClickListener(onClick);
		search.setOnClickListener(onClick);
		searchLayout.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.setClass(TabSearchActivity.this, SearchDetailActivity.class);
				// The extra carries the adapter item at the tapped row index, so the detail screen
				// gets the same object the row shows.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO", adapter.getItem(position));
				TabSearchActivity.this.startActivity(intent);
				TabSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	/**
	 * A single listener serves all six clickable views and branches on the view id. The search
	 * button and its surrounding layout run the same check, so tapping either one starts the same
	 * search.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_search_brand:
				startActivity(new Intent(TabSearchActivity.this, SearchBrandActivity.class));

				break;
			case R.id.imageview_search_price:
				startActivity(new Intent(TabSearchActivity.this, SearchPriceActivity.class));
				break;
			case R.id.imageview_search_car:
				startActivity(new Intent(TabSearchActivity.this, SearchTypeActivity.class));
				break;
			case R.id.button_searched_brand:
				Log.e("search111111111");
				String key = mEditText.getText().toString();
				// Rejects empty text and the literal word "null" with a toast. Any other text,
				// including spaces only, is sent unchanged as the search key.
				if (key.length() == 0 || "".equals(key) || "null".equals(key)) {
					Toast.makeText(TabSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					new GetInputSearchListTask(TabSearchActivity.this).execute(key);
				}
				break;
			case R.id.button_searched_brand_layout:
				Log.e("search2222222222");
				String key1 = mEditText.getText().toString();
				if (key1.length() == 0 || "".equals(key1) || "null".equals(key1)) {
					Toast.makeText(TabSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					new GetInputSearchListTask(TabSearchActivity.this).execute(key1);
				}
				break;
			case R.id.imageview_title_nomal_left:
				// Starts HomeActivity as a new activity and leaves this screen in the back stack.
				TabSearchActivity.this.startActivity(new Intent(TabSearchActivity.this, HomeActivity.class));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Fetches the hot-search list once per successful load and appends it to the shared adapter.
	 */
	private class GetHotSearchTask extends SinaVinAsyncTask<String, String, ArrayList<CarInfo>> {

		private String exception;

		public GetHotSearchTask(Activity activity) {
			super(activity, null, true, true, false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CarInfo> doInBackground(String... params) {
			// Stays null if any of the three exceptions is caught, and exception then holds a
			// localized message for onPostExecute.
			ArrayList<CarInfo> carInfo = null;
			try {
				carInfo = SinaVinLib.getInstance(taskContext).getHotSearch("6");
			} catch (HttpException e) {
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return carInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<CarInfo> result) {
			super.onPostExecute(result);
			// An error message takes precedence. A null result with no error changes nothing and
			// leaves isDataLoaded false, so the next resume tries again.
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				isDataLoaded = true;
				adapter.add(result);
			}

		}

	}

	private class GetInputSearchListTask extends SinaVinAsyncTask<String, String, ArrayList<CarInfo>> {

		private String exception;

		public GetInputSearchListTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CarInfo> doInBackground(String... params) {
			// Starts as an empty list, so a failed request still returns a non-null list.
			// onPostExecute checks exception first, so such a list is never shown.
			ArrayList<CarInfo> cars = new ArrayList<CarInfo>();

			try {
				cars = SinaVinLib.getInstance(taskContext).getSearchList(params[0]);// 获取搜索返回的数据
			} catch (HttpException e) {
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				// Unlike the hot-search task, a JSON error here produces the exception_null
				// message instead of exception_json.
				exception = TabSearchActivity.this.getResources().getString(R.string.exception_null);
				e.printStackTrace();
			}
			return cars;
		}

		@Override
		protected void onPostExecute(ArrayList<CarInfo> result) {
			super.onPostExecute(result);
			// Each car is changed in place to get sortPrice from price_area and spell2int from
			// spell, and is then copied into listArray. An empty result still opens
			// SearchInputActivity, with an empty list under "searched".
			ArrayList<CarInfo> listArray = new ArrayList<CarInfo>();

			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				for (CarInfo carinfo : result) {
					carinfo.sortPrice = SinaVinApplication.getSortPrice(carinfo.price_area);
					carinfo.spell2int = SinaVinApplication.getSortSpell(carinfo.spell);
					listArray.add(carinfo);
				}

				Intent intent = new Intent();
				intent.setClass(TabSearchActivity.this, SearchInputActivity.class);
				intent.putExtra("searched", listArray);
				TabSearchActivity.this.startActivity(intent);
			}
		}

	}

}
