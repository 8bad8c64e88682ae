// Stand-in for the Sina mobile ads SDK (cn.sina.mobileads), which can't be had: the callbacks an ad
// reports to. The stand-in only ever calls onFailedToReceiveAd.
package cn.sina.mobileads;

public interface AdListener {

	void onDismissScreen(Ad ad);

	void onHideBanner(Ad ad);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onADClicked(Ad ad, String adUrl);
}
