/*
 * Wraps one SQLite database, sinavin.db unless another name is given, whose tables come from the
 * definitions in SinaVinContract.Tables. open() must run before any other method, because it
 * builds the private helper and stores the writable handle that every query and write uses. Each
 * add method is an upsert on one natural key column: it updates the matching rows and inserts only
 * when none changed. It returns 0 without writing when the values lack that column. Read methods
 * return live cursors that the caller must close. cleanDatabase empties five of the tables and
 * reports how many rows it removed.
 */
package com.sina.vin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sina.vin.utils.Log;

import java.util.Set;

public class SinaVinDB {
	private static final String TAG = SinaVinDB.class.getSimpleName();

	/**
	 * Null until open() runs; close() and every data method dereference it or the handle it
	 * yields.
	 */
	private BlogDBOpenHelper mDBOpenHelper;
	/**
	 * The writable handle shared by all reads and writes; it is assigned only in open().
	 */
	private SQLiteDatabase mSQLiteDB;
	/**
	 * A blank name given to the two-argument constructor leaves this default in place.
	 */
	private String mDBName = "sinavin.db";

	private final Context mContext;

	public SinaVinDB(Context context) {

		mContext = context;

	}

	public SinaVinDB(Context context, String dbName) {

		mContext = context;
		if (!TextUtils.isEmpty(dbName)) {
			mDBName = dbName;
		}
	}

	public SinaVinDB open() {

		// The version is fixed at 1; opening a file stored with another version triggers
		// BlogDBOpenHelper.onUpgrade, which drops every table.
		mDBOpenHelper = new BlogDBOpenHelper(mContext, mDBName, null, 1);
		mSQLiteDB = mDBOpenHelper.getWritableDatabase();

		return this;
	}

	public void close() {

		// Closes the database through the helper; mSQLiteDB still refers to the closed handle, so
		// open() must run again before further use.
		mDBOpenHelper.close();
	}

	public void beginTransaction() {

		// The expected order is beginTransaction, the writes, setTransactionSuccessful, then
		// endTransaction; if the success mark is skipped, endTransaction rolls the writes back.
		mSQLiteDB.beginTransaction();
	}

	public void endTransaction() {

		// The inTransaction guard makes an extra endTransaction call do nothing instead of
		// throwing IllegalStateException.
		if (mSQLiteDB.inTransaction()) {
			mSQLiteDB.endTransaction();
		}
	}

	public void setTransactionSuccessful() {

		mSQLiteDB.setTransactionSuccessful();
	}

	/**
	 * 清空数据库
	 */
	public int cleanDatabase() {
		int sum = 0;
		// Each delete with a null where clause removes every row and returns the count removed;
		// for example, 3 brands and 10 car rows give 13. The imageurl table is not cleared.
		sum = sum + mSQLiteDB.delete("brandinfo", null, null);
		sum = sum + mSQLiteDB.delete("subbrand", null, null);
		sum = sum + mSQLiteDB.delete("carinfo", null, null);
		sum = sum + mSQLiteDB.delete("operationlog", null, null);
		sum = sum + mSQLiteDB.delete("uploadvinhistory", null, null);

		return sum;
	}

	/**
	 * 添加品牌 bid相同时 更新
	 */
	public long addBrand(ContentValues values) {
		long aff = 0;
		// For example, bid 5 with one existing row returns 1 from the update; with no row, the
		// insert returns the new row id, or -1 on failure.
		if (values.containsKey("bid")) {
			aff = updateBrand(values, "bid=?",
					new String[] { values.getAsString("bid") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("brandinfo", "", values);
				Log.e("addBrand_aff=" + aff);
			}
		}
		return aff;
	}

	public int updateBrand(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("brandinfo", values, whereClause, whereArgs);
	}

	public Cursor getBrand(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDB.query("brandinfo", projection, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public Cursor getBrandSum() {
		// The cursor holds a single row with one column, the row count.
		return mSQLiteDB.rawQuery("select count(*) from brandinfo", null);
	}

	public Cursor getAllBrand() {
		return mSQLiteDB.rawQuery("select * from brandinfo order by _id asc ",
				null);
	}

	public long addUpLoadVinHistory(ContentValues values) {
		long aff = 0;
		if (values.containsKey("vin")) {
			aff = updateUpLoadVinHistory(values, "vin=?",
					new String[] { values.getAsString("vin") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("uploadvinhistory", "", values);
				Log.e("addUpLoadVinHistory_aff=" + aff);
			}
		}
		return aff;
	}

	public int updateUpLoadVinHistory(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("uploadvinhistory", values, whereClause,
				whereArgs);
	}

	public Cursor getAllHistoryCarInfo() {
		return mSQLiteDB.rawQuery(
				"select * from uploadvinhistory order by _id asc ", null);
	}

	public Cursor getHistroyCarInfoByIsShow(String[] whereArgs) {
		String vin = whereArgs[0];
		String isShow = whereArgs[1];
		Cursor cursor;
		// The vin text -1 switches the filter to the isshow column; any other vin matches its own
		// rows.
		if ("-1".equals(vin)) {
			cursor = mSQLiteDB.rawQuery(
					"select * from uploadvinhistory where isshow=?",
					new String[] { String.valueOf(isShow) });
		} else {
			cursor = mSQLiteDB.rawQuery(
					"select * from uploadvinhistory where vin=?",
					new String[] { String.valueOf(vin) });
		}
		return cursor;
	}

	public Cursor getHistoryCarInfoSum() {
		return mSQLiteDB.rawQuery("select count(*) from uploadvinhistory",
				null);
	}

	public Cursor getHistoryCarInfo(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDB.query("uploadvinhistory", projection, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public long addImageURl(ContentValues values) {
		long aff = 0;
		// The imageurl column acts as the key, so storing the same URL again updates its row.
		if (values.containsKey("imageurl")) {
			aff = updateImageUrl(values, "imageurl=?",
					new String[] { values.getAsString("imageurl") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("imageurl", "", values);
			}
		}
		return aff;
	}

	public int updateImageUrl(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("imageurl", values, whereClause, whereArgs);
	}

	public Cursor getImageUrl(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDB.query("imageurl", projection, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public Cursor getImageUrlSum() {
		return mSQLiteDB.rawQuery("select count(*) from imageurl", null);
	}

	public Cursor getImageUrlByimageurl(String[] whereArgs) {
		String imageUrl = whereArgs[0];
		// Only the first argument is used; further entries are ignored.
		return mSQLiteDB.rawQuery("select * from imageurl where imageurl=?",
				new String[] { String.valueOf(imageUrl) });
	}

	/**
	 * 添加子品牌 bid相同时 更新
	 */
	public long addSubBrand(ContentValues values) {
		long aff = 0;
		if (values.containsKey("bid")) {
			aff = updateSubBrand(values, "bid=?",
					new String[] { values.getAsString("bid") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("subbrand", "", values);
			}
		}
		return aff;
	}

	public int updateSubBrand(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("subbrand", values, whereClause, whereArgs);
	}

	public Cursor getSubBrand(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDB.query("subbrand", projection, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public Cursor getSubBrandSum() {
		return mSQLiteDB.rawQuery("select count(*) from subbrand", null);
	}

	public Cursor getSubBrandByPage(String[] whereArgs) {
		// whereArgs[0] is the page size and whereArgs[1] is a page number counted from 1; for
		// example, 20 and 3 give offset 20 × 2 = 40. Non-numeric text throws
		// NumberFormatException.
		int offsetNum = Integer.parseInt(whereArgs[0])
				* (Integer.parseInt(whereArgs[1]) - 1);
		return mSQLiteDB.rawQuery("select * from subbrand order by _id asc "
				+ " limit " + whereArgs[0] + " offset " + offsetNum, null);
	}

	public Cursor getSubBrandByBid(String[] whereArgs) {
		String bid = whereArgs[0];
		return mSQLiteDB.rawQuery("select * from subbrand where bid=?",
				new String[] { String.valueOf(bid) });
	}

	/**
	 * 添加车型信息 subid相同时 更新
	 */
	public long addCarInfo(ContentValues values) {
		long aff = 0;
		// Car rows are keyed on subid, so two entries with the same subid share one row.
		if (values.containsKey("subid")) {
			aff = updateCarInfo(values, "subid=?",
					new String[] { values.getAsString("subid") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("carinfo", "", values);
			}
		}
		return aff;
	}

	public Cursor getCarInfoBySubid(String[] whereArgs) {
		String subid = whereArgs[0];
		return mSQLiteDB.rawQuery(
				"select * from carinfo where subid=?",
				new String[] { String.valueOf(subid) });
	}

	public int updateCarInfo(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("carinfo", values, whereClause, whereArgs);
	}

	public Cursor getCarInfo(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDB.query("carinfo", projection, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public Cursor getCarInfoSum() {
		return mSQLiteDB.rawQuery("select count(*) from carinfo", null);
	}

	public Cursor getCarInfoByPage(String[] whereArgs) {
		// The paging rule matches getSubBrandByPage: for example, size 10 and page 1 give offset
		// 0.
		int offsetNum = Integer.parseInt(whereArgs[0])
				* (Integer.parseInt(whereArgs[1]) - 1);
		return mSQLiteDB.rawQuery("select * from carinfo order by _id asc "
				+ " limit " + whereArgs[0] + " offset " + offsetNum, null);
	}

	public Cursor getCarInfoByBid(String[] whereArgs) {
		String bid = whereArgs[0];
		String collection = whereArgs[1];
		Cursor cursor;
		// The bid text -1 switches the filter to the collection column instead of bid.
		if ("-1".equals(bid)) {
			cursor = mSQLiteDB.rawQuery(
					"select * from carinfo where collection =?",
					new String[] { String.valueOf(collection) });
		} else {
			cursor = mSQLiteDB.rawQuery("select * from carinfo where bid=?",
					new String[] { String.valueOf(bid) });
		}
		return cursor;
	}

	public long addOperation(ContentValues values) {
		long aff = 0;
		// The key column identifies an operation row; the provider's operation/# path reads it
		// back by the same text.
		if (values.containsKey("key")) {
			aff = updateOperation(values, "key=?",
					new String[] { values.getAsString("key") });
			if (aff == 0) {
				aff = mSQLiteDB.insert("operationlog", "", values);
			}
		}
		return aff;
	}

	public Cursor getOperation(String key) {
		// A null key is passed as a bind argument.
		return mSQLiteDB.query("operationlog", null, "key=?",
				new String[] { key }, null, null, null);
	}

	public int updateOperation(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("operationlog", values, whereClause, whereArgs);
	}

	/**
	 * Builds the schema from the contract's table classes instead of fixed SQL.
	 */
	private class BlogDBOpenHelper extends SQLiteOpenHelper {

		public BlogDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {

			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Set<Class<? extends SinaVinContract.Tables.AbstractTable>> tables = SinaVinContract.Tables
					.getTables();
			for (Class<? extends SinaVinContract.Tables.AbstractTable> table : tables) {

				try {
					// Runs, in order, every statement the contract returns for this table.
					for (String statment : SinaVinContract.Tables
							.getCreateStatments(table)) {

						db.execSQL(statment);
					}
				} catch (Throwable e) {
				}
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Set<Class<? extends SinaVinContract.Tables.AbstractTable>> tables = SinaVinContract.Tables
					.getTables();
			for (Class<? extends SinaVinContract.Tables.AbstractTable> table : tables) {

				try {
					// Every contract table is dropped and then rebuilt by onCreate, so all stored
					// rows are lost on a version change.
					db.execSQL("DROP TABLE IF EXISTS "
							+ SinaVinContract.Tables.getTableName(table));
				} catch (Throwable e) {
				}
			}

			onCreate(db);
		}
	}
}
