// Stand-in for the Sina mobile ads SDK (cn.sina.mobileads), which can't be had: an ad view handed
// back to the AdListener callbacks. This stand-in serves no ad.
package cn.sina.mobileads;

public interface Ad {

	void loadAd(AdRequest adRequest);

	void destroy();
}
