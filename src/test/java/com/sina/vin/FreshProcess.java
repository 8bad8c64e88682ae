/*
 * Every test starts by calling start, which sets listed static fields of app classes to null by
 * reflection, starts AppServer, and gives the application's OAuth provider an HTTP client that
 * uses the JVM proxy properties. The tests then build activities and call idleUntil to run the
 * main looper while network work finishes on other threads. galleryPicture and authorize act for
 * outside apps. galleryPicture writes a PNG to the file of a new media-store row and returns that
 * row's Uri. authorize asks for the WebView's last URL without following redirects, then gives the
 * Location it gets back to the WebView's client.
 */
package com.sina.vin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.sina.vin.server.AppServer;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Each Robolectric test is a fresh install in a fresh process: the app's process-wide statics start
 * empty (Robolectric keeps them between tests of one sandbox), and the replacement server is the
 * JVM's HTTP proxy (the app's OAuth provider gets an HTTP client that follows it). It also plays the
 * other apps' parts: the gallery and the browser.
 */
public final class FreshProcess {

	/**
	 * Each row names a fully qualified class, then the static fields to null on that class. The
	 * fields must be declared on that class itself, since getDeclaredField does not search
	 * superclasses. A missing class or field, or a static final field, makes start throw
	 * IllegalStateException.
	 */
	private static final String[][] STATICS = {
			{ "com.sina.vin.network.SinaVinLib", "sinavinLib", "mContext" },
			{ "com.sina.vin.utils.SharedPreferencesUtil", "mContext", "saveInfo", "saveEditor" },
			{ "com.sina.vin.utils.SettingSharePreference", "prefs", "message" },
			{ "com.sina.vin.activity.TabBaseActivity", "mMainTabActivity" } };

	private FreshProcess() {
	}

	public static AppServer start() {
		try {
			// The statics are reset before the server starts and before the client is set, so the
			// reset cannot undo anything set up further down.
			for (String[] statics : STATICS) {
				Class<?> c = Class.forName(statics[0]);
				for (int i = 1; i < statics.length; i++) {
					Field f = c.getDeclaredField(statics[i]);
					f.setAccessible(true);
					// The null receiver works only for static fields. An instance field gives
					// NullPointerException, and a primitive field gives IllegalArgumentException,
					// and neither of these is wrapped by the catch below.
					f.set(null, null);
				}
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures are checked exceptions, so they are wrapped here and the test
			// fails at once.
			throw new IllegalStateException(e);
		}
		AppServer server = AppServer.start();
		((SinaVinApplication) RuntimeEnvironment.getApplication()).getSinaOAuthProvider().setHttpClient(proxiedClient());
		// The server is returned so the caller can keep a handle on it. The tests shown here
		// ignore it.
		return server;
	}

	/** An HTTP client that follows the JVM's proxy settings (http.proxyHost / http.proxyPort). */
	private static HttpClient proxiedClient() {
		// The OAuth endpoints are http://, so the client gets no https set-up: httpclient's would clash
		// with the older org.apache.http.conn.ssl classes the Android framework jar carries.
		return HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory> create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.build()))
				.build();
	}

	/** Runs the main looper, while background tasks and the server work, until done holds (10 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		// The deadline is wall-clock time, not looper time. If done is already true, the method
		// returns before any idling.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle runs only the tasks that are due at the paused looper clock. The sleep below
			// gives real time to background threads and the server, so results they post can
			// arrive.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** The gallery's part: keeps the picture in the media store and answers with its content Uri. */
	public static Uri galleryPicture(Context context, Bitmap picture) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The store picks the file path, and the DATA column read below gives it back.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The parent directory may not exist yet, so it is created before the write.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return uri;
	}

	/** The browser's part in the binding screen: the authorize page sends the WebView on to the callback. */
	public static void authorize(WebView web) throws IOException {
		// HttpURLConnection follows the http.proxyHost and http.proxyPort system properties, so
		// this request reaches AppServer.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// The callback URL uses the custom sinavin scheme and cannot be fetched. Turning off
		// redirects leaves the redirect's Location header readable.
		page.setInstanceFollowRedirects(false);
		// Reading the header is what sends the request.
		String callback = page.getHeaderField("Location");
		page.disconnect();
		assertTrue(callback, callback.startsWith("sinavin://sina?"));
		// A true result means the app's WebViewClient handled the callback itself instead of
		// letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
	}
}
