// Stand-in for the Sina Weibo SDK (com.weibo.net), which can't be had: the named parameters of a
// request, in the order they were added.
package com.weibo.net;

import java.util.LinkedHashMap;

public class WeiboParameters {

	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
