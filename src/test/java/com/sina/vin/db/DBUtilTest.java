package com.sina.vin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.network.SinaVinParse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History, favourites and the brand tree, stored and read back through DBUtil and the
 * com.sina.vin provider the way SinaVinLib and the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private UpLoadVinHistory history(String vin, String carname) {
		// As HomeInputVinActivity fills it from a VIN result.
		UpLoadVinHistory h = new UpLoadVinHistory();
		h.vin = vin;
		h.carname = carname;
		h.type = 1;
		h.date = "2012-05-01 10:00";
		h.carid = "c" + vin;
		h.price = "12.5万";
		h.piclists = "3";
		h.isshow = 1;
		return h;
	}

	@Test
	public void historyIsListedUpdatedByVinAndHiddenOnDelete() {
		assertNotNull(DBUtil.addHistory(context, history("LSVAA4182E2000001", "速腾")));
		assertNotNull(DBUtil.addHistory(context, history("LFV2A21K0A3000002", "宝来")));
		// The same VIN looked up again replaces its record instead of adding one.
		assertNotNull(DBUtil.addHistory(context, history("LSVAA4182E2000001", "速腾 2012款")));

		ArrayList<UpLoadVinHistory> list = DBUtil.getHistoryCarInfoList(context, "-1", "1");
		assertEquals(2, list.size());
		UpLoadVinHistory first = list.get(0);
		assertEquals("LSVAA4182E2000001", first.vin);
		assertEquals("速腾 2012款", first.carname);
		assertEquals(1, first.type);
		assertEquals("3", first.piclists);
		assertEquals("2012-05-01 10:00", first.date);

		// TabHistoryActivity's delete: isshow set to 0 and the item written back.
		first.isshow = 0;
		assertNotNull(DBUtil.addHistory(context, first));
		list = DBUtil.getHistoryCarInfoList(context, "-1", "1");
		assertEquals(1, list.size());
		assertEquals("LFV2A21K0A3000002", list.get(0).vin);
	}

	private static final String BRANDS = "[{\"bid\":\"10\",\"cname\":\"大众\",\"chinese\":\"dazhong\","
			+ "\"rbid1\":\"201\",\"rbid2\":\"0\",\"rbid3\":\"202\",\"rbid4\":\"0\",\"brand_list\":["
			+ "{\"bid\":\"201\",\"pbid\":\"10\",\"cname\":\"一汽-大众\",\"subbrand_list\":["
			+ "{\"subid\":\"2001\",\"bid\":\"201\",\"cname\":\"速腾\",\"price_area\":\"13-20万\"},"
			+ "{\"subid\":\"2002\",\"bid\":\"201\",\"cname\":\"宝来\"}]},"
			+ "{\"bid\":\"202\",\"pbid\":\"10\",\"cname\":\"上海大众\",\"subbrand_list\":["
			+ "{\"subid\":\"2003\",\"bid\":\"202\",\"cname\":\"帕萨特\"}]}]},"
			+ "{\"bid\":\"11\",\"cname\":\"奥迪\",\"chinese\":\"aodi\",\"rbid1\":\"203\",\"rbid2\":\"0\","
			+ "\"rbid3\":\"0\",\"rbid4\":\"0\",\"brand_list\":[{\"bid\":\"203\",\"pbid\":\"11\","
			+ "\"cname\":\"一汽-奥迪\",\"subbrand_list\":[{\"subid\":\"2004\",\"bid\":\"203\",\"cname\":\"A4L\"}]}]}]";

	@Test
	public void brandTreeIsReadBackAsWritten() throws Exception {
		// As SinaVinLib.getBrandList stores the parsed server list.
		DBUtil.addBrandInfoList(context, new SinaVinParse(context).parseBandInfoList(BRANDS));

		ArrayList<BrandInfo> brands = DBUtil.getAllBrand(context);
		assertEquals(2, brands.size());
		BrandInfo vw = brands.get(0);
		assertEquals("大众", vw.cname);
		assertEquals("dazhong", vw.chinese);
		// Groups follow the non-"0" rbid slots, each with its own series.
		assertEquals(2, vw.brand_list.size());
		BrandCarList faw = vw.brand_list.get(0);
		assertEquals("一汽-大众", faw.cname);
		assertEquals("10", faw.pbid);
		assertEquals(2, faw.subbrand_list.size());
		assertEquals("速腾", faw.subbrand_list.get(0).cname);
		assertEquals("13-20万", faw.subbrand_list.get(0).price_area);
		assertEquals("宝来", faw.subbrand_list.get(1).cname);
		assertEquals("帕萨特", vw.brand_list.get(1).subbrand_list.get(0).cname);
		assertEquals("A4L", brands.get(1).brand_list.get(0).subbrand_list.get(0).cname);

		// The detail page's brand button: the groups of the brand a group belongs to.
		ArrayList<BrandCarList> siblings = DBUtil.getAllSubBrandByPbid(context,
				DBUtil.getSubBrandPbid(context, "202"));
		assertEquals(2, siblings.size());
		assertEquals("上海大众", siblings.get(1).cname);
		// A group that is not stored has no parent, so the button finds no groups.
		assertTrue(DBUtil.getAllSubBrandByPbid(context, DBUtil.getSubBrandPbid(context, "299")).isEmpty());
	}

	@Test
	public void favouriteIsListedAndRemoved() throws Exception {
		DBUtil.addBrandInfoList(context, new SinaVinParse(context).parseBandInfoList(BRANDS));
		assertTrue(DBUtil.getCarInfoList(context, "-1", "1").isEmpty());

		// The detail page's favourite button sends the car with collection 1.
		CarInfo car = new CarInfo();
		car.subid = "2003";
		car.bid = "202";
		car.cname = "帕萨特";
		car.collection = 1;
		assertNotNull(DBUtil.addCarinfo(context, car));
		CarInfo other = new CarInfo();
		other.subid = "3001";
		other.cname = "途观";
		other.collection = 1;
		assertNotNull(DBUtil.addCarinfo(context, other));

		ArrayList<CarInfo> favourites = DBUtil.getCarInfoList(context, "-1", "1");
		assertEquals(2, favourites.size());
		assertEquals("2003", favourites.get(0).subid);
		assertEquals(1, favourites.get(0).collection);
		assertTrue(DBUtil.isCarInfoCollection(context, "2003"));
		// The favourite stays in its place in the brand tree.
		assertEquals(1, DBUtil.getBrandCarList(context, "202").get(0).subbrand_list.size());

		// TabCollectionActivity's delete: collection set to 0 and the item written back.
		CarInfo removed = favourites.get(0);
		removed.collection = 0;
		assertNotNull(DBUtil.addCarinfo(context, removed));
		favourites = DBUtil.getCarInfoList(context, "-1", "1");
		assertEquals(1, favourites.size());
		assertEquals("途观", favourites.get(0).cname);
		assertFalse(DBUtil.isCarInfoCollection(context, "2003"));
	}
}
