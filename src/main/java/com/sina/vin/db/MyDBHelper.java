/*
 * Opens the SQLite file named by DATABASE_NAME and, when it is first created, builds three tables
 * that share the same two text columns, Key and Value, used by MyDBHandle. When DATABASE_VERSION
 * changes, only the main table is dropped before onCreate runs again. copyDataBase works apart
 * from the helper's own file: it streams an asset database into the app's database directory under
 * DB_NAME, which is a different file from the one this helper opens.
 */
package com.sina.vin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.vin.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "traintickets.db";// 数据库
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 1;// 数据库版本号
	static final String TABLE_NAME = "trainticketstable";// 表名
	static final String TABLE_NAME_TEMP = "trainticketsTemp";// 存放json暂时数据
	static final String TABLE_NAME_TEMP_IMAGE = "trainticketsTempImage";// 存放图片url临时数据
	private static String DB_PATH = "/data/data/com.sina.vin/databases/";
	private static String DB_NAME = "sinavin.db";
	private static String ASSETS_NAME = "sinavinbid.db";
	private Context mContext;

	public MyDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表语句
		String sqlStr = "CREATE TABLE " + TABLE_NAME
				+ " (Key VARCHAR,Value VARCHAR);";
		// No key constraint is declared, so duplicate keys are allowed and each caller decides
		// whether to update or insert.
		db.execSQL(sqlStr);
		// 建表json数据table
		sqlStr = "CREATE TABLE " + TABLE_NAME_TEMP
				+ " (Key VARCHAR,Value VARCHAR);";
		db.execSQL(sqlStr);
		// 建表图片数据table
		sqlStr = "CREATE TABLE " + TABLE_NAME_TEMP_IMAGE
				+ " (Key VARCHAR,Value VARCHAR);";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + " ;";
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * 将assets中的数据库复制到应用的数据库目录
	 */
	public void copyDataBase() {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = mContext.getAssets().open(ASSETS_NAME);
			// getDatabasePath builds the target path inside this app's database directory from
			// DB_NAME.
			String outFileName = mContext.getDatabasePath(DB_NAME).getPath();
			Log.e("outFileName = " + outFileName);
			myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in chunks of up to 1024 bytes and stops when read returns -1 at end of
			// stream; a read of 0 also ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				Log.e("读入数据");
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (myOutput != null) {
					myOutput.close();
				}
				if (myInput != null) {
					myInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
