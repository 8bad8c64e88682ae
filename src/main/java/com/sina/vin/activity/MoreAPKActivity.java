/*
 * Shows one fixed web page in an embedded WebView under a title bar whose back icon closes the
 * activity. initData sets the title, the listener and the WebView settings before it loads the
 * page, so the client is in place for the first navigation.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Recommended apps page, shown in a WebView. Links open in the same WebView.
 */
public class MoreAPKActivity extends Activity {

	/** The page of recommended apps. */
	private static final String APK_URL = "http://photo.vehicles.example/interface/iphone/apk.html";

	private ImageView back;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_apk_view);
		initView();
		initData();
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
		webView = (WebView) findViewById(R.id.webview_more_apk);
	}

	private void initData() {
		title.setText(R.string.main_more_apk);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// WebView has JavaScript switched off by default, so it is switched on here before the
		// page loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(APK_URL);
	}
}
