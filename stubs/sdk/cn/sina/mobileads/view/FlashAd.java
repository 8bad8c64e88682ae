// Stand-in for the Sina mobile ads SDK's splash ad (cn.sina.mobileads.view.FlashAd), which can't be
// had. It serves no ad: loadAd reports onFailedToReceiveAd to the listener on the main looper.
package cn.sina.mobileads.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sina.mobileads.Ad;
import cn.sina.mobileads.AdListener;
import cn.sina.mobileads.AdRequest;

public class FlashAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public FlashAd(Activity activity, String positionId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(FlashAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/** A destroyed ad reports nothing more. */
	@Override
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}
