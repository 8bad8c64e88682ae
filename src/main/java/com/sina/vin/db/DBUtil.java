/*
 * Static helpers that store and read the app's brand, sub-brand, car, history, image-URL and
 * operation data through a ContentProvider at authority com.sina.vin. Each write turns an entity
 * into ContentValues, copying only its non-null fields, and inserts that at one of the URI
 * constants. Each read queries a URI and maps the named cursor columns back into new entity
 * objects. Writes and reads both nest: a brand insert first inserts its sub-brands, and each
 * sub-brand insert first inserts its cars. getAllBrand walks the same tree back through
 * getBrandCarList and getCarInfoList. Most queries pass their filter values only as selectionArgs
 * with a null selection, so which rows match is decided by how the provider handles each path.
 */
package com.sina.vin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.Uri.Builder;

import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.ImageUrl;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.utils.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DBUtil {

	/**
	 * Each constant is a content URI whose path is how the provider tells the tables and queries
	 * apart. Reads and writes must use the constant that matches what they want.
	 */
	public static final Uri BRAND_INFO_URI = build("brand_info/");
	public static final Uri BRAND_INFO_ALL_URI = build("brand_info_all/");
	public static final Uri BRAND_INFO_ALL_URI_NEW = build("brand_info_all_uri_new/");
	public static final Uri BRAND_SUB_URI = build("brand_sub/");
	public static final Uri BRAND_SUB_BY_BID_URI = build("brand_sub_by_bid/");
	public static final Uri BRAND_SUB_BY_BID_URI_NEW = build("brand_sub_by_bid_uri_new/");
	/**
	 * Same path as BRAND_CAR_IFNO_UPDATE_URI, so the provider sees both as one URI.
	 */
	public static final Uri BRAND_CAR_IFNO_URI = build("brand_carinfo/");
	public static final Uri BRAND_CAR_IFNO_UPDATE_URI = build("brand_carinfo/");
	public static final Uri BRAND_CAR_INFO_BY_BID_URI = build("brand_car_info_by_bid/");
	public static final Uri BRAND_CAR_INFO_BY_SUBID_URI = build("brand_car_info_by_subid/");
	public static final Uri OPERATION_URI = build("operation/");
	public static final Uri CLEAN_DB_URI = build("clean/");
	public static final Uri HISTORY_INFO_URI = build("history_carinfo/");
	public static final Uri IMAGE_URL = build("image_url/");

	/**
	 * appendPath adds id as one more encoded path segment after path. For example,
	 * build("brand_info/", "7") gives the brand_info path followed by the segment 7.
	 */
	public static Uri build(String path, String id) {
		Builder builder = new Builder();
		builder.scheme("content");
		builder.authority("com.sina.vin");
		builder.path(path);
		builder.appendPath(id);
		return builder.build();
	}

	public static Uri build(String path) {
		Builder builder = new Builder();
		builder.scheme("content");
		builder.authority("com.sina.vin");
		builder.path(path);
		return builder.build();
	}

	/**
	 * 批量保存所有品牌信息
	 * 
	 * @param context
	 * @param list
	 */
	public static void addBrandInfoList(final Context context,
			ArrayList<BrandInfo> list) {
		// Each call cascades. addBrandInfo also inserts that brand's sub-brands and their cars, so
		// one brand can cause many provider inserts.
		for (BrandInfo info : list) {
			addBrandInfo(context, info);
		}
	}

	// 保存单个品牌信息
	public static void addBrandInfo(Context context, BrandInfo info) {
		// getBrandInfo runs before insert, because it is evaluated as an argument. Its nested
		// sub-brand inserts therefore reach the provider before this brand row does.
		context.getContentResolver()
				.insert(BRAND_INFO_URI, getBrandInfo(context, info));
	}

	/**
	 * Despite its name, this method writes to the database: besides building the values it inserts
	 * info.brand_list. Fields left null are not put at all, so those columns get whatever the
	 * provider or table supplies.
	 */
	public static ContentValues getBrandInfo(Context mContext, BrandInfo info) {
		ContentValues cv = new ContentValues();
		if (info.bid != null) {
			cv.put("bid", info.bid);
		}
		if (info.cname != null) {
			cv.put("cname", info.cname);
		}
		if (info.chinese != null) {
			cv.put("chinese", info.chinese);
		}
		if (info.logo != null) {
			cv.put("logo", info.logo);
		}
		if (info.logo_big != null) {
			cv.put("logo_big", info.logo_big);
		}
		if (info.url != null) {
			cv.put("url", info.url);
		}
		if (info.rbid1 != null) {
			cv.put("rbid1", info.rbid1);
		}
		if (info.rbid2 != null) {
			cv.put("rbid2", info.rbid2);
		}
		if (info.rbid3 != null) {
			cv.put("rbid3", info.rbid3);
		}
		if (info.rbid4 != null) {
			cv.put("rbid4", info.rbid4);
		}

		// This is the only use of mContext here. The sub-brands are inserted as a side effect of
		// building the brand's values.
		if (info.brand_list != null) {
			addSubBrandList(mContext, info.brand_list);
		}

		return cv;
	}

	/**
	 * 获取所有品牌
	 * 
	 * @param context
	 * @return ArrayList<BrandInfo>
	 */
	@SuppressLint("Range")
	public static ArrayList<BrandInfo> getAllBrand(Context context) {

		// @SuppressLint("Range") only silences the lint warning that getColumnIndex may return -1.
		// The reads below assume every named column exists in the cursor.
		ArrayList<BrandInfo> list = new ArrayList<BrandInfo>();
		
		Log.e("BRAND_INFO_ALL_URI = " + BRAND_INFO_ALL_URI);
		
		// A null projection returns all columns. With no selection arguments, the provider is
		// asked for every brand row.
		Cursor cursor = context.getContentResolver().query(
				BRAND_INFO_ALL_URI,
				null,
				null,
				null,
				null);

		BrandInfo mBrandInfo = null;
		while (cursor.moveToNext()) {
			mBrandInfo = new BrandInfo();
			mBrandInfo.bid = cursor.getString(cursor
					.getColumnIndex("bid"));
			mBrandInfo.cname = cursor.getString(cursor
					.getColumnIndex("cname"));
			mBrandInfo.chinese = cursor.getString(cursor
					.getColumnIndex("chinese"));
			mBrandInfo.logo = cursor.getString(cursor
					.getColumnIndex("logo"));
			mBrandInfo.logo_big = cursor.getString(cursor
					.getColumnIndex("logo_big"));
			mBrandInfo.url = cursor.getString(cursor
					.getColumnIndex("url"));

			mBrandInfo.rbid1 = cursor.getString(cursor
					.getColumnIndex("rbid1"));
			mBrandInfo.rbid2 = cursor.getString(cursor
					.getColumnIndex("rbid2"));
			mBrandInfo.rbid3 = cursor.getString(cursor
					.getColumnIndex("rbid3"));
			mBrandInfo.rbid4 = cursor.getString(cursor
					.getColumnIndex("rbid4"));

			mBrandInfo.brand_list = new ArrayList<BrandCarList>();
			
			// rbid1 to rbid4 are up to four sub-brand bids, and null or "0" marks an empty slot.
			// Each filled slot runs one sub-brand query plus one car query per sub-brand found.
			// For example, two brands with three filled slots each cost at least 6 sub-brand
			// queries on top of the main one.
			if (mBrandInfo.rbid1 != null && !"0".equals(mBrandInfo.rbid1)) {
				ArrayList<BrandCarList> list1 = getBrandCarList(context,
						mBrandInfo.rbid1);
				mBrandInfo.brand_list.addAll(list1);
			}
			if (mBrandInfo.rbid2 != null && !"0".equals(mBrandInfo.rbid2)) {
				ArrayList<BrandCarList> list2 = getBrandCarList(context,
						mBrandInfo.rbid2);
				mBrandInfo.brand_list.addAll(list2);
			}
			if (mBrandInfo.rbid3 != null && !"0".equals(mBrandInfo.rbid3)) {
				ArrayList<BrandCarList> list3 = getBrandCarList(context,
						mBrandInfo.rbid3);
				mBrandInfo.brand_list.addAll(list3);
			}
			if (mBrandInfo.rbid4 != null && !"0".equals(mBrandInfo.rbid4)) {
				ArrayList<BrandCarList> list4 = getBrandCarList(context,
						mBrandInfo.rbid4);
				mBrandInfo.brand_list.addAll(list4);
			}

			list.add(mBrandInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取pbid下所有品牌
	 * 
	 * @param context
	 * @param pbid
	 * @return ArrayList<BrandCarList>
	 */
	@SuppressLint("Range")
	public static ArrayList<BrandCarList> getAllSubBrandByPbid(Context context,
			String pbid) {

		Log.e("BRAND_INFO_ALL_URI = " + BRAND_INFO_ALL_URI);
		// pbid is sent as a selection argument, but the loop below still compares bid in Java. The
		// result is therefore correct only for rows the provider returns.
		Cursor cursorPBID = context.getContentResolver().query(
				BRAND_INFO_ALL_URI,
				null,
				null,
				new String[] { pbid },
				null);
		Log.e("cursor列表 = " + cursorPBID.getCount());

		// One BrandInfo is reused for every row. bid is overwritten on each row, and the other
		// fields are filled only for the match. If nothing matches, the returned list is empty.
		BrandInfo mBrandInfo = new BrandInfo();
		mBrandInfo.brand_list = new ArrayList<BrandCarList>();
		while (cursorPBID.moveToNext()) {
			mBrandInfo.bid = cursorPBID.getString(cursorPBID
					.getColumnIndex("bid"));
			Log.e("brandInfo.bid = " + mBrandInfo.bid);
			// The first row whose bid equals pbid fills the remaining fields and gets a fresh
			// brand_list. Rows before it only overwrite bid.
			if (mBrandInfo.bid.equals(pbid)) {
				mBrandInfo.cname = cursorPBID.getString(cursorPBID
						.getColumnIndex("cname"));
				mBrandInfo.chinese = cursorPBID.getString(cursorPBID
						.getColumnIndex("chinese"));
				mBrandInfo.logo = cursorPBID.getString(cursorPBID
						.getColumnIndex("logo"));
				mBrandInfo.logo_big = cursorPBID.getString(cursorPBID
						.getColumnIndex("logo_big"));
				mBrandInfo.url = cursorPBID.getString(cursorPBID
						.getColumnIndex("url"));

				mBrandInfo.rbid1 = cursorPBID.getString(cursorPBID
						.getColumnIndex("rbid1"));
				mBrandInfo.rbid2 = cursorPBID.getString(cursorPBID
						.getColumnIndex("rbid2"));
				mBrandInfo.rbid3 = cursorPBID.getString(cursorPBID
						.getColumnIndex("rbid3"));
				mBrandInfo.rbid4 = cursorPBID.getString(cursorPBID
						.getColumnIndex("rbid4"));

				mBrandInfo.brand_list = new ArrayList<BrandCarList>();

				if (mBrandInfo.rbid1 != null && !"0".equals(mBrandInfo.rbid1)) {
					ArrayList<BrandCarList> list1 = getBrandCarList(context,
							mBrandInfo.rbid1);
					mBrandInfo.brand_list.addAll(list1);
				}
				if (mBrandInfo.rbid2 != null && !"0".equals(mBrandInfo.rbid2)) {
					ArrayList<BrandCarList> list2 = getBrandCarList(context,
							mBrandInfo.rbid2);
					mBrandInfo.brand_list.addAll(list2);
				}
				if (mBrandInfo.rbid3 != null && !"0".equals(mBrandInfo.rbid3)) {
					ArrayList<BrandCarList> list3 = getBrandCarList(context,
							mBrandInfo.rbid3);
					mBrandInfo.brand_list.addAll(list3);
				}
				if (mBrandInfo.rbid4 != null && !"0".equals(mBrandInfo.rbid4)) {
					ArrayList<BrandCarList> list4 = getBrandCarList(context,
							mBrandInfo.rbid4);
					mBrandInfo.brand_list.addAll(list4);
				}
				// The scan stops at the first match, so any later duplicate rows for the same pbid
				// are ignored.
				break;
			}
		}
		cursorPBID.close();

		// Only the sub-brand list is returned, not the brand itself.
		return mBrandInfo.brand_list;

	}

	/**
	 * 批量增加所有子品牌信息
	 * 
	 * @param context
	 * @param list
	 */
	public static void addSubBrandList(final Context context,
			ArrayList<BrandCarList> list) {
		// Each sub-brand insert also inserts its cars before the sub-brand row, through
		// getSubBrand.
		for (BrandCarList info : list) {
			addSubBrand(context, info);
		}

	}

	/**
	 * 保存子品牌下信息
	 * 
	 * @param context
	 * @param info
	 */
	public static void addSubBrand(Context context, BrandCarList info) {
		context.getContentResolver().insert(BRAND_SUB_URI,
				getSubBrand(context, info));
	}

	/**
	 * Like getBrandInfo, this has a side effect: a non-null subbrand_list is inserted into the car
	 * table while the values are built.
	 */
	public static ContentValues getSubBrand(Context mContext,
			BrandCarList brandCarList) {
		ContentValues cv = new ContentValues();
		if (brandCarList.bid != null) {
			cv.put("bid", brandCarList.bid);
		}
		if (brandCarList.pbid != null) {
			cv.put("pbid", brandCarList.pbid);
		}
		if (brandCarList.cname != null) {
			cv.put("cname", brandCarList.cname);
		}

		if (brandCarList.subbrand_list != null) {
			addCarInfoList(mContext, brandCarList.subbrand_list);
		}

		return cv;
	}

	/**
	 * 根据bid获取pbid
	 * 
	 * @param context
	 * @param bid
	 * @return String
	 */
	@SuppressLint("Range")
	public static String getSubBrandPbid(Context context, String bid) {

		String pbid = null;
		// The same BRAND_SUB_BY_BID_URI query as getBrandCarList, but only the pbid column of the
		// first row is used.
		Cursor cursorPBID = context.getContentResolver().query(
				BRAND_SUB_BY_BID_URI,
				null,
				null,
				new String[] { bid },
				null);

		Log.e("cursorPBID = " + cursorPBID.getCount());

		// Only the first row is read, even when several rows match the bid. With no row, pbid
		// stays null.
		if (cursorPBID.moveToFirst()) {
			pbid = cursorPBID.getString(cursorPBID
					.getColumnIndex("pbid"));
		}
		cursorPBID.close();
		Log.e("pbid = " + pbid);

		return pbid;
	}

	/**
	 * 根据bid获取品牌列表
	 * 
	 * @param context
	 * @param bid
	 * @return ArrayList<BrandCarList>
	 */
	@SuppressLint("Range")
	public static ArrayList<BrandCarList> getBrandCarList(Context context,
			String bid) {
		// Here bid is the sub-brand key taken from a brand's rbid slot. Every row returned becomes
		// one BrandCarList with its cars loaded.
		ArrayList<BrandCarList> list = new ArrayList<BrandCarList>();
		Cursor cursor = context.getContentResolver().query(
				BRAND_SUB_BY_BID_URI,
				null,
				null,
				new String[] { bid },
				null);
		BrandCarList s = null;
		while (cursor.moveToNext()) {
			s = new BrandCarList();
			s.bid = cursor.getString(cursor
					.getColumnIndex("bid"));

			s.pbid = cursor.getString(cursor
					.getColumnIndex("pbid"));
			s.cname = cursor.getString(cursor
					.getColumnIndex("cname"));
			// The collection argument "0" is passed to the car query, so the cars loaded here are
			// the ones the provider matches for collection 0.
			s.subbrand_list = getCarInfoList(context, s.bid, "0");
			list.add(s);
		}
		cursor.close();

		return list;
	}

	/**
	 * 保存图片地址信息
	 * 
	 * @param context
	 * @param mImageUrl
	 */
	public static void addImageUrl(Context context, ImageUrl mImageUrl) {
		context.getContentResolver().insert(IMAGE_URL,
				getImageUrl(context, mImageUrl));
	}

	/**
	 * Only non-null fields are put. An ImageUrl with both fields null inserts an empty
	 * ContentValues.
	 */
	public static ContentValues getImageUrl(Context mContext,
			ImageUrl mImageUrl) {
		ContentValues cv = new ContentValues();
		if (mImageUrl.imageurl != null) {
			cv.put("imageurl", mImageUrl.imageurl);
		}
		if (mImageUrl.imagepath != null) {
			cv.put("imagepath", mImageUrl.imagepath);
		}

		return cv;
	}

	/**
	 * 根据imgUrl获取相应的ImageUrl列表
	 * 
	 * @param context
	 * @param imgUrl
	 * @return ArrayList<ImageUrl>
	 */
	@SuppressLint("Range")
	public static ArrayList<ImageUrl> getAllImageUrl(Context context,
			String imgUrl) {
		ArrayList<ImageUrl> list = new ArrayList<ImageUrl>();
		// imgUrl is passed only as a selection argument. Every row the provider returns is added,
		// so duplicates for the same URL all appear in the list.
		Cursor cursor = context.getContentResolver().query(IMAGE_URL,
				null,// 返回所有列的数据
				null,
				new String[] { imgUrl },
				null);

		ImageUrl mImageUrl = null;
		while (cursor.moveToNext()) {
			mImageUrl = new ImageUrl();
			mImageUrl.imageurl = cursor.getString(cursor
					.getColumnIndex("imageurl"));
			mImageUrl.imagepath = cursor.getString(cursor
					.getColumnIndex("imagepath"));
			list.add(mImageUrl);
		}
		cursor.close();

		return list;
	}

	/**
	 * 批量增加所有车系信息
	 * 
	 * @param context
	 * @param list
	 */
	public static void addCarInfoList(final Context context,
			final ArrayList<CarInfo> list) {

		// Inserts run one by one, with one provider call per car.
		for (CarInfo info : list) {
			addCarinfo(context, info);
		}
	}

	/**
	 * 保存车系信息
	 * 
	 * @param context
	 * @param info
	 */
	public static Uri addCarinfo(Context context, CarInfo info) {
		// All cars are written to the brand_carinfo path, which is shared with
		// BRAND_CAR_IFNO_UPDATE_URI.
		Uri uri = context.getContentResolver().insert(BRAND_CAR_IFNO_URI,
				getCarInfo(info));
		Log.e("addCarinfoUri=" + uri.toString());
		return uri;
	}

	/**
	 * The string fields are written only when non-null. collection is written on every call, so
	 * every inserted car row carries a collection value.
	 */
	public static ContentValues getCarInfo(CarInfo info) {
		ContentValues cv = new ContentValues();
		if (info.subid != null) {
			cv.put("subid", info.subid);
		}
		if (info.gid != null) {
			cv.put("gid", info.gid);
		}
		if (info.bid != null) {
			cv.put("bid", info.bid);
		}
		if (info.cname != null) {
			cv.put("cname", info.cname);
		}
		if (info.stylelist != null) {
			cv.put("stylelist", info.stylelist);
		}
		if (info.focus_img_lists != null) {
			cv.put("focus_img_lists", info.focus_img_lists);
		}
		if (info.hit_standard != null) {
			cv.put("hit_standard", info.hit_standard);
		}
		if (info.bbs != null) {
			cv.put("bbs", info.bbs);
		}
		if (info.outprice != null) {
			cv.put("outprice", info.outprice);
		}
		if (info.price_area != null) {
			cv.put("price_area", info.price_area);
		}
		if (info.pub_price_area != null) {
			cv.put("pub_price_area", info.pub_price_area);
		}
		if (info.effluent_standard != null) {
			cv.put("effluent_standard", info.effluent_standard);
		}
		if (info.market_report != null) {
			cv.put("market_report", info.market_report);
		}
		if (info.auto_type != null) {
			cv.put("auto_type", info.auto_type);
		}
		if (info.act_price != null) {
			cv.put("act_price", info.act_price);
		}
		if (info.environment_policy != null) {
			cv.put("environment_policy", info.environment_policy);
		}
		if (info.initial_miles != null) {
			cv.put("initial_miles", info.initial_miles);
		}
		if (info.spell != null) {
			cv.put("spell", info.spell);
		}
		if (info.clicks != null) {
			cv.put("clicks", info.clicks);
		}
		if (info.secondhand != null) {
			cv.put("secondhand", info.secondhand);
		}
		cv.put("collection", info.collection);
		return cv;
	}

	/**
	 * 通过subid获取是否是我的收藏车
	 * 
	 * @param context
	 * @param subid 查询条件
	 * @return return true:是我的爱车 false:不是我的爱车
	 */
	@SuppressLint("Range")
	public static boolean isCarInfoCollection(Context context, String subid) {

		// The default 0 means that a subid with no rows reports false.
		int collection = 0;

		Cursor cursor = context.getContentResolver().query(
				BRAND_CAR_INFO_BY_SUBID_URI,
				null,
				null,
				new String[] { subid },
				null);

		// Every row overwrites collection, so only the last row returned decides the result. For
		// example, rows with collection 1 then 0 give false.
		while (cursor.moveToNext()) {
			collection = cursor.getInt(cursor
					.getColumnIndex("collection"));
		}
		cursor.close();

		if (collection == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 通过bid和collection获取车系列表信息
	 * 
	 * @param context
	 * @param bid 品牌的id
	 * @param collection 是否收藏此车
	 * @return ArrayList<CarInfo>
	 */
	@SuppressLint("Range")
	public static ArrayList<CarInfo> getCarInfoList(Context context,
			String bid, String collection) {

		// The arguments go to the provider in the order bid, collection. Swapping them changes
		// what the query matches.
		ArrayList<CarInfo> list = new ArrayList<CarInfo>();

		Cursor cursor = context.getContentResolver().query(
				BRAND_CAR_INFO_BY_BID_URI,
				null,
				null,
				new String[] { bid, collection },
				null);

		CarInfo ci = null;
		while (cursor.moveToNext()) {
			ci = new CarInfo();

			ci.subid = cursor.getString(cursor.getColumnIndex("subid"));
			ci.gid = cursor.getString(cursor.getColumnIndex("gid"));
			ci.bid = cursor.getString(cursor.getColumnIndex("bid"));
			ci.cname = cursor.getString(cursor.getColumnIndex("cname"));
			ci.stylelist = cursor.getString(cursor
					.getColumnIndex("stylelist"));
			ci.focus_img_lists = cursor.getString(cursor
					.getColumnIndex("focus_img_lists"));
			ci.hit_standard = cursor.getString(cursor
					.getColumnIndex("hit_standard"));
			ci.bbs = cursor.getString(cursor.getColumnIndex("bbs"));
			ci.outprice = cursor
					.getString(cursor.getColumnIndex("outprice"));
			ci.price_area = cursor.getString(cursor
					.getColumnIndex("price_area"));
			ci.pub_price_area = cursor.getString(cursor
					.getColumnIndex("pub_price_area"));
			ci.effluent_standard = cursor.getString(cursor
					.getColumnIndex("effluent_standard"));
			ci.market_report = cursor.getString(cursor
					.getColumnIndex("market_report"));
			ci.auto_type = cursor.getString(cursor
					.getColumnIndex("auto_type"));
			ci.act_price = cursor.getString(cursor
					.getColumnIndex("act_price"));
			ci.environment_policy = cursor.getString(cursor
					.getColumnIndex("environment_policy"));
			ci.initial_miles = cursor.getString(cursor
					.getColumnIndex("initial_miles"));
			ci.spell = cursor.getString(cursor.getColumnIndex("spell"));
			ci.clicks = cursor.getString(cursor.getColumnIndex("clicks"));
			ci.secondhand = cursor.getString(cursor
					.getColumnIndex("secondhand"));
			// collection is read as an int, the same type getCarInfo writes and
			// isCarInfoCollection compares with 1.
			ci.collection = cursor.getInt(cursor
					.getColumnIndex("collection"));
			list.add(ci);
		}
		cursor.close();
		return list;
	}

	/**
	 * 新增历史数据
	 * @param context
	 * @param mUpLoadVinHistory :历史数据
	 * @return 插入后的Uri
	 */
	public static Uri addHistory(Context context,
			UpLoadVinHistory mUpLoadVinHistory) {
		// Returns the Uri the provider gives for the new history row. Nothing here checks for
		// duplicate vin rows before inserting.
		return context.getContentResolver().insert(HISTORY_INFO_URI,
				getHistory(mUpLoadVinHistory));
	}

	public static ContentValues getHistory(UpLoadVinHistory mUpLoadVinHistory) {

		ContentValues cv = new ContentValues();

		if (mUpLoadVinHistory.carid != null) {
			cv.put("carid", mUpLoadVinHistory.carid);
		}
		if (mUpLoadVinHistory.carname != null) {
			cv.put("carname", mUpLoadVinHistory.carname);
		}
		if (mUpLoadVinHistory.sinauid != null) {
			cv.put("sinauid", mUpLoadVinHistory.sinauid);
		}
		if (mUpLoadVinHistory.sinauname != null) {
			cv.put("sinauname", mUpLoadVinHistory.sinauname);
		}
		if (mUpLoadVinHistory.subid != null) {
			cv.put("subid", mUpLoadVinHistory.subid);
		}
		if (mUpLoadVinHistory.subname != null) {
			cv.put("subname", mUpLoadVinHistory.subname);
		}
		if (mUpLoadVinHistory.vin != null) {
			cv.put("vin", mUpLoadVinHistory.vin);
		}
		if (mUpLoadVinHistory.price != null) {
			cv.put("price", mUpLoadVinHistory.price);
		}
		if (mUpLoadVinHistory.piclists != null) {
			cv.put("piclists", mUpLoadVinHistory.piclists);
		}
		if (mUpLoadVinHistory.date != null) {
			cv.put("date", mUpLoadVinHistory.date);
		}
		// type and isshow are put on every call, unlike the nullable strings above, so every
		// history row gets both.
		cv.put("type", mUpLoadVinHistory.type);
		cv.put("isshow", mUpLoadVinHistory.isshow);
		return cv;
	}

	/**
	 * 通过vin号判断历史记录是否显示
	 * @param context
	 * @param vin
	 * @return true 表示isshow为1
	 */
	@SuppressLint("Range")
	public static boolean isCarInfoHistory(Context context, String vin) {

		int isshow = 0;

		// "1" is sent as the isshow argument after vin, in the same order getHistoryCarInfoList
		// uses.
		Cursor cursor = context.getContentResolver().query(
				HISTORY_INFO_URI,
				null,
				null,
				new String[] { vin, "1" },
				null);

		// The last row's isshow decides the result. If no rows come back, isshow stays 0 and the
		// method returns false.
		while (cursor.moveToNext()) {
			isshow = cursor.getInt(cursor
					.getColumnIndex("isshow"));
		}
		cursor.close();

		if (isshow == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取历史列表
	 * @param context
	 * @param vin
	 * @param isShow
	 * @return ArrayList<UpLoadVinHistory>
	 */
	@SuppressLint("Range")
	public static ArrayList<UpLoadVinHistory> getHistoryCarInfoList(
			Context context, String vin, String isShow) {

		// vin and isShow are passed in that order as selection arguments. Every returned row
		// becomes one UpLoadVinHistory.
		ArrayList<UpLoadVinHistory> list = new ArrayList<UpLoadVinHistory>();

		Cursor cursor = context.getContentResolver().query(
				HISTORY_INFO_URI,
				null,
				null,
				new String[] { vin, isShow },
				null);

		UpLoadVinHistory ci = null;
		while (cursor.moveToNext()) {
			ci = new UpLoadVinHistory();

			ci.carid = cursor.getString(cursor
					.getColumnIndex("carid"));
			ci.carname = cursor.getString(cursor
					.getColumnIndex("carname"));
			ci.sinauid = cursor.getString(cursor
					.getColumnIndex("sinauid"));
			ci.sinauname = cursor.getString(cursor
					.getColumnIndex("sinauname"));
			ci.subid = cursor.getString(cursor
					.getColumnIndex("subid"));
			ci.subname = cursor.getString(cursor.getColumnIndex("subname"));
			ci.vin = cursor.getString(cursor.getColumnIndex("vin"));
			ci.price = cursor.getString(cursor
					.getColumnIndex("price"));
			ci.piclists = cursor.getString(cursor
					.getColumnIndex("piclists"));
			ci.date = cursor.getString(cursor
					.getColumnIndex("date"));
			ci.type = cursor.getInt(cursor.getColumnIndex("type"));
			ci.isshow = cursor.getInt(cursor
					.getColumnIndex("isshow"));
			list.add(ci);
		}
		cursor.close();
		return list;
	}

	/**
	 * 将Bitmap转化为byte[]
	 * @param bitMap
	 */
	public static byte[] changeBitmapToByte(Bitmap bitMap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output. The bytes hold
		// the full bitmap and can be decoded again by changeByteToBitmap.
		bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * 将byte[]转化为Bitmap
	 * @param b
	 * @return Bitmap
	 */
	public static Bitmap changeByteToBitmap(byte[] b) {
		Bitmap bitmap = null;
        // An empty array returns null without decoding. decodeByteArray also returns null when the
        // bytes are not a decodable image, so callers must handle null in both cases.
        if(b.length != 0){
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
	}

	/**
	 * 保存操作时间记录
	 * @param mContext
	 * @param key
	 * @param time
	 */
	public static void addOperation(Context mContext, String key, String time) {
		// Each call inserts a new row, whether or not a row with this key already exists.
		// getOperation therefore reads whatever the provider returns for the key.
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("time", time);
		mContext.getContentResolver().insert(OPERATION_URI, cv);
	}

	/**
	 * 获取操作时间记录
	 * @param mContext
	 * @param key
	 * @return 时间，没有记录时为null
	 */
	@SuppressLint("Range")
	public static String getOperation(Context mContext, String key) {
		// Unlike the other queries, key is passed as the selection string rather than as a
		// selection argument. How it is matched depends entirely on the provider's handling of
		// OPERATION_URI.
		Cursor cursor = mContext.getContentResolver().query(OPERATION_URI,
				null, key, null, null);
		String time = null;
		// If several rows come back, the last one's time wins. With no rows, the method returns
		// null.
		while (cursor.moveToNext()) {
			time = cursor.getString(cursor.getColumnIndex("time"));
		}
		cursor.close();

		return time;
	}

	/**
	 * 清空所有数据库信息
	 * @param context
	 * @return 删除的行数
	 */
	public static int cleanDB(Context context) {
		// The provider's handling of the clean path decides which tables are emptied. The return
		// value is whatever row count it reports.
		return context.getContentResolver().delete(CLEAN_DB_URI, null, null);
	}

}
