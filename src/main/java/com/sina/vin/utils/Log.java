/*
 * Sends info and error messages to the Android log under one fixed tag.
 */
package com.sina.vin.utils;

public class Log {
    
    public static final String TAG = "sinavin";

    public static void i(String str) {
        android.util.Log.i(TAG, str);
    }

    public static void e(String str) {
        android.util.Log.e(TAG, str);
    }
    
    
}
