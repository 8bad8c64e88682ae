/*
 * Shows the Sina account-binding screen and switches the account between bound and unbound. A
 * button tap while the stored token is "0" starts OAuthSinaTask, which fetches an authorization
 * URL in the background and opens ShareBindingActivity with it. onActivityResult then either
 * records the bound state or clears the stored Sina fields. A tap while a token is stored clears
 * those fields right away. The button label is set once at creation from the stored flag, and
 * spUtil and app must be assigned in onCreate before any click or task uses them.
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

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class MoreAcountActivity extends Activity {
	/** Title */
	private ImageView back;
	/**
	 * Its label tracks the binding state and is rewritten on every change, and it is also the
	 * control that starts binding or unbinding.
	 */
	private Button bangDing;
	private TextView aboutTitle;
	private SharedPreferencesUtil spUtil;
	private SinaVinApplication app;

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_acount_imageview2:
				// The stored token, not the flag, chooses the branch; "0" is the value every clear
				// path writes, so it means unbound here, and getSinaToken must not return null
				// because equals is called on it.
				if (spUtil.getSinaToken().equals("0")) {
					// The single argument becomes args[0], the OAuth callback URL handed to
					// retrieveRequestToken.
					new OAuthSinaTask(MoreAcountActivity.this).execute(new String[] { "sinavin://sina" });
				} else {
					// Unbinding writes "0" into all four Sina fields and "1" into the flag, the
					// same state a cancelled binding leaves, so initData shows the bind label on
					// the next start.
					bangDing.setText("绑定");
					spUtil.setSinaToken("0");
					spUtil.setSinaSecret("0");
					spUtil.setSinaUid("0");
					spUtil.setSinaName("0");
					spUtil.setIsBangDing("1");
					Toast.makeText(MoreAcountActivity.this, "成功取消绑定", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imageview_title_nomal_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_more_acount);

		app = (SinaVinApplication) getApplication();
		spUtil = SharedPreferencesUtil.getInstance(this);
		initView();
		// initView must run first because initData and setListener both use the views it looks up.
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so the analytics session covers exactly
		// the time this screen is in front.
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
		bangDing = (Button) findViewById(R.id.more_acount_imageview2);
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_acount);
		// The literal is compared first, so a null flag counts as not "1" and shows the unbind
		// label.
		if ("1".equals(spUtil.getIsBangDing())) {
			bangDing.setText("绑定");
		} else {
			bangDing.setText("取消绑定");
		}

	}

	private void setListener() {
		back.setOnClickListener(onClick);
		bangDing.setOnClickListener(onClick);
	}

	/**
	 * Fetches the request token on a background thread and reports on the UI thread in
	 * onPostExecute, either with a toast or by opening the binding screen.
	 */
	private class OAuthSinaTask extends SinaVinAsyncTask<String, String, String> {

		private String sina_exception = null;

		public OAuthSinaTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Stays null when any of the four OAuth exceptions is caught; the exception's message
			// is kept in sina_exception instead.
			String authUrl = null;
			try {
				// Signpost's retrieveRequestToken signs a request-token call with the consumer and
				// returns the URL the user must open to authorize.
				authUrl = app.getSinaOAuthProvider().retrieveRequestToken(app.getSinaOAuthConsumer(), args[0]);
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

			// Only the catch blocks set sina_exception, so null means retrieveRequestToken
			// returned normally.
			if (sina_exception != null) {
				Toast.makeText(MoreAcountActivity.this, sina_exception, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MoreAcountActivity.this, ShareBindingActivity.class);
				intent.setData(Uri.parse(result));
				// The outcome returns through onActivityResult, which sets the label and stored
				// fields.
				MoreAcountActivity.this.startActivityForResult(intent, SinaVinApplication.ACTIVITY_RESULT_GET_UID);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child result of RESULT_OK or RESULT_CANCELED changes
		// the binding state. A cancel clears the Sina fields the same way unbinding does.
		if (resultCode == RESULT_OK) {
			bangDing.setText("取消绑定");
			// "0" in the flag is what initData reads as bound.
			spUtil.setIsBangDing("0");
			Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
		}
		if (resultCode == RESULT_CANCELED) {
			bangDing.setText("绑定");
			spUtil.setSinaToken("0");
			spUtil.setSinaSecret("0");
			spUtil.setSinaUid("0");
			spUtil.setSinaName("0");
			spUtil.setIsBangDing("1");
		}
	}

}
