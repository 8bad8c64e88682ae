/*
 * Full-screen launch screen that shows a flash ad, checks for an app update and prepares the local
 * database before moving to HomeActivity. onCreate initializes the ad SDK and posts a message to
 * handler, which starts CopyDBTask unless the stored flag is "1". That task runs
 * MyDBHelper.copyDataBase and then sets the flag, so later launches skip the copy. Each onStart
 * creates and loads a new FlashAd with this activity as listener and runs GetUpdata. The screen
 * leaves for HomeActivity either when the ad is dismissed or about three seconds after the ad
 * fails to load, through TimeThread.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sina.mobileads.Ad;
import cn.sina.mobileads.AdListener;
import cn.sina.mobileads.AdRequest;
import cn.sina.mobileads.SinaADSDK;
import cn.sina.mobileads.view.FlashAd;

import com.sina.vin.R;
import com.sina.vin.db.MyDBHelper;
import com.sina.vin.entity.UpDataBean;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TestFlashAd extends Activity implements AdListener {

	private FlashAd flashAd = null;
	private Handler mHandler;
	private SharedPreferencesUtil spU;
	private UpDataBean upDataBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.content_poweron_screen);
		spU = SharedPreferencesUtil.getInstance(this);
		SinaADSDK sdk = SinaADSDK.getInstance();
		sdk.initSDK(this.getApplicationContext());
		mHandler = new Handler();
		// handleMessage never reads msg.what. Sending through the handler only delays the database
		// check until the main thread takes the message, after onCreate returns.
		handler.sendEmptyMessage(1);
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

	protected void onDestroy() {
		flashAd.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back to this screen creates and loads a new ad and
		// repeats the update check.
		flashAd = new FlashAd(this, "YOUR_FLASH_AD_POSITION_ID");
		AdRequest adRequest = new AdRequest();
		flashAd.setAdListener(this);
		flashAd.loadAd(adRequest);

		new GetUpdata().execute();

		super.onStart();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.e("开机广告时间到");
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// finish removes this screen, so pressing back in HomeActivity does not return to the ad.
		finish();

	}

	@Override
	public void onHideBanner(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.e("加载开机广告成功");
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.e("加载开机广告失败");
		// Starts the countdown thread from the main thread. The wait itself runs off the main
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				TimeThread timeThread = new TimeThread();
				timeThread.start();
			}
		});

	}

	@Override
	public void onADClicked(Ad ad, String adUrl) {
		Log.e("点击开机广告事件");
		Uri uri = Uri.parse(adUrl);
		Log.e("uri =     = == = = = " + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Reads the installed versionName, or "1" if that lookup throws, and sends it to
	 * SinaVinLib.getUpDateResult. The result is stored in upDataBean and also returned. Any of the
	 * listed exceptions is logged, and the field keeps whatever value it held before.
	 */
	public class GetUpdata extends AsyncTask<String, Integer, UpDataBean> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UpDataBean doInBackground(String... params) {

			try {
				String ver = "1";
				try {
					ver = getVersionName(TestFlashAd.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				upDataBean = SinaVinLib.getInstance(TestFlashAd.this).getUpDateResult(ver);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return upDataBean;

		}

		@Override
		protected void onPostExecute(UpDataBean result) {

			if (result != null) {
				try {
					// An update value of "1" opens result.url with ACTION_VIEW; any other value
					// shows an "already latest" toast. A null update or url throws, and the
					// surrounding catch only logs it.
					if (result.update.equals("1")) {
						Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.url));
						startActivity(fIntent);
					} else {
						Toast.makeText(TestFlashAd.this, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * getPackageInfo throws when the package name is not found, which is why the method declares
	 * Exception.
	 */
	public String getVersionName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		String version = packInfo.versionName;
		System.out.println("version ----- " + version);
		return version;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the exact string "1" counts as done. Any other value, including null, starts
			// the database copy again.
			if (!"1".equals(spU.getIsIsBrandAddDB())) {
				new CopyDBTask(TestFlashAd.this).execute();
			}
		};
	};

	/**
	 * Loops on the clock until 3000 ms have passed, then starts HomeActivity and clears flag.
	 * finish runs after the loop either way, so if flag was already false the thread just closes
	 * this screen.
	 */
	class TimeThread extends Thread {
		public void run() {
			long curtime = System.currentTimeMillis();
			while (flag) {
				long end = System.currentTimeMillis();
				if (end - curtime >= 3000) {

					Intent intent = new Intent(TestFlashAd.this, HomeActivity.class);
					startActivity(intent);
					flag = false;
					break;
				}
			}
			finish();
		}
	}

	/**
	 * Controls the TimeThread loop; TimeThread sets it to false once it has started HomeActivity.
	 */
	boolean flag = true;

	private class AddDBBrandListTask extends SinaVinAsyncTask<String, String, String> {

		private String exception;

		public AddDBBrandListTask(Activity activity) {
			super(activity, null, true, true, false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = SinaVinLib.getInstance(taskContext).getNoticeInfo();
			} catch (HttpException e) {
				exception = TestFlashAd.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = TestFlashAd.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = TestFlashAd.this.getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				Log.e("result = " + result + "载数据库加载完成");
				if ("1".equals(result)) {
					spU.setIsBrandAddDB("1");
					Log.e("载数据库加载完成");
				}
			}

		}

	}

	/**
	 * Copies the database in the background, then records success in preferences so handler skips
	 * the copy on later launches.
	 */
	private class CopyDBTask extends SinaVinAsyncTask<String, String, String> {

		private String exception;

		public CopyDBTask(Activity activity) {
			super(activity, null, true, true, false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			Log.e("开始拷贝数据库哦");
			MyDBHelper myDB = new MyDBHelper(TestFlashAd.this);
			// The copy runs on the background thread, so the main thread is not blocked during it.
			myDB.copyDataBase();
			Log.e("数据库拷贝完成");

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				// Stores "1", the same value handler checks, so later launches skip the copy.
				spU.setIsBrandAddDB("1");
			}

		}

	}

}
