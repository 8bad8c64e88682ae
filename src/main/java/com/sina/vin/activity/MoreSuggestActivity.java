/*
 * Offers three ways to share a fixed promotional message: a Weibo post, an SMS and an email. The
 * Weibo route checks the stored token first. When the token is the string "0", an OAuthSinaTask
 * fetches a request-token authorization URL in the background and opens ShareBindingActivity with
 * it; otherwise ShareWeiboActivity opens directly. SMS and email hand the text to other apps
 * through intents, and the application object supplies the OAuth provider and consumer the task
 * uses.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.Picture;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class MoreSuggestActivity extends Activity {

	private ImageView	back;   //左边返回按钮
	private ImageView	sina;   //微薄按钮
	private ImageView	message;//信息按钮
	private ImageView	email;  //邮箱按钮
	private TextView	aboutTitle; //标题
	/**
	 * Also read inside OAuthSinaTask, so it must be set in onCreate before any click can start the
	 * task.
	 */
	private SinaVinApplication app;//微薄相关的application
	private SharedPreferencesUtil spUtil;//牵出的工具类
	public Picture picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_more_suggest);
		app = (SinaVinApplication) getApplication();
		spUtil = SharedPreferencesUtil.getInstance(this);
		initView();
		initData();
		setListener();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		aboutTitle = (TextView) findViewById(R.id.text_title_nomal);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		sina = (ImageView) findViewById(R.id.suggest_sina);
		message = (ImageView) findViewById(R.id.suggest_message);
		email = (ImageView) findViewById(R.id.suggest_email);
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_suggest);
	}

	private void setListener() {
		back.setOnClickListener(onClick);
		sina.setOnClickListener(onClick);
		message.setOnClickListener(onClick);
		email.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				finish();
				break;
			case R.id.suggest_sina:
				sendSina();
				break;
			case R.id.suggest_message:
				sendMessage();
				break;
			case R.id.suggest_email:
				sendEmail();
				break;

			}
		}
	};

	/** 
	 * @功能：发送微薄
	 */
	public void sendSina() {
		// A token equal to "0" is treated as not yet bound; any other value goes straight to the
		// posting screen.
		if (spUtil.getSinaToken().equals("0")) {
			OAuthSinaTask task = new OAuthSinaTask(this);
			// The single parameter becomes params[0], the callback URL passed to
			// retrieveRequestToken.
			task.execute(new String[] { "sinavin://sina" });
		} else {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_UPLOAD_VIN", "2");
			intent.setClass(MoreSuggestActivity.this,
					ShareWeiboActivity.class);
			MoreSuggestActivity.this.startActivity(intent);
		}
	}

	private class OAuthSinaTask extends
			SinaVinAsyncTask<String, String, String> {
		/**
		 * Holds the message of the OAuth exception caught in doInBackground; onPostExecute uses it
		 * to choose between showing an error and opening the authorization page.
		 */
		private String sina_exception = null;;

		public OAuthSinaTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String authUrl = null;
			try {
				// Returns the URL the user must visit to authorize; it stays null when one of the
				// four OAuth exceptions is caught.
				authUrl = app.getSinaOAuthProvider().retrieveRequestToken(
						app.getSinaOAuthConsumer(), params[0]);
			} catch (OAuthMessageSignerException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthNotAuthorizedException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			}
			return authUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background call; the URL becomes the intent's data,
			// and the binding screen is started for a result under ACTIVITY_RESULT_GET_UID.
			if (sina_exception != null) {
				Toast.makeText(MoreSuggestActivity.this, sina_exception, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MoreSuggestActivity.this,
						ShareBindingActivity.class);
				intent.setData(Uri.parse(result));
				startActivityForResult(intent, SinaVinApplication.ACTIVITY_RESULT_GET_UID);
			}
		}
	}

	/** 
	 * @功能：邮件发送
	 */
	public void sendEmail() {
		// Wrapped in createChooser so the user picks any app that accepts a plain-text send, not
		// only a mail client.
		Intent intentEmail = new Intent(Intent.ACTION_SEND); //启动分享发送的属性 
		intentEmail.setType("text/plain"); //分享发送的数据类型 
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, "主题"); //分享的主题 
		intentEmail.putExtra(Intent.EXTRA_EMAIL, "收件人"); //收件人 
		intentEmail.putExtra(Intent.EXTRA_TEXT, "我使用#汽车身份证#应用能够通过扫描VIN码获得所有车型的详细信息，快来试试吧"); //分享的内容 
		intentEmail.setType("text/plain");
		startActivity(Intent.createChooser(intentEmail, "邮件发送中"));//弹出选择发送方式的对话框 
	}
	
	/** 
	 * @功能:调用发消息
	 */
	public void sendMessage(){
		Uri smsUri = Uri.parse(""); 
		Intent intentSendMessage = new Intent(Intent.ACTION_VIEW,smsUri); 
		intentSendMessage.putExtra("sms_body", "我使用#汽车身份证#应用能够通过扫描VIN码获得所有车型的详细信息，快来试试吧"); 
		// setType also clears the intent's data URI, so the MIME type alone picks the app that
		// opens, with the text passed in sms_body.
		intentSendMessage.setType("vnd.android-dir/mms-sms"); 
		startActivity(intentSendMessage); 
	}
}
