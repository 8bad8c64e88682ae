/*
 * Drives a launch from the launcher through the splash activity against the server that
 * FreshProcess.start sets up before each test. launch collects every screen the splash starts
 * until it has finished. tree flattens the brand hierarchy into one string, so the copied database
 * and the server's parsed brand list can be compared in one assertion. The first test launches a
 * second time in the same process to check the favourites survive. The second test raises the
 * served app version and puts it back afterwards.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sina.vin.FreshProcess;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.SinaVinParse;
import com.sina.vin.network.SinaVinRequest;
import com.sina.vin.server.AppServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch from the launcher: the splash (no ad is served), the update check, the database filled
 * once from the bundled copy, then the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void setUp() {
		server = FreshProcess.start();
	}

	/**
	 * Starts the splash as the launcher does and runs until it has finished and started count
	 * screens; returns them (class name, or action and address).
	 */
	private List<String> launch(int count) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context, TestFlashAd.class);
		TestFlashAd splash = Robolectric.buildActivity(TestFlashAd.class, intent).setup().get();
		List<String> started = new ArrayList<String>();
		// Each poll drains every intent started so far, because getNextStartedActivity removes
		// what it returns. The wait ends only once the splash is finishing and at least count
		// screens have been seen. Explicit intents are recorded by class name; implicit ones as
		// the action, a space and the data address.
		FreshProcess.idleUntil(() -> {
			for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null;) {
				started.add(i.getAction() == null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString());
			}
			return splash.isFinishing() && started.size() >= count;
		});
		return started;
	}

	/** Brands, their groups and series by name: 安达[安达汽车[小蜂 行云] 安达进口[远山]] … */
	private static String tree(List<BrandInfo> brands) {
		// Only names are compared, in list order at every level, so two trees match only when
		// brands, groups and series come out in the same order.
		StringBuilder b = new StringBuilder();
		for (BrandInfo brand : brands) {
			b.append(brand.cname).append('[');
			for (BrandCarList group : brand.brand_list) {
				b.append(group.cname).append('[');
				for (CarInfo series : group.subbrand_list) {
					b.append(series.cname).append(' ');
				}
				b.append("] ");
			}
			b.append("] ");
		}
		return b.toString();
	}

	@Test
	public void splashFillsTheDatabaseOnceAndOpensHomeAfterThreeSeconds() throws Exception {
		// Wall-clock time, not looper time: the three-second check below holds only if that much
		// real time passed.
		long start = System.currentTimeMillis();
		assertEquals(Arrays.asList(HomeActivity.class.getName()), launch(1));
		assertTrue(System.currentTimeMillis() - start >= 3000);
		// The data's version is the app's own.
		FreshProcess.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());

		// The brand search reads the brand tree the server serves from the copied database.
		ArrayList<BrandInfo> brands = DBUtil.getAllBrand(context);
		assertEquals("安达", brands.get(0).cname);
		assertEquals(tree(new SinaVinParse(context).parseBandInfoList(
				new SinaVinRequest(context).getBrandListRequest("1"))), tree(brands));

		// A favourite kept since is not lost to a second copy on the next launch.
		CarInfo car = brands.get(0).brand_list.get(0).subbrand_list.get(1);
		car.collection = 1;
		DBUtil.addCarinfo(context, car);
		launch(1);
		assertTrue(DBUtil.isCarInfoCollection(context, "1002"));
	}

	@Test
	public void newerVersionOpensItsDownload() throws Exception {
		// A version above the app's own makes the check offer the download. It is restored in
		// finally, so a failing assertion cannot leave the server serving 1.1.
		server.setAppVersion("1.1");
		try {
			List<String> started = launch(2);
			assertTrue(started.contains(Intent.ACTION_VIEW + " http://photo.vehicles.example/app/sinavin.apk"));
			assertTrue(started.contains(HomeActivity.class.getName()));
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			server.setAppVersion("1.0");
		}
	}
}
