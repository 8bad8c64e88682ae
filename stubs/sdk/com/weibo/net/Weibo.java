// Stand-in for the Sina Weibo SDK (com.weibo.net), which can't be had: the microblog service's
// address and the access token its requests are sent with.
package com.weibo.net;

public class Weibo {

	public static final String SERVER = "http://api.t.sina.com.cn/";

	private static Weibo instance;

	AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
