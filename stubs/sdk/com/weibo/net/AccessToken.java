// Stand-in for the Sina Weibo SDK (com.weibo.net), which can't be had: the access token a signed-in
// user's requests carry.
package com.weibo.net;

public class AccessToken {

	final String token;
	final String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
