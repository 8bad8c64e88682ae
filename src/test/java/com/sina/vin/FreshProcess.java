package com.sina.vin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.vin.server.AppServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Each Robolectric test is a fresh install in a fresh process: the app's process-wide statics start
 * empty (Robolectric keeps them between tests of one sandbox), and the replacement server is the
 * JVM's HTTP proxy.
 */
public final class FreshProcess {

	private static final String[][] STATICS = {
			{ "com.sina.vin.network.SinaVinLib", "sinavinLib", "mContext" },
			{ "com.sina.vin.utils.SharedPreferencesUtil", "mContext", "saveInfo", "saveEditor" },
			{ "com.sina.vin.utils.SettingSharePreference", "prefs", "message" },
			{ "com.sina.vin.activity.TabBaseActivity", "mMainTabActivity" } };

	private FreshProcess() {
	}

	public static AppServer start() {
		try {
			for (String[] statics : STATICS) {
				Class<?> c = Class.forName(statics[0]);
				for (int i = 1; i < statics.length; i++) {
					Field f = c.getDeclaredField(statics[i]);
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return AppServer.start();
	}

	/** Runs the main looper, while background tasks and the server work, until done holds (10 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
