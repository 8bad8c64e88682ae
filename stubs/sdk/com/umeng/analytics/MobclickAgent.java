// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which can't be had.
// Nothing is counted or sent: both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
