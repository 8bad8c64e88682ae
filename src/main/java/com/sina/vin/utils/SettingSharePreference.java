/*
 * Keeps settings in two SharedPreferences files. ServerSetting holds the mobile and Wi-Fi byte
 * counters, the limit and the limit date as ints. MESSAGE holds four flags stored as the strings
 * "true" or "false". Both preference objects are static and shared. Getters load them on first
 * use, but reset, updateLIMIT, updateLIMITDATE and the set methods use them without loading, so a
 * getter or initSharedPreferences must have run before those writes.
 */
package com.sina.vin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharePreference {
	private static final String SERVER_SETTING = "ServerSetting";
	private static final String PICTURECHECKBOX = "picturecheckbox";
	private static final String UPDATECHECKBOX = "updatecheckbox";
	private static final String LIMITCHECKBOX = "limitcheckbox";
	private static final String GPRS = "gprs";
	private static final String WIFI = "wifi";
	private static final String LIMIT = "limit";
	private static final String MESSAGE_SETTING = "MESSAGE";
	private static final String SHOW = "show";
	private static final String LIMITDATE = "limitdate";

	private static SharedPreferences prefs = null;

	private static SharedPreferences message = null;

	/**
	 * Loads both files only while prefs is null; message is assigned in the same step, so it
	 * counts as loaded whenever prefs is.
	 */
	private static void intSharedPreferences(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(SERVER_SETTING, Context.MODE_PRIVATE);
			message = context.getSharedPreferences(MESSAGE_SETTING, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Reloads both files every time, replacing any objects already held.
	 */
	public static void initSharedPreferences(Context context) {
		prefs = context.getSharedPreferences(SERVER_SETTING, Context.MODE_PRIVATE);
		message = context.getSharedPreferences(MESSAGE_SETTING, Context.MODE_PRIVATE);
	}

	public static int getGPRS(Context context) {
		intSharedPreferences(context);
		return prefs.getInt(GPRS, 0);
	}

	public static int getWIFI(Context context) {
		intSharedPreferences(context);
		return prefs.getInt(WIFI, 0);
	}
	
	  public static int getLIMIT(Context context){
		     intSharedPreferences(context);
		     return  prefs.getInt(LIMIT,0);
	 }
	  
	  
	   public static int getLIMITDATE(Context context){
		     intSharedPreferences(context);
		     return  prefs.getInt(LIMITDATE,0);
	 }
	   
	/**
	 * Adds to the stored total instead of replacing it: 300 stored plus 200 new gives 500. The sum
	 * is an int, so a total beyond Integer.MAX_VALUE wraps to a negative number.
	 */
	public static void updateGPRS(Context context, int gprsbytes) {
		int temp = getGPRS(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(GPRS, temp + gprsbytes);
		ed.commit();
	}
	
	/**
	 * Overwrites the counter with the given value, for example 0 to start counting again.
	 */
	public static void resetGPRS(Context context, int gprsbytes) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(GPRS, gprsbytes);
		ed.commit();
	}

	public static void updateWIFI(Context context, int wifebytes) {
		int temp = getWIFI(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(WIFI, temp + wifebytes);
		ed.commit();
	}
	
	public static void resetWIFI(Context context, int wifebytes) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(WIFI, wifebytes);
		ed.commit();
	}
	
	 /**
	  * The service compares this against the mobile counter divided by 1024 * 1024, so 50 here
	  * trips once 52428800 bytes are counted.
	  */
	 public static void updateLIMIT(Context context,int limit){
		     
		     SharedPreferences.Editor ed = prefs.edit();
		     ed.putInt(LIMIT, limit);
		     ed.commit();
	 }
	 
	 
	 public static void updateLIMITDATE(Context context,int limitdate){
		     
		     SharedPreferences.Editor ed = prefs.edit();
		     ed.putInt(LIMITDATE, limitdate);
		     ed.commit();
	 }
	
	 public static void setHasShow(Context context,boolean yes){
		    SharedPreferences.Editor ed = message.edit();
		    // The boolean is saved as text, so the getters return the strings "true" or "false",
		    // not booleans.
		    ed.putString(SHOW, yes+"");
		    ed.commit();
	 }
	 
	 public static String getHasShow(Context context){
		    intSharedPreferences(context);
		    return message.getString(SHOW, "false");
	 }
	 
	 
	 public static void setPictureCheckBox(Context context,boolean yes){
		    SharedPreferences.Editor ed = message.edit();
		    ed.putString(PICTURECHECKBOX, yes+"");
		    ed.commit();
	 }
	 
	 public static String getPictureCheckBox(Context context){
		    intSharedPreferences(context);
		    return message.getString(PICTURECHECKBOX, "false");
	 }
	 
	 
	 public static void setUpdateCheckBox(Context context,boolean yes){
		    SharedPreferences.Editor ed = message.edit();
		    ed.putString(UPDATECHECKBOX, yes+"");
		    ed.commit();
	 }
	 
	 public static String getUpdateCheckBox(Context context){
		    intSharedPreferences(context);
		    // Unlike the other flags, this one reads as "true" when it was never set.
		    return message.getString(UPDATECHECKBOX, "true");
	 }
	 
	 
	 public static void setLimitCheckBox(Context context,boolean yes){
		    SharedPreferences.Editor ed = message.edit();
		    ed.putString(LIMITCHECKBOX, yes+"");
		    ed.commit();
	 }
	 
	 public static String getLimitCheckBox(Context context){
		    intSharedPreferences(context);
		    return message.getString(LIMITCHECKBOX, "false");
	 }
	 
	 
	 
	 
}
