/*
 * Gives other components access to SinaVinDB's tables through content URIs under the com.sina.vin
 * authority. A static UriMatcher maps each registered path to an int code, and insert, delete and
 * query switch on that code to call one SinaVinDB method. A URI that a given operation does not
 * handle throws IllegalArgumentException. onCreate opens a single SinaVinDB, which every later
 * call shares. Successful inserts and cleanup deletes notify observers of the affected URI.
 */
package com.sina.vin.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.sina.vin.utils.Log;

public class SinaVinContentProvider extends ContentProvider {

	/**
	 * Basic types provided by {@link ContentProvider}.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/itotem.sinavin";

	/**
	 * getType returns this only for the operation path.
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/itotem.sinavin";

	/**
	 * A URI that matches no pattern yields NO_MATCH and falls into the default branch of each
	 * switch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Only the uniqueness of these codes matters, since each is used only as a switch label.
	 */
	private static final int BRAND_INFO = 0x11;
	private static final int BRAND_INFO_ALL = 0x12;
	private static final int BRAND_SUB = 0x21;
	private static final int BRAND_SUB_BY_BID = 0x22;
	private static final int BRAND_INFO_ALL_URI_NEW = 0x44;
	private static final int BRAND_SUB_BY_BID_URI_NEW = 0x55;
	private static final int BRAND_CAR_INFO = 0x31;
	private static final int BRAND_CAR_INFO_BY_BID = 0x32;
	private static final int BRAND_CAR_IFNO_BY_SUBID = 0x33;
	private static final int OPERATION = 1000;
	private static final int OPERATION_KEY = 1001;

	private static final int CLEAN_DB = 1200;
	private static final int HISTORY = 2000;
	private static final int IMAGE = 3000;

	static {
		sURIMatcher.addURI("com.sina.vin", "brand_info/", BRAND_INFO);
		sURIMatcher.addURI("com.sina.vin", "brand_info_all/", BRAND_INFO_ALL);
		sURIMatcher.addURI("com.sina.vin", "brand_sub/", BRAND_SUB);
		sURIMatcher.addURI("com.sina.vin", "brand_sub_by_bid/",
				BRAND_SUB_BY_BID);

		sURIMatcher.addURI("com.sina.vin", "brand_info_all_uri_new/",
				BRAND_INFO_ALL_URI_NEW);

		sURIMatcher.addURI("com.sina.vin", "brand_sub_by_bid_uri_new/",
				BRAND_SUB_BY_BID_URI_NEW);

		sURIMatcher.addURI("com.sina.vin", "brand_carinfo/", BRAND_CAR_INFO);
		sURIMatcher.addURI("com.sina.vin", "brand_car_info_by_bid/",
				BRAND_CAR_INFO_BY_BID);
		sURIMatcher.addURI("com.sina.vin", "brand_car_info_by_subid/",
				BRAND_CAR_IFNO_BY_SUBID);

		// operation_uri
		sURIMatcher.addURI("com.sina.vin", "operation/", OPERATION);
		// The # wildcard matches one numeric segment, which query passes on as the operation key.
		sURIMatcher.addURI("com.sina.vin", "operation/#", OPERATION_KEY);

		// 清空数据库
		sURIMatcher.addURI("com.sina.vin", "clean/", CLEAN_DB);

		sURIMatcher.addURI("com.sina.vin", "history_carinfo/", HISTORY);

		sURIMatcher.addURI("com.sina.vin", "image_url/", IMAGE);
	}

	private SinaVinDB sinavinDB;

	@Override
	public boolean onCreate() {
		// The database is opened at provider start, which creates the tables on first run.
		sinavinDB = new SinaVinDB(getContext());
		sinavinDB.open();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		Log.e("getType_uri=" + uri);
		// Only OPERATION has a type; all other paths, including operation/#, throw.
		switch (sURIMatcher.match(uri)) {
		case OPERATION: {
			return CONTENT_ITEM_TYPE;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long result;
		Uri resultUri;
		// The add methods update rows that share the values' key column and insert only when none
		// changed.
		switch (sURIMatcher.match(uri)) {
		case BRAND_INFO: {
			result = sinavinDB.addBrand(values);
			resultUri = buildResultUri("brand_info/", result);
			break;
		}
		case BRAND_SUB: {
			result = sinavinDB.addSubBrand(values);
			resultUri = buildResultUri("brand_sub/", result);
			break;
		}
		case BRAND_CAR_INFO: {
			result = sinavinDB.addCarInfo(values);
			resultUri = buildResultUri("brand_carinfo/", result);
			break;
		}
		case OPERATION: {
			result = sinavinDB.addOperation(values);
			resultUri = buildResultUri("operation/", result);
			break;
		}
		case HISTORY: {
			result = sinavinDB.addUpLoadVinHistory(values);
			resultUri = buildResultUri("history_carinfo/", result);
			break;
		}
		case IMAGE: {
			result = sinavinDB.addImageURl(values);
			resultUri = buildResultUri("image_url/", result);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// -1 means the insert failed, and 0 means the values had no key column, so nothing was
		// written. When existing rows were updated instead, result is the number of updated rows,
		// and that number becomes the last path segment.
		if (result == 0 || result == -1) {// 创建失败
			resultUri = null;
		} else {// 创建成功
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (sURIMatcher.match(uri)) {
		case CLEAN_DB: {
			// Deletes every row from five tables; observers are notified only when at least one
			// row was removed.
			int result = sinavinDB.cleanDatabase();
			if (result > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return result;
		}

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		switch (sURIMatcher.match(uri)) {
		// Both new paths, like the subid path below, query car info by subid, using
		// selectionArgs[0] as the subid.
		case BRAND_INFO_ALL_URI_NEW: {
			cursor = sinavinDB.getCarInfoBySubid(selectionArgs);
			break;
		}
		case BRAND_SUB_BY_BID_URI_NEW: {
			cursor = sinavinDB.getCarInfoBySubid(selectionArgs);
			break;
		}
		case BRAND_INFO_ALL: {
			cursor = sinavinDB.getAllBrand();
			break;
		}
		case BRAND_SUB_BY_BID: {
			cursor = sinavinDB.getSubBrandByBid(selectionArgs);
			break;
		}
		case BRAND_CAR_INFO_BY_BID: {
			cursor = sinavinDB.getCarInfoByBid(selectionArgs);
			break;
		}
		case BRAND_CAR_IFNO_BY_SUBID: {
			cursor = sinavinDB.getCarInfoBySubid(selectionArgs);
			break;
		}
		case OPERATION: {
			// The raw selection string is used as the key value itself, not as an SQL where
			// clause.
			cursor = sinavinDB.getOperation(selection);
			break;
		}
		case OPERATION_KEY: {
			// For example, operation/42 looks up the row whose key is the text 42.
			String lastSegment = uri.getLastPathSegment();
			cursor = sinavinDB.getOperation(lastSegment);
			break;
		}
		case HISTORY: {
			// selectionArgs needs two entries, vin and isshow, even when only one is used, or
			// SinaVinDB throws ArrayIndexOutOfBoundsException.
			cursor = sinavinDB.getHistroyCarInfoByIsShow(selectionArgs);
			break;
		}
		case IMAGE: {
			cursor = sinavinDB.getImageUrlByimageurl(selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (sURIMatcher.match(uri)) {
		case CLEAN_DB: {
			// Nothing is written on this path; result stays 0, so no notification is sent and 0 is
			// returned.
			if (result > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			return result;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		sURIMatcher.match(uri);

		// The base implementation calls insert once per entry and returns the number of entries,
		// so the count includes entries whose insert returned null.
		int result = super.bulkInsert(uri, values);

		if (result > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return result;
	}

	private Uri buildResultUri(String path, long result) {
		// The returned URI has the given path followed by the result as the last segment, under
		// the com.sina.vin authority; for example, brand_info/ with 7 ends in brand_info and 7.
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.authority("com.sina.vin");
		builder.path(path);
		builder.appendPath(String.valueOf(result));
		return builder.build();
	}

}
