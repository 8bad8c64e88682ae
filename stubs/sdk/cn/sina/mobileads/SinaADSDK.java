// Stand-in for the Sina mobile ads SDK (cn.sina.mobileads), which can't be had: the SDK's entry
// point. There is no ad server to set up, so initSDK does nothing.
package cn.sina.mobileads;

import android.content.Context;

public class SinaADSDK {

	private static SinaADSDK instance;

	public static synchronized SinaADSDK getInstance() {
		if (instance == null) {
			instance = new SinaADSDK();
		}
		return instance;
	}

	public void initSDK(Context context) {
	}
}
