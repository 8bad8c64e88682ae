/*
 * Shows a full-screen ad in its own activity: onCreate loads the ad and registers this activity as
 * its listener. The activity closes itself when the ad is dismissed or fails to load. Clicks open
 * the ad's URL in whatever app handles a view intent for it. Resume and pause are forwarded to
 * both the ad view and the analytics agent.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.sina.mobileads.Ad;
import cn.sina.mobileads.AdListener;
import cn.sina.mobileads.AdRequest;
import cn.sina.mobileads.view.FullScreenAd;

import com.sina.vin.R;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

/**
 * 全屏广告
 */
public class FullScreenSinaAd extends Activity implements AdListener {

	protected FullScreenAd fullScreenAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interstitiallayout);

		fullScreenAd = new FullScreenAd(this, "YOUR_AD_POSITION_ID");
		AdRequest adRequest = new AdRequest();
		fullScreenAd.setAdListener(this);
		fullScreenAd.loadAd(adRequest);
		fullScreenAd.refreshCache(adRequest);

	}

	@Override
	protected void onDestroy() {
		// Releases the ad before the activity's own teardown runs.
		fullScreenAd.destroy();
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		Log.e("全屏广告时间到");
		finish();
	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onHideBanner(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
		Log.e("全屏广告加载成功");
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		Log.e("全屏广告加载失败");
		// Finishing on failure means the user is not left on a blank ad screen.
		finish();
	}

	@Override
	public void onADClicked(Ad ad, String url) {
		Log.e("点击全屏广告事件");
		Uri uri = Uri.parse(url);
		Log.e("uri =     = == = = = "+uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		fullScreenAd.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		fullScreenAd.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
