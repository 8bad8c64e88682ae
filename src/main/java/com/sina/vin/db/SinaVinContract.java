/*
 * Describes the database schema as static constants and turns it into CREATE TABLE text. getTables
 * lists the table classes in a fixed order. getTableName reads a class's public static TABLE_NAME
 * field, and getCreateStatments joins the class's COLUMNS into a single statement. A new table
 * needs a nested class with both public static fields and an entry in getTables; a class without
 * the fields fails with NoSuchFieldException.
 */
package com.sina.vin.db;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The tables of "sinavin.db". Each table is a class under Tables that holds its TABLE_NAME and its
 * COLUMNS ("name TYPE" definitions); SinaVinDB reads both through Tables by reflection. Column
 * names are the ones SinaVinDB, DBUtil and SinaVinContentProvider use in their SQL and
 * ContentValues. collection, isshow and type are INTEGER so that the text arguments "0"/"1" bound
 * in "where collection =?" and "where isshow=?" compare equal to the stored numbers.
 */
public final class SinaVinContract {

	/**
	 * The class only groups constants and is never instantiated.
	 */
	private SinaVinContract() {
	}

	public static final class Tables {

		private Tables() {
		}

		/**
		 * An empty marker base; its only job is to bound the Class parameters of the helpers below
		 * to table classes.
		 */
		public static abstract class AbstractTable {
		}

		/**
		 * 品牌 (upsert key bid; rbid1..rbid4 are the bids of its sub-brand groups)
		 */
		public static final class BrandInfo extends AbstractTable {
			public static final String TABLE_NAME = "brandinfo";
			/**
			 * The schema puts no UNIQUE constraint on bid, so the upsert named above has to be
			 * done by the code that writes the rows.
			 */
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "bid TEXT",
					"cname TEXT", "chinese TEXT", "logo TEXT", "logo_big TEXT",
					"url TEXT", "rbid1 TEXT", "rbid2 TEXT", "rbid3 TEXT",
					"rbid4 TEXT" };
		}

		/**
		 * 子品牌 (upsert key bid; pbid is the parent brand's bid)
		 */
		public static final class SubBrand extends AbstractTable {
			public static final String TABLE_NAME = "subbrand";
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "bid TEXT",
					"pbid TEXT", "cname TEXT" };
		}

		/**
		 * 车系 (upsert key subid; bid is the sub-brand's bid; collection 1 = 我的收藏)
		 */
		public static final class CarInfo extends AbstractTable {
			public static final String TABLE_NAME = "carinfo";
			/**
			 * Lists and prices are stored as TEXT; collection is the only numeric column.
			 */
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "subid TEXT",
					"gid TEXT", "bid TEXT", "cname TEXT", "stylelist TEXT",
					"focus_img_lists TEXT", "hit_standard TEXT", "bbs TEXT",
					"outprice TEXT", "price_area TEXT", "pub_price_area TEXT",
					"effluent_standard TEXT", "market_report TEXT",
					"auto_type TEXT", "act_price TEXT",
					"environment_policy TEXT", "initial_miles TEXT",
					"spell TEXT", "clicks TEXT", "secondhand TEXT",
					"collection INTEGER" };
		}

		/**
		 * 操作时间记录 (upsert key key)
		 */
		public static final class OperationLog extends AbstractTable {
			public static final String TABLE_NAME = "operationlog";
			/**
			 * time is TEXT, so SQL compares its values as strings.
			 */
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "key TEXT",
					"time TEXT" };
		}

		/**
		 * 查询历史 (upsert key vin; isshow 0 hides a record; type 0 本地, 1 官网)
		 */
		public static final class UpLoadVinHistory extends AbstractTable {
			public static final String TABLE_NAME = "uploadvinhistory";
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "carid TEXT",
					"carname TEXT", "sinauid TEXT", "sinauname TEXT",
					"subid TEXT", "subname TEXT", "vin TEXT", "price TEXT",
					"piclists TEXT", "date TEXT", "type INTEGER",
					"isshow INTEGER" };
		}

		/**
		 * 图片地址 (upsert key imageurl)
		 */
		public static final class ImageUrl extends AbstractTable {
			public static final String TABLE_NAME = "imageurl";
			public static final String[] COLUMNS = {
					"_id INTEGER PRIMARY KEY AUTOINCREMENT", "imageurl TEXT",
					"imagepath TEXT" };
		}

		public static Set<Class<? extends AbstractTable>> getTables() {
			// A LinkedHashSet keeps insertion order, so iterating the result yields the tables in
			// exactly this order.
			Set<Class<? extends AbstractTable>> tables = new LinkedHashSet<Class<? extends AbstractTable>>();
			tables.add(BrandInfo.class);
			tables.add(SubBrand.class);
			tables.add(CarInfo.class);
			tables.add(OperationLog.class);
			tables.add(UpLoadVinHistory.class);
			tables.add(ImageUrl.class);
			return tables;
		}

		public static String getTableName(Class<? extends AbstractTable> table)
				throws NoSuchFieldException, IllegalAccessException {
			// get(null) works because the field is static. A missing or non-public field throws
			// NoSuchFieldException, and a value that is not a String throws ClassCastException.
			return (String) table.getField("TABLE_NAME").get(null);
		}

		public static String[] getCreateStatments(
				Class<? extends AbstractTable> table)
				throws NoSuchFieldException, IllegalAccessException {
			// Each COLUMNS entry is already a full "name TYPE" definition, so the loop only joins
			// the entries with commas.
			String[] columns = (String[]) table.getField("COLUMNS").get(null);
			StringBuilder sql = new StringBuilder("CREATE TABLE ");
			sql.append(getTableName(table)).append(" (");
			// For OperationLog the result is CREATE TABLE operationlog (_id INTEGER PRIMARY KEY
			// AUTOINCREMENT, key TEXT, time TEXT).
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(columns[i]);
			}
			sql.append(")");
			// Returned as a one-element array, so callers can run the statements in a loop.
			return new String[] { sql.toString() };
		}
	}
}
