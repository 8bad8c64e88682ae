package com.sina.vin.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.sina.vin.utils.SettingSharePreference;

public class LiuLiangService extends Service {
    private Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
			// The first check runs 5 seconds after creation.
			handler.postDelayed(r, 5000);
	}

	public void onDestroy() {
		handler.removeCallbacks(r);
		super.onDestroy();
	}
	
	Runnable r = new Runnable() {

		public void run() {
			// A limit of 0 means none is set, so no dialog is shown. The counter is in bytes, the
			// limit in M as the settings screen shows them.
			if(SettingSharePreference.getGPRS(LiuLiangService.this) / (1024 * 1024) >= SettingSharePreference.getLIMIT(LiuLiangService.this)&&SettingSharePreference.getLIMIT(LiuLiangService.this)!=0){

			    showdialog();
			}
			// Reposts itself, so the check repeats every 5 seconds until it is removed.
			handler.postDelayed(r, 5000);
		}
	};

	private void showdialog() {
			AlertDialog.Builder ab = new AlertDialog.Builder(LiuLiangService.this);
			ab.setMessage("以后不再需提醒");
			ab.setNegativeButton("取消", null);
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming drops the pending check, which ends the polling.
					handler.removeCallbacks(r);
				}
			});
			// A service has no window of its own: the dialog goes in a system alert window.
			AlertDialog dialog = ab.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();

	}

}
