/*
 * Composes and posts a Weibo status about the app. initData picks a preset text from the
 * EXTRA_UPLOAD_VIN extra. A text watcher keeps a count of characters left out of 140 and trims
 * anything past that, and the right title button starts shareSinaWeibo. That method loads the
 * token and secret saved by the binding screen into the Weibo singleton, then on a new thread
 * posts either a picture upload or a plain status update. The reply comes back through listener to
 * handler, which shows a toast and finishes the activity.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

public class ShareWeiboActivity extends Activity {

	private Button left, right;
	private EditText editText;
	private TextView fontCount;

	private SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spUtil = SharedPreferencesUtil.getInstance(this);

		setContentView(R.layout.view_shareweibo);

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
		left = (Button) findViewById(R.id.imageview_title_nomal_left);
		right = (Button) findViewById(R.id.imageview_title_nomal_right);
		editText = (EditText) findViewById(R.id.edittext_share_weibo);
		fontCount = (TextView) findViewById(R.id.textview_share_weibo_font_num);
	}

	private void initData() {

		String vin = this.getIntent().getStringExtra("EXTRA_UPLOAD_VIN");
		// A missing extra, the literal text "null" and an empty string all become "", so the
		// fallback text shows an empty VIN rather than "null".
		if (vin == null || "null".equals(vin) || "".equals(vin)) {
			vin = "";
		}

		// The values "1" and "2" select the news and install texts; any other value is taken as
		// the VIN itself and placed in the text.
		if ("1".equals(vin)) {
			editText.setText("我使用#汽车身份证#应用能够通过扫描VIN码并获得有关新闻："
					+ spUtil.getNewTitle() + "的详细信息，快来试试吧     我分享我光荣~");
		} else if ("2".equals(vin)) {
			editText.setText("我安装了#汽车身份证#   快下载试试吧          我分享我光荣~");
		} else {
			editText.setText("我为#汽车身份证#上传了新数据VIN: " + vin + "  我分享我光荣~");
		}

		// Example: a preset of 40 characters shows 100 left.
		int length = editText.getEditableText().length();
		fontCount.setText("还可以输入" + (140 - length)
				+ "个字");

	}

	private void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareSinaWeibo(null);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int length = editText.getEditableText().length();
				fontCount.setText("还可以输入"
						+ (140 - length) + "个字");
				// Example: pasting up to 150 characters first shows -10, then deletes positions
				// 140 to 150. That delete fires this watcher again, which recounts 140 and shows
				// 0.
				if (length > 140) {
					editText.getEditableText().delete(
							140, length);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * IO and API errors send message 1, and success sends 2 with the response text; exceptions
	 * thrown in shareSinaWeibo's thread also send 1.
	 */
	AsyncWeiboRunner.RequestListener listener = new AsyncWeiboRunner.RequestListener() {
		@Override
		public void onIOException(IOException e) {
			Log.e("weiboIo=" + e.getMessage());
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(WeiboException e) {
			Log.e("weiboError=" + e.getMessage());
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(String response) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = response;
			handler.sendMessage(msg);
		}

	};

	/**
	 * Every message ends the screen after its toast; what 1 shows the same text for all of the
	 * failure paths that send it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(ShareWeiboActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				Log.e("weibo_userinfo=" + msg.obj.toString());
				break;
			case 0:
				Toast.makeText(ShareWeiboActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ShareWeiboActivity.this, "不能重复分享",
						Toast.LENGTH_SHORT).show();
				break;
			}

			finish();
		}

	};

	public void shareSinaWeibo(final String filePath) {

		// Token and secret are reloaded into the shared Weibo instance on each share, so the
		// latest binding is used.
		final Weibo weibo = Weibo.getInstance();
		weibo.setAccessToken(new AccessToken(spUtil.getSinaToken(), spUtil
				.getSinaSecret()));

		// The thread only builds and starts the request, reading editText from off the main
		// thread; any exception while building is reported as message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String con = editText.getText().toString();
					// The right button passes null, so from there the plain update path is always
					// taken.
					if (filePath != null) {
						upload(weibo, "YOUR_SINA_APP_KEY", filePath, con);
					} else {
						update(weibo, "YOUR_SINA_APP_KEY", con);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	private String upload(Weibo weibo, String source, String file,
			String status) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		// rlt stays empty, because the response arrives through listener and not through the
		// return value.
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", listener);
		return rlt;
	}

	private String update(Weibo weibo, String source, String status)
			throws MalformedURLException, IOException, WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", listener);
		return rlt;
	}

}
