/*
 * Shows the traffic settings screen. Byte counters for mobile data and Wi-Fi, read from
 * SettingSharePreference, are shown in whole megabytes along with their total, and an editable
 * limit field starts from the stored limit. The constructor captures the stored limit and limit
 * date as strings before building the views, so hasChange can later compare the current input
 * against them. A back key press opens a save dialog only when something differs. The clear button
 * resets both counters after confirmation.
 */
package com.sina.vin.view.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.utils.SettingSharePreference;

/**
 * 设置页面
 */
public class MoreFirstSettingView extends LinearLayout {
	private Context context;
	private View mMoreSetting;
	private TextView settingTitle;
	private CheckBox mTopCheckBox, mButtomCheckBox;
	private CheckBox mMinCheckBox;
	private TextView settingGPRS;
	private TextView settingWIFI;
	private TextView settingLiuLiang;
	private EditText settingTiXing;
	private LinearLayout mLinearLayoutCheckBox;
	/**
	 * Snapshots of the stored values as strings; "0" holds only until the constructor overwrites
	 * them.
	 */
	private String oldLIMIT = "0";
	private String oldLIMITDATE = "0";
	/**
	 * Starts equal to oldLIMITDATE; messageUser saves it and hasChange compares it.
	 */
	private String limitdate = "0";
	private ImageButton clear;

	public MoreFirstSettingView(Context context) {
		super(context);
		this.context = context;
		mMoreSetting = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_setting, this);
		// Must run before initData, which copies oldLIMIT into the edit field.
		oldLIMIT = "" + SettingSharePreference.getLIMIT(context);
		oldLIMITDATE = "" + SettingSharePreference.getLIMITDATE(context);
		limitdate = oldLIMITDATE;

		initView();
		initData();
		setListener();
	}

	/**
	 * 
	 * 初始化界面化控件
	 */
	private void initView() {
		mTopCheckBox = (CheckBox) mMoreSetting.findViewById(R.id.checkBox_top);
		mMinCheckBox = (CheckBox) mMoreSetting.findViewById(R.id.checkBox_min);
		mButtomCheckBox = (CheckBox) mMoreSetting
				.findViewById(R.id.checkBox_buttom);
		mLinearLayoutCheckBox = (LinearLayout) mMoreSetting
				.findViewById(R.id.linearlayout_checkbox);
		clear = (ImageButton) mMoreSetting
				.findViewById(R.id.more_setting_liuliang_clear);

		settingTitle = (TextView) mMoreSetting
				.findViewById(R.id.text_title_nomal);
		settingGPRS = (TextView) mMoreSetting.findViewById(R.id.more_setting_gprs);
		settingWIFI = (TextView) mMoreSetting.findViewById(R.id.more_setting_wifi);
		settingLiuLiang = (TextView) mMoreSetting.findViewById(R.id.more_setting_liuliang);
		settingTiXing = (EditText) mMoreSetting.findViewById(R.id.more_setting_liuliang_tixing);
	}

	/**
	 * 
	 * 初始化接口数据
	 */
	private void initData() {
		settingTitle.setText(R.string.main_more_setting);
		settingTiXing.setText(oldLIMIT);

		int gprs = SettingSharePreference.getGPRS(context);
		int wifi = SettingSharePreference.getWIFI(context);
		// Summed in bytes before converting, so the total is floored once: 1.5 MB each shows 1M
		// for each counter but 3M for the total.
		int liuliang = gprs + wifi;

		settingGPRS.setText(NumberTransform(gprs) + "M");
		settingWIFI.setText(NumberTransform(wifi) + "M");
		settingLiuLiang.setText(NumberTransform(liuliang) + "M");
	}

	// 字节转为MB
	private int NumberTransform(int gprs) {
		// Integer division floors the result: 3,145,728 bytes gives 3, and anything under
		// 1,048,576 gives 0.
		return gprs / (1024 * 1024);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mButtomCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox state after the click decides whether the extra layout is shown or
				// removed from layout entirely with GONE.
				if (mButtomCheckBox.isChecked()) {
					mLinearLayoutCheckBox.setVisibility(LinearLayout.VISIBLE);
				} else {
					mLinearLayoutCheckBox.setVisibility(LinearLayout.GONE);
				}
			}
		});

		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openConfrimDialog();
			}
		});
	}

	// 清零弹框
	private void openConfrimDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setMessage("确认清零吗?");
		ab.setNegativeButton("取消", null);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				settingGPRS.setText(0 + "");
				settingWIFI.setText(0 + "");
				settingLiuLiang.setText(0 + "");

				// Besides the labels, clears both stored counters, the stored hasShow flag and the
				// application's message-user flag.
				SettingSharePreference.resetGPRS(context, 0);
				SettingSharePreference.resetWIFI(context, 0);
				SettingSharePreference.setHasShow(context, false);
				((SinaVinApplication) context.getApplicationContext())
						.setMessageuser(false);
				Toast.makeText(context, "清零成功", Toast.LENGTH_SHORT).show();
			}
		});
		ab.show();
	}

	public void messageUser() {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否保存当前修改");

		builder.setTitle("友情提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int which) {

				try {
					// A value that fails to parse is swallowed, leaving the stored limit date
					// unchanged.
					int newlimitdate = Integer.parseInt(limitdate);
					SettingSharePreference
							.updateLIMITDATE(context, newlimitdate);
				} catch (Exception e) {
				}

				try {
					// Trimmed before parsing, so " 50 " saves 50. Empty or non-numeric text
					// throws, the exception is ignored, and the old limit stays stored.
					int limitvalue = Integer.parseInt(settingTiXing.getText()
							.toString().trim());
					SettingSharePreference.updateLIMIT(context, limitvalue);
				} catch (Exception e) {
				}

				dialog.dismiss();

			}
		});


		builder.setNeutralButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		builder.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (hasChange()) {
				messageUser();
			}

			break;

		default:
			break;
		}

		// Reports the key as unhandled in every case, even after showing the dialog.
		return false;

	}

	private boolean hasChange() {
		// Compares trimmed text as strings, so "050" counts as a change from "50" even though both
		// parse to the same number.
		return !oldLIMIT.equals(settingTiXing.getText().toString().trim())
				|| !oldLIMITDATE.equals(limitdate);

	}
}
