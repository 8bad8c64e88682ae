/*
 * Stores and looks up text key/value pairs in the three tables that MyDBHelper creates: a main
 * table, a temporary table and a temporary image table. Each data method opens the database
 * through the helper, runs one insert, update, query or delete, and closes it before returning,
 * reassigning the shared db field each time. Lookups return the Value of the first row whose Key
 * matches. updateData and insertTmepData keep existing keys by updating their rows and insert only
 * when the key is absent, while insertData and insertImageData always add a row. delectTempTable
 * empties both temporary tables and leaves the main table alone.
 */
package com.sina.vin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

public class MyDBHandle {
	private final static String TAG = "MyDBHandle";
	MyDBHelper mHelper;// 数据库帮助类
	/**
	 * Holds whichever database the most recent data method opened, so close() acts on that one.
	 */
	SQLiteDatabase db;// 数据库操作类

	public MyDBHandle(Context context) {
		// Only the helper is built here; no database file is opened until a data method runs.
		mHelper = new MyDBHelper(context);// 创建数据库打开对象
	}

	/**
	 * 插入数据 参数： Key：请求部分 Value: 请求反馈部分
	 */
	public void insertData(String Key, String Value) {
		// On first use this creates the file and runs MyDBHelper.onCreate, which builds all three
		// tables.
		db = mHelper.getWritableDatabase();// 创建或者打开数据库
		// 将数据插入数据库
		String sql = "insert into " + MyDBHelper.TABLE_NAME
				+ " (Key,Value)values (?,?)";
		// String.valueOf(String) turns a null argument into the four-letter text "null", so a null
		// key is stored and matched as that text rather than as SQL NULL.
		db.execSQL(sql, new Object[] { String.valueOf(Key),
				String.valueOf(Value) });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 查询数据库(由请求得到返回结果)
	 */
	public String getDataByRequestStr(String RequestStrs) {
		db = mHelper.getReadableDatabase();
		String key_NAME = "Key";
		String value_NAME = "Value";
		// Keeps its initial value when no row matches, so a miss and a stored empty value look the
		// same to callers.
		String ResponseStr = "";
		String[] columns = { key_NAME, value_NAME };
		Cursor cur = db.query(MyDBHelper.TABLE_NAME, columns, "Key=?",
				new String[] { String.valueOf(RequestStrs) }, null, null, null);
		// Only the first matching row is read, so extra rows with the same key added by insertData
		// are never returned.
		if (cur.moveToFirst()) {
			cur.getString(0);
			ResponseStr = cur.getString(1);
		}
		cur.close();
		db.close();
		return ResponseStr;
	}

	public void close() {
		// Throws NullPointerException if no data method has run yet, because db is only assigned
		// inside them.
		db.close();
	}

	/**
	 * 更新数据 先查看数据库中是否存在改keyString 如果存在 更新key相应的value值 如果不存在 添加数据库条目
	 * 
	 * @param key
	 * @param value
	 */
	public void updateData(String key, String value) {
		db = mHelper.getWritableDatabase();
		ContentValues ctValue = new ContentValues();
		ctValue.put("Value", value);
		// update returns how many rows changed. Every row with this key gets the new
		// value, and 0 means the key is absent, so the pair is inserted instead.
		int rowsChanged = db.update(MyDBHelper.TABLE_NAME, ctValue, "Key=?",
				new String[] { String.valueOf(key) });
		if (rowsChanged == 0) {
			// insertData opens and closes its own database and reassigns db, so the close below
			// acts on the handle insertData left behind.
			insertData(key, value);
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 数据缓存，将请求得到的数据临时放到一个表中,插表方法
	 */
	public void insertTmepData(String Key, String Value) {
		try {
			boolean isInsert = false;
			db = mHelper.getWritableDatabase();
			String key_NAME = "Key";
			String value_NAME = "Value";
			String[] columns = { key_NAME, value_NAME };
			Cursor cur = null;
			try {
				cur = db.query(MyDBHelper.TABLE_NAME_TEMP, columns, "Key=?",
						new String[] { String.valueOf(Key) }, null, null, null);
				// Presence is decided from the first matching row; a row whose Key reads as empty
				// text still counts as absent and leads to an insert.
				if (cur.moveToFirst()) {
					String keyResult = cur.getString(0);
					if (TextUtils.isEmpty(keyResult)) {
						isInsert = true;
					}
				} else {
					isInsert = true;
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				isInsert = true;// 出错时插入
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			String sql = "";
			Object[] bindArgs;
			if (isInsert) {// 执行插表方法
				sql = "insert into " + MyDBHelper.TABLE_NAME_TEMP
						+ " (Key,Value)values (?,?)";
				bindArgs = new Object[] { String.valueOf(Key),
						String.valueOf(Value) };
			} else {// 执行更新表方法
				sql = "update " + MyDBHelper.TABLE_NAME_TEMP + " set "
						+ value_NAME + "=? where " + key_NAME + "=?;";
				bindArgs = new Object[] { String.valueOf(Value),
						String.valueOf(Key) };
			}
			db.execSQL(sql, bindArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 缓存图片数据
	 * 
	 * @param Key
	 * @param Value
	 */
	public void insertImageData(String Key, String Value) {
		db = mHelper.getWritableDatabase();// 创建或者打开数据库
		// 将数据插入数据库
		String sql = "insert into " + MyDBHelper.TABLE_NAME_TEMP_IMAGE
				+ " (Key,Value)values (?,?)";
		// Always appends a row; storing the same key twice leaves two rows, and lookups return
		// only the first.
		db.execSQL(sql, new Object[] { String.valueOf(Key),
				String.valueOf(Value) });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 查询数据库(由请求得到返回结果)
	 */
	public String getTempDataByRequestStr(String RequestStrs) {
		db = mHelper.getReadableDatabase();
		String key_NAME = "Key";
		String value_NAME = "Value";
		String ResponseStr = "";
		String[] columns = { key_NAME, value_NAME };
		Cursor cur = null;
		try {
			cur = db.query(MyDBHelper.TABLE_NAME_TEMP, columns, "Key=?",
					new String[] { String.valueOf(RequestStrs) }, null, null,
					null);
			if (cur.moveToFirst()) {
				cur.getString(0);
				ResponseStr = cur.getString(1);
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.close();
		}

		return ResponseStr;
	}

	/**
	 * 查询数据库(由请求得到返回结果)
	 */
	public String getTempImageDataByRequestStr(String RequestStrs) {
		db = mHelper.getReadableDatabase();
		String key_NAME = "Key";
		String value_NAME = "Value";
		String ResponseStr = "";
		String[] columns = { key_NAME, value_NAME };
		Cursor cur = db.query(MyDBHelper.TABLE_NAME_TEMP_IMAGE, columns,
				"Key=?", new String[] { String.valueOf(RequestStrs) }, null,
				null, null);
		if (cur.moveToFirst()) {
			cur.getString(0);
			ResponseStr = cur.getString(1);
		}
		cur.close();
		db.close();
		return ResponseStr;
	}

	/**
	 * 清空临时表
	 */
	public void delectTempTable() {
		// Both deletes share one opened database, which is closed after the second delete.
		db = mHelper.getReadableDatabase();
		String sql = "delete from " + MyDBHelper.TABLE_NAME_TEMP;
		db.execSQL(sql);
		sql = "delete from " + MyDBHelper.TABLE_NAME_TEMP_IMAGE;
		db.execSQL(sql);
		db.close();
	}
}
