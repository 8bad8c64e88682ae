// Stand-in for the Sina mobile ads SDK (cn.sina.mobileads), which can't be had: a request for an
// ad, and the reason a request got none.
package cn.sina.mobileads;

public class AdRequest {

	public enum ErrorCode {
		/** No ad was served for the request. */
		NO_FILL
	}
}
