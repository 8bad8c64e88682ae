/*
 * Image loader shared by the whole process, built from static parts: a map of soft references as
 * the cache, a pool of three worker threads, and a Handler on the main looper. loadDrawable checks
 * the cache and otherwise queues a task. The task checks the cache again, downloads through
 * loadImageFromUrl, stores the result and posts the callback to the main thread. Every read and
 * write of the cache holds the imageCache lock.
 */
package com.sina.vin.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.vin.db.DBUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片. loadDrawable returns a cached bitmap at once; otherwise it returns null, loads
 * the image on a background thread and hands it to the callback on the main thread, together with
 * the URL it was asked for (null when loading failed). Loaded bitmaps are kept in one cache shared
 * by all callers; a request that waited in the queue behind a load of the same URL is served from
 * that cache.
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector reclaim bitmaps when memory runs low. The key then
	 * stays, but ref.get() returns null, so the image is downloaded again.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * At most three downloads run at once; later requests wait in the executor's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so callbacks can touch views whatever thread called loadDrawable.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		Bitmap cached = getCached(imageUrl);
		if (cached != null) {
			return cached;
		}
		// Two tasks for the same URL that run on two workers at once each download it; the second
		// cache check only saves work for a task that starts after an earlier one has stored its
		// bitmap.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getCached(imageUrl);
				if (bitmap == null) {
					bitmap = loadImageFromUrl(imageUrl);
					// A failed load is not cached, so the next request for that URL goes to the
					// network again.
					if (bitmap != null) {
						synchronized (imageCache) {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
				final Bitmap loaded = bitmap;
				// Posted even when bitmap is null, so each queued request gets exactly one
				// callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		});
		// null here means the image is pending, not that it failed; the result comes through the
		// callback.
		return null;
	}

	private static Bitmap getCached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * Reads the whole body of an HTTP 200 answer and decodes it; any failure gives null.
	 */
	private static Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// 10 s to connect and 20 s for each read; a timeout is an IOException and gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole body is read into memory before it is decoded.
			return DBUtil.changeByteToBitmap(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
