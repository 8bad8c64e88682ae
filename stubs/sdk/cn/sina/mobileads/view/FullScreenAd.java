// Stand-in for the Sina mobile ads SDK's full-screen ad (cn.sina.mobileads.view.FullScreenAd),
// which can't be had. It serves no ad: loadAd reports onFailedToReceiveAd to the listener on the
// main looper, so the screen that shows it closes.
package cn.sina.mobileads.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sina.mobileads.Ad;
import cn.sina.mobileads.AdListener;
import cn.sina.mobileads.AdRequest;

public class FullScreenAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public FullScreenAd(Activity activity, String positionId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(FullScreenAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/** There is no ad cache to fill. */
	public void refreshCache(AdRequest adRequest) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** A destroyed ad reports nothing more. */
	@Override
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}
