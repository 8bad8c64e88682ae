/*
 * Runs a Sina Weibo OAuth 1.0a binding inside a WebView. The page from the intent data loads
 * first. The first redirect whose URL contains "sinavin" goes to a background task instead of the
 * WebView, and that task exchanges its oauth_verifier query parameter for an access token through
 * the provider and consumer held by the application. The task saves token and secret, then
 * requests the account's credentials. That reply reaches requestListener and then handler on the
 * main thread, which saves uid and name, drops session cookies and finishes. The progress overlay
 * appears on each navigation and hides when a page ends, an SSL error arrives or the flow ends.
 */
package com.sina.vin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.SinaUserInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.json.JSONException;

/**
 * Shows the Sina authorization page passed as the intent data URI, catches the callback, then
 * stores the token, secret, uid and screen name. The result is RESULT_OK only when the profile
 * parses, and RESULT_FIRST_USER when the close button is used.
 */
public class ShareBindingActivity extends Activity {

	private WebView webView;

	private ImageView close;

	/**
	 * proLayout and bar together form the loading overlay; every page event and every result path
	 * shows or hides both at once.
	 */
	private RelativeLayout proLayout;
	private ProgressBar bar;

	/**
	 * Its OAuth consumer receives the access token and secret once retrieveAccessToken returns,
	 * and both later steps read them from there.
	 */
	private SinaVinApplication app;
	private SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(R.style.activity_transparent);
		spUtil = SharedPreferencesUtil.getInstance(this);
		app = (SinaVinApplication) getApplication();

		setContentView(R.layout.view_share_bingding);

		// initView must run first, because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session covers only the time this
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview_share_to_sina);
		close = (ImageView) findViewById(R.id.imageview_share_to_sina);
		proLayout = (RelativeLayout) findViewById(R.id.realtivelayout_share_to_sina_progress);
		bar = (ProgressBar) findViewById(R.id.progressbar_share_to_sina);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		webView.setFocusable(true);
		webView.requestFocus();
		// Clearing the cache on each launch makes the authorization page load from the network
		// rather than from stored copies.
		webView.clearCache(true);
		// The smallest initial scale, together with the wide viewport below, zooms the page out to
		// fit the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {

			// Counts callback URLs already handed off; it only ever reaches 1, so any later
			// "sinavin" URL is loaded in the WebView instead of being exchanged again.
			private int index = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: the first redirect to a URL containing "sinavin" with an oauth_verifier
				// parameter goes to the task, and returning true keeps the WebView from loading
				// it. Every other URL is loaded here explicitly, with the overlay shown.
				if (index == 0 && url.contains("sinavin")) {
					index++;
					Log.e("weburl==" + url);
					proLayout.setVisibility(View.VISIBLE);
					bar.setVisibility(View.VISIBLE);

					new RetrieveAccessTokenTask(ShareBindingActivity.this)
							.execute(Uri.parse(url));

				} else {
					webView.loadUrl(url);
					proLayout.setVisibility(View.VISIBLE);
					bar.setVisibility(View.VISIBLE);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proLayout.setVisibility(View.VISIBLE);
				bar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				proLayout.setVisibility(View.INVISIBLE);
				bar.setVisibility(View.INVISIBLE);
				// The default handling cancels the load, so only the overlay is hidden before it.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				proLayout.setVisibility(View.INVISIBLE);
				bar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

		});

		// With no data URI there is nothing to show, so the activity finishes at once; since
		// setResult is never called, the caller gets RESULT_CANCELED.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String url = uri.toString();
			webView.loadUrl(url);
		} else {
			finish();
		}
	}

	private void setListener() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_FIRST_USER lets the caller tell a user close apart from a failed binding,
				// which leaves RESULT_CANCELED.
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});
	}

	/**
	 * Runs the token exchange off the main thread. The returned string is only the callback URL,
	 * used for logging; failure is signalled through the exception field.
	 */
	private class RetrieveAccessTokenTask extends
			SinaVinAsyncTask<Uri, String, String> {

		/**
		 * Holds the message of a caught OAuth failure; a non-null value makes onPostExecute show
		 * it and close the screen.
		 */
		private String exception = null;

		public RetrieveAccessTokenTask(Activity activity) {
			super(activity, null, true, true, false);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(Uri... params) {
			String authUrl = null;
			try {
				authUrl = params[0].toString();
				String oauth_verifier = params[0]
						.getQueryParameter("oauth_verifier");
				// In 1.0a mode the provider sends the verifier with the access-token request.
				app.getSinaOAuthProvider().setOAuth10a(true);
				app.getSinaOAuthProvider().retrieveAccessToken(
						app.getSinaOAuthConsumer(), oauth_verifier);

				// Token and secret are saved before the profile lookup, so they stay stored even
				// if the credentials request later fails.
				spUtil.setSinaToken(app.getSinaOAuthConsumer().getToken());
				spUtil.setSinaSecret(app.getSinaOAuthConsumer()
						.getTokenSecret());

				Weibo weibo = Weibo.getInstance();
				weibo.setAccessToken(new AccessToken(app.getSinaOAuthConsumer()
						.getToken(), app.getSinaOAuthConsumer()
						.getTokenSecret()));

				WeiboParameters bundle = new WeiboParameters();
				bundle.add("source", "");
				String url = Weibo.SERVER + "account/verify_credentials.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				// The runner reports through requestListener rather than returning a result, so
				// the profile outcome is handled by handler and not by onPostExecute.
				weiboRunner.request(ShareBindingActivity.this, url, bundle,
						"GET", requestListener);
			} catch (OAuthMessageSignerException e) {
				exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthNotAuthorizedException e) {
				exception = e.getMessage();
				e.printStackTrace();
			}
			// authUrl is set before the exchange begins, so it is returned even after a caught
			// OAuth failure; that is why onPostExecute checks exception first.
			return authUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(ShareBindingActivity.this, exception,
						Toast.LENGTH_SHORT).show();
				// The binding failed: the screen closes, and binding can be started again.
				proLayout.setVisibility(View.INVISIBLE);
				bar.setVisibility(View.INVISIBLE);
				finish();
			} else if (result != null) {
				Log.e("bindingresult=" + result);

			}
		}
	}

	/**
	 * Turns each outcome into a message for handler, which does the view work: what 0 for an IO or
	 * API error, and what 1 carrying the JSON response text.
	 */
	AsyncWeiboRunner.RequestListener requestListener = new AsyncWeiboRunner.RequestListener() {
		@Override
		public void onIOException(IOException e) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onError(WeiboException e) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onComplete(String response) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;
			handler.sendMessage(msg);
		}

	};

	/**
	 * Created as a field, so it binds to the main thread's looper when the activity is
	 * constructed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proLayout.setVisibility(View.INVISIBLE);
			bar.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 0:
				Toast.makeText(ShareBindingActivity.this, "获取用户信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Log.e("weibo_userinfo=" + msg.obj.toString());
				// get nickname and uid
				SinaUserInfo sinaUserInfo = null;
				try {
					sinaUserInfo = SinaVinLib.getInstance(
							ShareBindingActivity.this).getSinaUserInfo(
							msg.obj.toString());
					// uid and screen name come from the parsed profile; RESULT_OK is set only
					// after both are saved and the binding flag is stored as "0".
					spUtil.setSinaUid(sinaUserInfo.id);
					spUtil.setSinaName(sinaUserInfo.screen_name);
					spUtil.setIsBangDing("0");
					setResult(RESULT_OK);
				} catch (JSONException e) {
					Toast.makeText(ShareBindingActivity.this, "获取用户信息失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// Whatever the outcome, session cookies are dropped so the next binding starts with a
			// fresh login. createInstance has to come before getInstance. Then the screen closes.
			CookieSyncManager.createInstance(ShareBindingActivity.this);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();

			finish();
		}

	};

}
