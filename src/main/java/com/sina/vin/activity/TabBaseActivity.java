/*
 * Hosts the main screen as a TabHost with four embedded activities: history, collection, search
 * and more, selected through a BottomActionBar. onCreate adds the tabs in that order, and the
 * BottomActionBar constants given to setCurrentTab act as indices into it. Whether the
 * EXTRA_HOME_TO_TABBASE extra is present decides which tab opens first. Scanning is not a hosted
 * tab, so clicking it starts a separate activity. A static field keeps the last created instance
 * for getInstance.
 */
package com.sina.vin.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.TabHost;

import com.sina.vin.R;
import com.sina.vin.utils.SettingSharePreference;
import com.sina.vin.view.BottomActionBar;

public class TabBaseActivity extends TabActivity implements BottomActionBar.OnTabClickListener {

	private BottomActionBar mBottomActionBar;

	public TabHost mTabHost;

	/**
	 * Set in onCreate and returned by getInstance; it is null until the first onCreate runs.
	 */
	private static TabBaseActivity mMainTabActivity;

	public boolean isNewVisions, isNewUpdates, isNewOpnion;

	GestureDetector gesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main_tabactivity);

		mBottomActionBar = (BottomActionBar) findViewById(R.id.bottomactionbar_tab);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mMainTabActivity = TabBaseActivity.this;
		mTabHost.addTab(createHistoryTab());
		mTabHost.addTab(createCollectionTab());
		mTabHost.addTab(createSearchTab());
		mTabHost.addTab(createMoreTab());

		String hometobase = this.getIntent().getStringExtra(
				"EXTRA_HOME_TO_TABBASE");
		// Any value of the extra, even an empty string, opens the search tab; only its absence
		// opens history. The bar's focus is reset to match the host's tab.
		if (hometobase == null) {
			mTabHost.setCurrentTab(BottomActionBar.HISTORY_TAB);
			mBottomActionBar.resetFocus(BottomActionBar.HISTORY_TAB);
		} else {
			mTabHost.setCurrentTab(BottomActionBar.SEARCH_TAB);
			mBottomActionBar.resetFocus(BottomActionBar.SEARCH_TAB);
		}

		SettingSharePreference.initSharedPreferences(this);
	}

	public BottomActionBar getmBottomActionBar() {
		return mBottomActionBar;
	}

	public static TabBaseActivity getInstance() {
		return mMainTabActivity;
	}

	private TabHost.TabSpec createHistoryTab() {
		// Tag and indicator label are the same string, and the content Intent runs the activity
		// inside the host.
		TabHost.TabSpec shareTabSpec = mTabHost.newTabSpec("TAB_HISTORY");
		Intent intent = new Intent(this, TabHistoryActivity.class);
		shareTabSpec.setIndicator("TAB_HISTORY").setContent(intent);
		return shareTabSpec;
	}

	private TabHost.TabSpec createCollectionTab() {
		TabHost.TabSpec shareTabSpec = mTabHost.newTabSpec("TAB_COLLECTION");
		Intent intent = new Intent(this, TabCollectionActivity.class);
		shareTabSpec.setIndicator("TAB_COLLECTION").setContent(intent);
		return shareTabSpec;
	}

	private TabHost.TabSpec createSearchTab() {
		TabHost.TabSpec shareTabSpec = mTabHost.newTabSpec("TAB_SEARCH");
		Intent intent = new Intent(this, TabSearchActivity.class);
		shareTabSpec.setIndicator("TAB_SEARCH").setContent(intent);
		return shareTabSpec;
	}

	private TabHost.TabSpec createMoreTab() {
		TabHost.TabSpec shareTabSpec = mTabHost.newTabSpec("TAB_MORE");
		Intent intent = new Intent(this, TabMoreActivity.class);
		shareTabSpec.setIndicator("TAB_MORE").setContent(intent);
		return shareTabSpec;
	}

	@Override
	public void onTabClick(int tabId) {
		if (tabId == BottomActionBar.SCAN_TAB) {
			Intent intent = new Intent();
			intent.setClass(this, TabScanActivity.class);
			startActivity(intent);
		} else if (mTabHost.getCurrentTab() != tabId)
			mTabHost.setCurrentTab(tabId);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

}
