/*
 * Holds application-wide state and helpers. It defines the intent extra keys and request codes
 * that activities use to pass data between screens, plus preference keys, lazily created OAuth
 * consumer and provider objects for Weibo sign-in, and a shared image loader. Static helpers parse
 * price text into floats for sorting, map a first character to a sort rank, show an exit
 * confirmation dialog and format the current time. Instance members are reached through the
 * Application object, so every activity sees the same consumer, provider, loader and message flag.
 * The static preference object is shared at class level.
 */
package com.sina.vin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SettingSharePreference;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SinaVinApplication extends Application {
	//设置保存状态
	public static SettingSharePreference mSettingSharePreference = new SettingSharePreference();

	public static final String TAB_HISTORY = "TAB_HISTORY";
	public static final String TAB_SEARCH = "TAB_SEARCH";
	public static final String TAB_COLLECTION = "TAB_COLLECTION";
	public static final String TAB_MORE = "TAB_MORE";

	/**
	 * Each extra key string equals its constant name, so keys never collide as long as the names
	 * differ.
	 */
	public static final String EXTRA_HOME_TO_TABBASE = "EXTRA_HOME_TO_TABBASE";
	
	//从历史页传到详情页的AGR对象
	public static final String EXTRA_HISTORY_VINRESULT = "EXTRA_HISTORY_VINRESULT";
	
	public static final String EXTRA_DETAIL_INFO = "EXTRA_DETAIL_INFO"; // 车型详情
	public static final String EXTRA_DETAIL_CAR_INFO = "EXTRA_DETAIL_CAR_INFO";
	public static final String EXTRA_DETAIL_CAR_INFO_SUBID = "EXTRA_DETAIL_CAR_INFO_SUBID";
	public static final String EXTRA_DETAIL_NEWS_ID="EXTRA_DETAIL_NEWS_ID";
	public static final String EXTRA_DETAIL_VIEW_1_SUBID = "EXTRA_DETAIL_VIEW_1_SUBID";

	// 从详情配置界面传回到输入界面，返回car_id to sinaID
	public static final String EXTRA_DETAIL_INFO_CONFIG_CARID = "EXTRA_DETAIL_INFO_CONFIG_CARID";

	// 分享到新浪微博
	public static final String EXTRA_SHARE_PICTURE = "EXTRA_SHARE_PICTURE";
	public static final String EXTRA_SHARE_PICTURE_WEIBO = "EXTRA_SHARE_PICTURE_WEIBO";

	// 图片等级
	public static final String EXTRA_SEARCH_CAR_PIC_CHILD_POS = "EXTRA_SEARCH_CAR_PIC_CHILD_POS";
	public static final String EXTRA_SEARCH_CAR_PIC_GROUP_TITLE = "EXTRA_SEARCH_CAR_PIC_GROUP_TITLE";
	public static final String EXTRA_SEARCH_CAR_PIC_CHILD_LIST = "EXTRA_SEARCH_CAR_PIC_CHILD_LIST";

	// 登录UID vincode
	public static final int ACTIVITY_RESULT_GET_UID = 19;

	// 上传VIN码
	public static final String EXTRA_UPLOAD_VIN = "EXTRA_UPLOAD_VIN";
	public static final String EXTRA_UPLOAD_NEWTITLE = "EXTRA_UPLOAD_NEWTITLE";

	// 历史车型选中,按VIN解析数据
	public static final String EXTRA_HISTORY_UPLOAD_VINDATA = "EXTRA_HISTORY_UPLOAD_VINDATA";

	// Activity结果码定义
	public static final int ACTIVITY_RESULT_HISTORY_CAR_TYPE = 18;
	/**
	 * Request codes 17, 18 and 19 are distinct so one onActivityResult can tell which launched
	 * screen answered; HistoryCarTypeActivity uses 18 both to start its child screen and to match
	 * the reply.
	 */
	public static final int ACTIVITY_RESULT_UPLOAD = 17;

	// 跳转的列表页extra--------------------
	public static final String EXTRA_BRAND_PARENT_NAME = "EXTRA_BRAND_PARENT_NAME";
	public static final String EXTRA_BRAND_CHILD_LIST = "EXTRA_BRAND_CHILD_LIST";
	public static final String EXTRA_HISTORY_CAR_LIST = "EXTRA_HISTORY_CAR_LIST";

	// 新浪用户名
	public static final String EXTRA_HISTORY_SINAID = "EXTRA_HISTORY_SINAID";

	//评论传递
	public static final String SEARCH_DETAIL_COMMENT_COMORHUIFU = "SEARCH_DETAIL_COMMENT_COMORHUIFU";
	public static final String SEARCH_DETAIL_COMMENT_CONTENT = "SEARCH_DETAIL_COMMENT_CONTENT";
	public static final String SEARCH_DETAIL_COMMENT_NEWSID = "SEARCH_DETAIL_COMMENT_NEWSID";
	public static final String SEARCH_DETAIL_COMMENT_USER = "SEARCH_DETAIL_COMMENT_USER";
	
	public static final String SEARCH_VINSCONFIG = "SEARCH_VINSCONFIG";

	// SharePreferUtil--------------------------------------
	public static final String SP_UTIL_BIND_SINA_BLOG_KEY = "SP_UTIL_BIND_SINA_BLOG_KEY";// 绑定微博状态
	public static final String SP_UTIL_SHARE_SINA_TOKEN = "SP_UTIL_SHARE_SINA_TOKEN";
	public static final String SP_UTIL_SHARE_SINA_TOKEN_SECRET = "SP_UTIL_SHARE_SINA_TOKEN_SECRET";

	public static final String WEIBO_SINA_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBO_SINA_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String WEIBO_SINA_CALLBACKURL = "sinavin://sina";


	public static String SINA_KEY = "0";
	public static String SINA_SECRET = "0";

	
	/**
	 * Lives on the Application instance, so the flag keeps its value across activities until it is
	 * set again.
	 */
	private boolean messageuser=false;

	/**
	 * 是否来自消息页面
	 * @return
	 */
	public boolean isMessageuser() {
		return messageuser;
	}

	public void setMessageuser(boolean messageuser) {
		this.messageuser = messageuser;
	}

	private CommonsHttpOAuthConsumer sinaOAuthConsumer;

	/**
	 * Created on first call from the app key and secret, then the same consumer is returned to
	 * every caller, so token values stored on it are shared across screens.
	 */
	public CommonsHttpOAuthConsumer getSinaOAuthConsumer()
	{
		if (sinaOAuthConsumer == null)
		{
			sinaOAuthConsumer = new CommonsHttpOAuthConsumer(WEIBO_SINA_KEY, WEIBO_SINA_SECRET);
		}
		return sinaOAuthConsumer;
	}

	private CommonsHttpOAuthProvider sinaOAuthProvider;

	/**
	 * Built once from the request-token, access-token and authorize endpoints, in the order the
	 * signpost provider constructor takes them; later calls reuse it.
	 */
	public CommonsHttpOAuthProvider getSinaOAuthProvider()
	{
		if (sinaOAuthProvider == null)
		{
			sinaOAuthProvider = new CommonsHttpOAuthProvider("http://api.t.sina.com.cn/oauth/request_token",
					"http://api.t.sina.com.cn/oauth/access_token", "http://api.t.sina.com.cn/oauth/authorize");
		}
		return sinaOAuthProvider;
	}

	
	
	/**
	 * Created eagerly; the getter's null check only matters after setAsyncImageLoader(null), when
	 * a fresh loader is made on the next access.
	 */
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();

	public AsyncImageLoader getAsyncImageLoader() {
		if(asyncImageLoader==null){
			asyncImageLoader=new AsyncImageLoader();
		}
		return asyncImageLoader;
	}

	public void setAsyncImageLoader(AsyncImageLoader asyncImageLoader) {
		this.asyncImageLoader = asyncImageLoader;
	}


	/**
	 * Returns the first character of the upper-cased text, or an empty string for null or blank
	 * input; for "audi" the result is "A".
	 */
	public static String getToUpperCase(String str) {
		String spell_first = "";
		if (str != null && str.trim().length() > 0) {
			spell_first = str.toUpperCase().substring(0, 1);
		}
		return spell_first;
	}

	/**
	 * Shows a confirmation whose title contains the app name. Only the positive button finishes
	 * the passed activity, and cancel just lets the dialog close; other activities in the stack
	 * are not finished here.
	 */
	public static void exit(final Activity activity) {
		String name = activity.getResources().getString(R.string.app_name);

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("确定要退出" + name + "吗?");
		dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		dialog.show();

	}

	/**
	 * Formats the current moment in the device's default time zone at minute precision, building a
	 * new formatter on every call.
	 */
	public static String currDate() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return f.format(d);
	}

	/**
	 * 获取汽车价格
	 * 
	 * @param price
	 * @return
	 */
	public static float getPrice(String price) {
		float p = 0;
		// Null, blank, "暂无报价" or "待定" text returns 0.
		if (price != null && price.trim().length() > 0) {
			if((!price.contains("暂无报价")) && (!price.contains("待定"))){
				int index = 0;
				// Cuts in order at the dash, then 元, then 万, each time keeping the text before the
				// mark, so a range keeps its lower bound: "20万-30万" becomes "20万" then "20",
				// giving 20.0, and "8.98万元" becomes "8.98".
				if (price.contains("-")) {
					index = price.indexOf("-");
					price = price.substring(0, index);
				}
				if (price.contains("元")) {
					index = price.indexOf("元");
					price = price.substring(0, index);
				}
				if (price.contains("万")) {
					index = price.indexOf("万");
					price = price.substring(0, index);
				}
				Log.e(price);
				// Whatever text remains must parse as a float, otherwise Float.valueOf throws
				// NumberFormatException to the caller.
				p = Float.valueOf(price);
			}
		}
		return p;
	}

	/**
	 * Same cutting and parsing as getPrice, without logging the trimmed text.
	 */
	public static float getSortPrice(String price) {
		float p = 0;
		if (price != null && price.trim().length() > 0) {
			if((!price.contains("暂无报价")) && (!price.contains("待定"))){
				int index = 0;
				if (price.contains("-")) {
					index = price.indexOf("-");
					price = price.substring(0, index);
				}
				if (price.contains("元")) {
					index = price.indexOf("元");
					price = price.substring(0, index);
				}
				if (price.contains("万")) {
					index = price.indexOf("万");
					price = price.substring(0, index);
				}
				p = Float.valueOf(price);
			}
		}
		return p;
	}

	/**
	 * 获取拼音排序值
	 * 
	 * @param spell
	 * @return
	 */
	public static int getSortSpell(String spell) {
		// Null or empty input returns 0, the same rank as a leading '0'.
		int i = 0;
		if (spell != null && spell.length() > 0) {
			// Only the first character counts: digits rank 0 to 9 and lowercase 'a' to 'z' rank 11
			// to 36. Anything else, including uppercase letters and Chinese characters, ranks 37,
			// so digits sort before letters and other text sorts last; "bmw" gives 12.
			char c = spell.charAt(0);
			if (c == '0') {
				i = 0;
			} else if (c == '1') {
				i = 1;
			} else if (c == '2') {
				i = 2;
			} else if (c == '3') {
				i = 3;
			} else if (c == '4') {
				i = 4;
			} else if (c == '5') {
				i = 5;
			} else if (c == '6') {
				i = 6;
			} else if (c == '7') {
				i = 7;
			} else if (c == '8') {
				i = 8;
			} else if (c == '9') {
				i = 9;
			} else if (c == 'a') {
				i = 11;
			} else if (c == 'b') {
				i = 12;
			} else if (c == 'c') {
				i = 13;
			} else if (c == 'd') {
				i = 14;
			} else if (c == 'e') {
				i = 15;
			} else if (c == 'f') {
				i = 16;
			} else if (c == 'g') {
				i = 17;
			} else if (c == 'h') {
				i = 18;
			} else if (c == 'i') {
				i = 19;
			} else if (c == 'j') {
				i = 20;
			} else if (c == 'k') {
				i = 21;
			} else if (c == 'l') {
				i = 22;
			} else if (c == 'm') {
				i = 23;
			} else if (c == 'n') {
				i = 24;
			} else if (c == 'o') {
				i = 25;
			} else if (c == 'p') {
				i = 26;
			} else if (c == 'q') {
				i = 27;
			} else if (c == 'r') {
				i = 28;
			} else if (c == 's') {
				i = 29;
			} else if (c == 't') {
				i = 30;
			} else if (c == 'u') {
				i = 31;
			} else if (c == 'v') {
				i = 32;
			} else if (c == 'w') {
				i = 33;
			} else if (c == 'x') {
				i = 34;
			} else if (c == 'y') {
				i = 35;
			} else if (c == 'z') {
				i = 36;
			} else {
				i = 37;
			}
		}
		return i;
	}
}
