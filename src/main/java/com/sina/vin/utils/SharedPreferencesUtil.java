/*
 * Wraps one SharedPreferences file, userInfo, in a singleton that reads and writes string values.
 * Free keys go through getString and setString; fixed keys such as account details, help-screen
 * flags, a title, car type and font size have named getters and setters. getInstance must be
 * called first: on its first call with a non-null context it opens the file and one editor that
 * every setter reuses. Each setter commits at once and returns whether the commit succeeded.
 */
package com.sina.vin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesUtil {
	private static final String SETTING_INFO = "userInfo";

	private static final String ISBRANDADDDB = "isbrandadddb";
	private static final String ISBANGDING = "isbangding";

	public static final String SINA_UID = "SINA_UID";
	public static final String SINA_UNAME = "SINA_UNAME";
	public static final String SHARE_SINA_TOKEN = "SHARE_SINA_TOKEN";
	public static final String SHARE_SINA_TOKEN_SECRET = "SHARE_SINA_TOKEN_SECRET";

	public static final String ISFIRSTHELPDETIAL = "isfirsthelpdetial";
	public static final String ISFIRSTHELPUPLOAD = "isfirsthelpupload";
	public static final String ISFIRSTHELPNEWS = "isfirsthelpnews";
	public static final String ISFIRSTHELPHOME = "isfirsthelphome";

	private static final String NEWTITLE = "newtitle";
	private static final String CARTYPE = "cartype";
	private static final String FONT_SIZE = "fontSize";

	private static Context mContext;
	/**
	 * Created eagerly; getInstance always returns this same object.
	 */
	private static SharedPreferencesUtil spUtil = new SharedPreferencesUtil();

	private static SharedPreferences saveInfo;
	/**
	 * Every setter shares this editor and calls commit right after its put, so no change waits in
	 * it between calls.
	 */
	private static SharedPreferences.Editor saveEditor;

	public static SharedPreferencesUtil getInstance(Context context) {
		mContext = context;
		// Later calls keep the file already opened, even when given a different context.
		if (saveInfo == null && null != mContext) {
			saveInfo = mContext.getSharedPreferences(SETTING_INFO,
					Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return spUtil;
	}

	private SharedPreferencesUtil() {
	}

	/**
	 * saveInfo stays null until getInstance has opened the file, so every instance method depends
	 * on that call.
	 */
	public boolean isContainKey(String key) {
		return saveInfo.contains(key);
	}

	public String getString(String key) {
		return saveInfo.getString(key, "");
	}

	public String getString(String key, String defaultvalue) {
		return saveInfo.getString(key, defaultvalue);
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getAll() {
		// getAll returns Map<String, ?>; the unchecked cast types the values as String, and every
		// writer in this class stores strings.
		return (HashMap<String, String>) saveInfo.getAll();
	}

	public boolean setString(String key, String value) {
		if (saveInfo.contains(key)) {
			saveEditor.remove(key);
		}
		// Passing null as the value removes the key when committed, as SharedPreferences defines
		// for putString.
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}

	public boolean clearItem(String name) {
		// Removes the key whatever type its value has; later reads of it return the getter's
		// default.
		saveEditor.remove(name);
		return saveEditor.commit();
	}
	
	public boolean setIsBrandAddDB(String value) {
		saveEditor.putString(ISBRANDADDDB, value);
		return saveEditor.commit();
	}

	public String getIsIsBrandAddDB() {
		// Defaults differ by key: "0" here and for the account values, "1" for the binding, car
		// type and help flags, empty for the title, and "中" for font size.
		return saveInfo.getString(ISBRANDADDDB, "0");
	}
	
	public boolean setIsBangDing(String value) {
		saveEditor.putString(ISBANGDING, value);
		return saveEditor.commit();
	}

	public String getIsBangDing() {
		return saveInfo.getString(ISBANGDING, "1");
	}
	
	public boolean setNewTitle(String value) {
		saveEditor.putString(NEWTITLE, value);
		return saveEditor.commit();
	}

	public String getNewTitle() {
		return saveInfo.getString(NEWTITLE, "");
	}


	public boolean setCarType(String value) {
		saveEditor.putString(CARTYPE, value);
		return saveEditor.commit();
	}

	public String getCarType() {
		return saveInfo.getString(CARTYPE, "1");
	}

	public boolean setFontSize(String value) {
		saveEditor.putString(FONT_SIZE, value);
		return saveEditor.commit();
	}

	public String getFontSize() {
		return saveInfo.getString(FONT_SIZE, "中");
	}

	public boolean setSinaToken(String token) {
		saveEditor.putString(SHARE_SINA_TOKEN, token);
		return saveEditor.commit();
	}

	public String getSinaToken() {
		return saveInfo.getString(SHARE_SINA_TOKEN, "0");
	}

	public boolean setSinaSecret(String secret) {
		saveEditor.putString(SHARE_SINA_TOKEN_SECRET, secret);
		return saveEditor.commit();
	}

	public String getSinaSecret() {
		return saveInfo.getString(SHARE_SINA_TOKEN_SECRET, "0");
	}

	public boolean setSinaUid(String uid) {
		saveEditor.putString(SINA_UID, uid);
		return saveEditor.commit();
	}

	public String getSinaUid() {
		return saveInfo.getString(SINA_UID, "0");
	}

	public boolean setSinaName(String uname) {
		saveEditor.putString(SINA_UNAME, uname);
		return saveEditor.commit();
	}

	public String getSinaName() {
		return saveInfo.getString(SINA_UNAME, "0");
	}

	public boolean setHelpDetial(String value) {
		saveEditor.putString(ISFIRSTHELPDETIAL, value);
		return saveEditor.commit();
	}

	public String getHelpDetial() {
		return saveInfo.getString(ISFIRSTHELPDETIAL, "1");
	}
	
	public boolean setHelpNews(String value) {
		saveEditor.putString(ISFIRSTHELPNEWS, value);
		return saveEditor.commit();
	}

	public String getHelpNews() {
		return saveInfo.getString(ISFIRSTHELPNEWS, "1");
	}
	
	public boolean setHelpUpload(String value) {
		saveEditor.putString(ISFIRSTHELPUPLOAD, value);
		return saveEditor.commit();
	}

	public String getHelpUpload() {
		return saveInfo.getString(ISFIRSTHELPUPLOAD, "1");
	}
	
	public boolean setHelpHome(String value) {
		saveEditor.putString(ISFIRSTHELPHOME, value);
		return saveEditor.commit();
	}

	public String getHelpHome() {
		return saveInfo.getString(ISFIRSTHELPHOME, "1");
	}
}
