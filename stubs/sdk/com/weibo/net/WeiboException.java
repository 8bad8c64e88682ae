// Stand-in for the Sina Weibo SDK (com.weibo.net), which can't be had: a request the microblog
// service answered with an error; the message is the answer's body.
package com.weibo.net;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
