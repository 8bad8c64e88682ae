/*
 * A bottom tab bar that inflates its own layout, sends taps on four tab buttons and one scan image
 * to a single click handler, and passes each tap on as a tab index to the hosting context. The
 * context must implement OnTabClickListener. For a tab button, the handler first marks that tab as
 * the only selected one through resetFocus and then notifies the listener. The scan image notifies
 * the listener without changing the selection. The bar starts with HISTORY_TAB selected.
 */
package com.sina.vin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.vin.R;

public class BottomActionBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Indices passed to onTabClick. SCAN_TAB (4) has no case in resetFocus, so it never changes
	 * which tab is selected.
	 */
	public static final int HISTORY_TAB = 0;
	public static final int COLLECTION_TAB = 1;
	public static final int SEARCH_TAB = 2;
	public static final int SETTING_TAB = 3;
	public static final int SCAN_TAB=4;

	private Button tabGuide;
	private Button tabNotice;
	private Button tabTransact;
	private Button tabSetting;
	private ImageView tabScan;
	private OnTabClickListener mTabClick;

	public BottomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The constructing context is cast directly, so a context that does not implement
		// OnTabClickListener fails here with a ClassCastException.
		mTabClick = (OnTabClickListener) context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_bottom_action_bar, this);
		tabGuide = (Button) findViewById(R.id.button_bottom_bar_guide);
		tabGuide.setOnClickListener(this);

		tabNotice = (Button) findViewById(R.id.button_bottom_bar_notice);
		tabNotice.setOnClickListener(this);

		tabTransact = (Button) findViewById(R.id.button_bottom_bar_transact);
		tabTransact.setOnClickListener(this);

		tabSetting = (Button) findViewById(R.id.button_bottom_bar_setting);
		tabSetting.setOnClickListener(this);
		
		tabScan=(ImageView) findViewById(R.id.button_bottom_bar_scan_bg);
		tabScan.setOnClickListener(this);
		// Sets the initial selection without calling the listener, so the host is not notified of
		// this starting tab.
		resetFocus(HISTORY_TAB);//历史查询
	}

	public interface OnTabClickListener {
		public void onTabClick(int index);
	}

	/**
	 * The selection is updated before the listener runs, so the listener already sees the tapped
	 * tab as selected; the scan image only notifies.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bottom_bar_guide:
			resetFocus(HISTORY_TAB);//历史查询
			mTabClick.onTabClick(HISTORY_TAB);
			break;
		case R.id.button_bottom_bar_notice:
			resetFocus(COLLECTION_TAB);//收藏夹
			mTabClick.onTabClick(COLLECTION_TAB);
			break;
		case R.id.button_bottom_bar_scan_bg:
			mTabClick.onTabClick(SCAN_TAB);
			break;
		case R.id.button_bottom_bar_transact:
			resetFocus(SEARCH_TAB);
			mTabClick.onTabClick(SEARCH_TAB);
			break;
		case R.id.button_bottom_bar_setting:
			resetFocus(SETTING_TAB);//设置
			mTabClick.onTabClick(SETTING_TAB);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves exactly one of the four buttons selected. For example, COLLECTION_TAB (1) selects
	 * tabNotice and clears the other three. Any index outside 0 to 3, SCAN_TAB included, falls to
	 * default and leaves the selection as it was.
	 */
	public void resetFocus(int showTab) {
		switch (showTab) {
		case HISTORY_TAB:
			tabGuide.setSelected(true);
			tabNotice.setSelected(false);
			tabTransact.setSelected(false);
			tabSetting.setSelected(false);
			break;
		case COLLECTION_TAB:
			Log.e("fancy", "COLLECTION_TAB");
			tabGuide.setSelected(false);
			tabNotice.setSelected(true);
			tabTransact.setSelected(false);
			tabSetting.setSelected(false);
			break;
		case SEARCH_TAB:
			tabGuide.setSelected(false);
			tabNotice.setSelected(false);
			tabTransact.setSelected(true);
			tabSetting.setSelected(false);
			break;
		case SETTING_TAB:
			tabGuide.setSelected(false);
			tabNotice.setSelected(false);
			tabTransact.setSelected(false);
			tabSetting.setSelected(true);
			break;
		default:
			break;
		}
	}
}
