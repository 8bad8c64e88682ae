/*
 * Lets the user type a 17-character VIN on an on-screen keyboard built from buttons, then submits
 * it for lookup. One shared click listener appends key characters to a StringBuilder, capped at
 * 17, and copies it into a TextView after each click. Pressing OK with exactly 17 characters
 * builds a history record and starts two tasks: one that stores the record, and one that fetches
 * the lookup result. On success the result task fills that same record from the first returned
 * item, stores it again, and opens one of several screens chosen by the result's type, num and
 * SinaID. Both inner tasks share the history field, so each stores whatever the record holds when
 * its background step runs.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sina.mobileads.AdRequest;
import cn.sina.mobileads.view.BannerAd;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinResult;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 手动输入VIN码，界面由自定义键盘组成
 */
public class HomeInputVinActivity extends Activity {

	private TextView title;//标题
	private ImageView back;//返回
	private TextView mInput;//显示vin
	/**
	 * mStr holds the typed text and mInput only displays it. Every append is guarded by a length
	 * check, so keys never take it past 17 characters.
	 */
	private StringBuilder mStr;//保存输入的
	private Button key0,key1,key2,key3,key4,key5,key6,key7,key8,key9;//数字
	/**
	 * The letters I, O and Q have no key, so they can never be typed into a VIN here.
	 */
	private Button key_a,key_b,key_c,key_d,key_e,key_f,key_p,key_g,key_h,key_j,key_k,key_l,key_m,key_n,key_r,key_s,key_t,key_u,key_v,key_w,key_x,key_y,key_z;//字母
	private Button key_ok,key_delete;//回退和确定
	/**
	 * Set from the display on submit. GetVinResultTask reads it in the background and the upload
	 * screen receives it, so it must be assigned before that task starts.
	 */
	private String vin;
	/**
	 * Shared by the click handler and both tasks. Each submit replaces it with a new object.
	 */
	private UpLoadVinHistory history;
	
	/**
	 * Loaded once in onCreate and released in onDestroy.
	 */
	protected BannerAd bannerAd;
	//监听
		View.OnClickListener onClick = new View.OnClickListener() {
			
			// Dispatches on view id. The text is refreshed at the end for every id, including
			// delete, submit and unknown ids.
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Back clears the display, then closes the screen without submitting.
				case R.id.imageview_title_nomal_left:
					mInput.setText("");
					finish();
					break;
				// Every character key follows one rule: append only while fewer than 17 characters
				// are held. For example, at length 17, pressing 1 leaves the text unchanged; at
				// length 16 it makes 17.
				case R.id.keyboard_key1:
					if (mStr.length() < 17) {
						mStr.append("1");
					}
					break;
				case R.id.keyboard_key2:
					if (mStr.length() < 17) {
						mStr.append("2");
					}
					break;
				case R.id.keyboard_key3:
					if (mStr.length() < 17) {
						mStr.append("3");
					}
					break;
				case R.id.keyboard_key4:
					if (mStr.length() < 17) {
						mStr.append("4");
					}
					break;
				case R.id.keyboard_key5:
					if (mStr.length() < 17) {
						mStr.append("5");
					}
					break;
				case R.id.keyboard_key6:
					if (mStr.length() < 17) {
						mStr.append("6");
					}
					break;
				case R.id.keyboard_key7:
					if (mStr.length() < 17) {
						mStr.append("7");
					}
					break;
				case R.id.keyboard_key8:
					if (mStr.length() < 17) {
						mStr.append("8");
					}
					break;
				case R.id.keyboard_key9:
					if (mStr.length() < 17) {
						mStr.append("9");
					}
					break;
				case R.id.keyboard_key0:
					if (mStr.length() < 17) {
						mStr.append("0");
					}
					break;
				case R.id.keyboard_key_w:
					if (mStr.length() < 17) {
						mStr.append("W");
					}
					break;
				case R.id.keyboard_key_e:
					if (mStr.length() < 17) {
						mStr.append("E");
					}
					break;
				case R.id.keyboard_key_r:
					if (mStr.length() < 17) {
						mStr.append("R");
					}
					break;
				case R.id.keyboard_key_t:
					if (mStr.length() < 17) {
						mStr.append("T");
					}
					break;
				case R.id.keyboard_key_y:
					if (mStr.length() < 17) {
						mStr.append("Y");
					}
					break;
				case R.id.keyboard_key_u:
					if (mStr.length() < 17) {
						mStr.append("U");
					}
					break;
				case R.id.keyboard_key_p:
					if (mStr.length() < 17) {
						mStr.append("P");
					}
					break;
				case R.id.keyboard_key_a:
					if (mStr.length() < 17) {
						mStr.append("A");
					}
					break;
				case R.id.keyboard_key_s:
					if (mStr.length() < 17) {
						mStr.append("S");
					}
					break;
				case R.id.keyboard_key_d:
					if (mStr.length() < 17) {
						mStr.append("D");
					}
					break;
				case R.id.keyboard_key_f:
					if (mStr.length() < 17) {
						mStr.append("F");
					}
					break;
				case R.id.keyboard_key_g:
					if (mStr.length() < 17) {
						mStr.append("G");
					}
					break;
				case R.id.keyboard_key_h:
					if (mStr.length() < 17) {
						mStr.append("H");
					}
					break;
				case R.id.keyboard_key_j:
					if (mStr.length() < 17) {
						mStr.append("J");
					}
					break;
				case R.id.keyboard_key_k:
					if (mStr.length() < 17) {
						mStr.append("K");
					}
					break;
				case R.id.keyboard_key_l:
					if (mStr.length() < 17) {
						mStr.append("L");
					}
					break;
				// Removes the last character. On empty input it does nothing, so the buffer never
				// hits an index error.
				case R.id.keyboard_key_delete:
					if (mStr.length() > 0) {
						mStr.deleteCharAt(mStr.length() - 1);
					}
					break;
				case R.id.keyboard_key_z:
					if (mStr.length() < 17) {
						mStr.append("Z");
					}
					break;
				case R.id.keyboard_key_x:
					if (mStr.length() < 17) {
						mStr.append("X");
					}
					break;
				case R.id.keyboard_key_c:
					if (mStr.length() < 17) {
						mStr.append("C");
					}
					break;
				case R.id.keyboard_key_v:
					if (mStr.length() < 17) {
						mStr.append("V");
					}
					break;
				case R.id.keyboard_key_b:
					if (mStr.length() < 17) {
						mStr.append("B");
					}
					break;
				case R.id.keyboard_key_n:
					if (mStr.length() < 17) {
						mStr.append("N");
					}
					break;
				case R.id.keyboard_key_m:
					if (mStr.length() < 17) {
						mStr.append("M");
					}
					break;
				case R.id.keyboard_key_ok://点击提交输入vin结果
					// Submit needs exactly 17 characters. The VIN is read from the TextView, which
					// matches mStr because the display is refreshed after each click.
					if (mStr.length() == 17) {
						vin = mInput.getText().toString();
						// Each VIN sent gets a record of its own, with nothing of the car found before.
						history = new UpLoadVinHistory();
						history.carname = "暂无详情数据";
						history.vin = vin;
						history.date = SinaVinApplication.currDate();
						// This first store runs with the placeholder car name. A successful lookup
						// stores the filled-in record again.
						new GetAddHistoryTask(HomeInputVinActivity.this).execute();
						Log.e("vin=" + vin);
						// The lookup reads the vin field, not the keyboard buffer, so clearing the
						// buffer next does not affect it.
						new GetVinResultTask(HomeInputVinActivity.this).execute();
						// Emptying the buffer and the display here lets the user start a new VIN
						// while the tasks run.
						mStr.setLength(0);
						mInput.setText("");
					}
					else {
						Toast.makeText(HomeInputVinActivity.this, "请输入正确的VIN码", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				// Copies the buffer into the display after each click when it holds at most 17
				// characters.
				if (mStr.length() <= 17) {
					mInput.setText(mStr);
				}
			}
		};

	
	/**
	 * initView must run before initData and setListener, because both use the views it looks up.
	 * The banner is shown and given an ad request before the keyboard is wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_home_input_vin);
		// Gives history a value before any submit, though each submit replaces it with a fresh
		// record.
		history = new UpLoadVinHistory();
		bannerAd = (BannerAd) findViewById(R.id.bannerinput);
		bannerAd.setVisibility(View.VISIBLE);
		
		AdRequest adRequest = new AdRequest();
		bannerAd.loadAd(adRequest);
		
		initView();
		initData();
		setListener();
	}
	
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; onPause sends the matching pause.
		MobclickAgent.onResume(this);// 添加友盟数据
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 添加友盟数据
	}
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the superclass teardown.
		bannerAd.destroy();
		super.onDestroy();
	}
	//初始化控件
	private void initView(){
		title = (TextView) findViewById(R.id.text_title_nomal);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		mInput = (TextView) findViewById(R.id.home_input_textView2);
		// The buffer starts from whatever text the layout gives the display, so the two start out
		// in step.
		mStr = new StringBuilder(mInput.getText().toString());
		key1 = (Button) findViewById(R.id.keyboard_key1);
		key2 = (Button) findViewById(R.id.keyboard_key2);
		key3 = (Button) findViewById(R.id.keyboard_key3);
		key4 = (Button) findViewById(R.id.keyboard_key4);
		key5 = (Button) findViewById(R.id.keyboard_key5);
		key6 = (Button) findViewById(R.id.keyboard_key6);
		key7 = (Button) findViewById(R.id.keyboard_key7);
		key8 = (Button) findViewById(R.id.keyboard_key8);
		key9 = (Button) findViewById(R.id.keyboard_key9);
		key0 = (Button) findViewById(R.id.keyboard_key0);
		key_w = (Button) findViewById(R.id.keyboard_key_w);
		key_e = (Button) findViewById(R.id.keyboard_key_e);
		key_r = (Button) findViewById(R.id.keyboard_key_r);
		key_t = (Button) findViewById(R.id.keyboard_key_t);
		key_y = (Button) findViewById(R.id.keyboard_key_y);
		key_u = (Button) findViewById(R.id.keyboard_key_u);
		key_p = (Button) findViewById(R.id.keyboard_key_p);
		
		key_a = (Button) findViewById(R.id.keyboard_key_a);
		key_s = (Button) findViewById(R.id.keyboard_key_s);
		key_d = (Button) findViewById(R.id.keyboard_key_d);
		key_f = (Button) findViewById(R.id.keyboard_key_f);
		key_g = (Button) findViewById(R.id.keyboard_key_g);
		key_h = (Button) findViewById(R.id.keyboard_key_h);
		key_j = (Button) findViewById(R.id.keyboard_key_j);
		key_k = (Button) findViewById(R.id.keyboard_key_k);
		key_l = (Button) findViewById(R.id.keyboard_key_l);

		key_z = (Button) findViewById(R.id.keyboard_key_z);
		key_x = (Button) findViewById(R.id.keyboard_key_x);
		key_c = (Button) findViewById(R.id.keyboard_key_c);
		key_v = (Button) findViewById(R.id.keyboard_key_v);
		key_b = (Button) findViewById(R.id.keyboard_key_b);
		key_n = (Button) findViewById(R.id.keyboard_key_n);
		key_m = (Button) findViewById(R.id.keyboard_key_m);
		key_delete = (Button) findViewById(R.id.keyboard_key_delete);	
		key_ok = (Button) findViewById(R.id.keyboard_key_ok);
	}
	private void initData(){
		title.setText(R.string.home_input_titile);
	}

	
	//设置监听
	private  void setListener(){
		// Every key and the back image share one listener. A button left out here would do nothing
		// when tapped.
		back.setOnClickListener(onClick);
		key1.setOnClickListener(onClick);
		key2.setOnClickListener(onClick);
		key3.setOnClickListener(onClick);
		key4.setOnClickListener(onClick);
		key5.setOnClickListener(onClick);
		key6.setOnClickListener(onClick);
		key7.setOnClickListener(onClick);
		key8.setOnClickListener(onClick);
		key9.setOnClickListener(onClick);
		key0.setOnClickListener(onClick);
		key_w.setOnClickListener(onClick);
		key_e.setOnClickListener(onClick);
		key_r.setOnClickListener(onClick);
		key_t.setOnClickListener(onClick);
		key_y.setOnClickListener(onClick);
		key_u.setOnClickListener(onClick);
		key_p.setOnClickListener(onClick);
		
		key_a.setOnClickListener(onClick);
		key_s.setOnClickListener(onClick);
		key_d.setOnClickListener(onClick);
		key_f.setOnClickListener(onClick);
		key_g.setOnClickListener(onClick);
		key_h.setOnClickListener(onClick);
		key_j.setOnClickListener(onClick);
		key_k.setOnClickListener(onClick);
		key_l.setOnClickListener(onClick);

		key_z.setOnClickListener(onClick);
		key_x.setOnClickListener(onClick);
		key_c.setOnClickListener(onClick);
		key_v.setOnClickListener(onClick);
		key_b.setOnClickListener(onClick);
		key_n.setOnClickListener(onClick);
		key_m.setOnClickListener(onClick);
		key_delete.setOnClickListener(onClick);	
		key_ok.setOnClickListener(onClick);
	}

	
	/**
	 * Fetches the lookup result for vin in the background. On the UI thread it then fills history
	 * from the result and picks the next screen.
	 */
	private class GetVinResultTask extends SinaVinAsyncTask<String, String, VinResult>{
		private String exception;

		public GetVinResultTask(Activity activity) {
			super(activity, null, true, true,true);
		}

		@Override
		protected VinResult doInBackground(String... params) {
			// Each caught error leaves the result null and sets a message, so onPostExecute shows
			// that message instead of navigating.
			VinResult vinResult = null;
			try {
				vinResult = SinaVinLib.getInstance(taskContext).getVinResult(vin);
			} 
			catch (HttpException e ) {
				// getResources here belongs to the enclosing activity, since the inner class has
				// access to its methods.
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} 
			catch (IOException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} 
			catch (JSONException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return vinResult;
		}

		@Override
		protected void onPostExecute(VinResult result) {
			super.onPostExecute(result);
			// An error message takes priority. A null result with no message does nothing at all.
			if (exception != null) {
				Toast.makeText(taskContext, exception,  Toast.LENGTH_SHORT).show();
			}
			else if (result != null) {
				Log.e("res=" +result.res);
				// On success every listed field of history comes from the first data item, so
				// datas_data must hold at least one item.
				if (result.res.equals("succ")) {
					history.carname = result.datas_data.get(0).IautosName;
					history.vin = vin;
					// type arrives as a string; Integer.valueOf throws NumberFormatException if it
					// is not numeric.
					history.type = Integer.valueOf(result.type);
					history.date = SinaVinApplication.currDate();
					history.carid = result.datas_data.get(0).carid;
					history.price = result.datas_data.get(0).price;
					history.sinauid = result.datas_data.get(0).sinauid;
					history.sinauname = result.datas_data.get(0).sinauname;
					history.subid = result.datas_data.get(0).subid;
					history.isshow = 1;
					// Type "1" routing. If SinaID is the text "null" or empty, num "1" opens the
					// single-item screen; otherwise the card list opens with flag "0". If a SinaID
					// exists, num "1" opens the detail screen with that id; otherwise the card
					// list opens with flag "1". For example, SinaID "" with num "3" opens
					// HistoryCardType1Activity with "0".
					if ("1".equals(result.type)) {
						history.piclists = result.datas_data.get(0).PicInfo;
						Log.e("result.datas_data.get(0).PicInfo=" + history.piclists);
						if ("null".equals(result.datas_data.get(0).SinaID) || "".equals(result.datas_data.get(0).SinaID)) {//判断是否有SinaID
							if ("1".equals(result.num)) {//num为1时跳第1个页面
								Log.e("进入第1个页面");
								// Each branch stores the now-filled record before starting the
								// next screen. This screen stays open underneath.
								new GetAddHistoryTask(HomeInputVinActivity.this).execute();
								Intent intent = new Intent();
								intent.setClass(HomeInputVinActivity.this, HistoryOnlySubActivity.class);//跳转
								intent.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
								startActivity(intent);
							}
							else {//否则跳第2个页面
								Log.e("进入第2个页面");
								new GetAddHistoryTask(HomeInputVinActivity.this).execute();
								Intent intent = new Intent();
								intent.setClass(HomeInputVinActivity.this, HistoryCardType1Activity.class);//跳转
								intent.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
								intent.putExtra("EXTRA_HISTORY_SINAID", "0");
								startActivity(intent);
							}
						}
						else {//有SinaID时跳第3个或者第4个页面
							
							if ("1".equals(result.num)) {//num为1时跳第3个页面
								Log.e("进入第3个页面");
								new GetAddHistoryTask(HomeInputVinActivity.this).execute();
								Intent intent = new Intent();
								intent.setClass(HomeInputVinActivity.this, SearchDetaiNewlActivity.class);
								// Only this branch passes a single item plus its SinaID; the list
								// branches pass the whole datas_data.
								intent.putExtra("EXTRA_DETAIL_CAR_INFO_SUBID", result.datas_data.get(0).SinaID);
								intent.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data.get(0));
								startActivity(intent);								
							}
							else {
								Log.e("进入第4个页面");
								new GetAddHistoryTask(HomeInputVinActivity.this).execute();
								Intent intent = new Intent();
								intent.setClass(HomeInputVinActivity.this, HistoryCardType1Activity.class);
								intent.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
								intent.putExtra("EXTRA_HISTORY_SINAID", "1");
								startActivity(intent);
							}
						}
					}
					// Checked separately from type "1". A type other than "1" or "2" fills history
					// but stores nothing and opens no screen.
					if ("2".equals(result.type)) {//跳第5个页面
						Log.e("进入第5个页面");
						// Type "2" takes its pictures from pic_lists, where type "1" uses PicInfo.
						history.piclists = result.datas_data.get(0).pic_lists;
						new GetAddHistoryTask(HomeInputVinActivity.this).execute();
						Intent intent = new Intent();
						intent.setClass(HomeInputVinActivity.this, HistoryCardActivity.class);//跳转
						intent.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
						startActivity(intent);
					}
				}
				else {//res不为succ时跳转第6个页面
					// Any res other than succ sends the VIN to the upload screen and closes this
					// one. This path stores nothing beyond the first placeholder record.
					Log.e("进入第6个页面");
					Intent intent = new Intent();
					intent.setClass(HomeInputVinActivity.this, HistoryUploadActivity.class);
					intent.putExtra("EXTRA_UPLOAD_VIN", vin);
					startActivity(intent);
					finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Stores history through the library and returns the Uri that addUpLoadVinHistory gives back.
	 */
	private class GetAddHistoryTask extends SinaVinAsyncTask<String, String, Uri>{
		private String exception;

		public GetAddHistoryTask(Activity activity) {
			// Takes the same first four constructor arguments as the lookup task and differs only
			// in the last flag.
			super(activity, null, true, true, false);
		}

		@Override
		protected Uri doInBackground(String... params) {
			// history is the record of the VIN last sent. Whatever its fields hold when this runs
			// is what gets stored.
			return SinaVinLib.getInstance(taskContext).addUpLoadVinHistory(history);
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (exception != null) {
				// Shows a fixed failure toast rather than the text held in exception.
				Toast.makeText(taskContext, "添加历史失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
