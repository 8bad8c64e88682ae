package com.sina.vin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sina.vin.FreshProcess;
import com.sina.vin.entity.BrandData;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.SubbrandData;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinData;
import com.sina.vin.entity.VinResult;
import com.sina.vin.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's network layer (SinaVinLib, SinaVinRequest, BaseRequest, SinaVinParse) against the
 * replacement server, reached through the JVM proxy setting as the app reaches its servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

	private AppServer server;
	private SinaVinLib lib;

	@Before
	public void setUp() {
		server = FreshProcess.start();
		lib = SinaVinLib.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void vinLookupGivesTheResultTheScreensRouteOn() throws Exception {
		VinResult car = lib.getVinResult("LAD10021XC0000001");
		assertEquals("succ", car.res);
		assertEquals("1", car.type);
		assertEquals("1", car.num);
		VinData data = car.datas_data.get(0);
		assertEquals("1002", data.SinaID);
		assertEquals("9.98", data.GuidedPrice);
		assertEquals(10, Integer.parseInt(data.derailleur_type));

		VinResult candidates = lib.getVinResult("LAD10029XC0000009");
		assertEquals("3", candidates.num);
		assertEquals(3, candidates.datas_data.size());

		assertEquals("fail", lib.getVinResult("LZZ00000000000009").res);
	}

	@Test
	public void priceListHoldsOnlyTheSeriesOfItsBand() throws Exception {
		ArrayList<CarInfo> list = lib.getPriceList("price03");
		assertEquals(1, list.size());
		assertEquals("1002", list.get(0).subid);
		assertEquals("9.98-13.58万", list.get(0).price_area);
	}

	@Test
	public void uploadedVinComesBackAsType2WithItsPhotos() throws Exception {
		File pic = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		out.close();
		UpLoadVinHistory history = new UpLoadVinHistory();
		history.vin = "LUP10022XC0000007";
		history.carid = "10022";
		history.carname = "2012款 1.6L 自动舒适型";
		history.subid = "1002";
		history.subname = "行云";
		history.price = "10.5";
		history.pics = new ArrayList<String>(List.of(pic.getPath()));
		assertEquals("fail", lib.getVinResult(history.vin).res);

		assertTrue(lib.getUploadVinInfo(history).contains("succ"));

		VinResult result = lib.getVinResult(history.vin);
		assertEquals("2", result.type);
		assertEquals("2012款 1.6L 自动舒适型", result.datas_data.get(0).carname);
		assertTrue(result.datas_data.get(0).pic_lists.startsWith("http://"));
		List<Map<String, String>> uploads = server.received("upload");
		assertEquals("1", uploads.get(uploads.size() - 1).get("pics"));
	}

	@Test
	public void parserKeepsEachIdInItsFieldAndSkipsAnEmptySection() throws Exception {
		SinaVinParse parse = new SinaVinParse(RuntimeEnvironment.getApplication());
		SubbrandData series = parse.parseSubbrandData("{\"subbrand_data\":{\"gid\":\"101\",\"bid\":\"1\"}}");
		assertEquals("101", series.gid);
		assertEquals("1", series.bid);
		BrandData brand = parse.parseBrandData("{\"brand_data\":{\"gid\":\"101\",\"bid\":\"1\"}}");
		assertEquals("101", brand.gid);
		assertEquals("1", brand.bid);
		// A series with no review sends an empty string.
		assertNull(parse.parseDetailInfo("{\"ceping\":\"\"}").ceping);

		File file = File.createTempFile("data", ".json");
		FileOutputStream out = new FileOutputStream(file);
		out.write("{\"res\":\"succ\"}".getBytes("GBK"));
		out.close();
		assertEquals("{\"res\":\"succ\"}", new VirtualJsonData(file.getPath(), RuntimeEnvironment.getApplication()).getText());
	}

	@Test
	public void networkFailuresReachTheCallerAsTheExceptionsTasksCatch() throws Exception {
		try {
			lib.getDetailInfo("3", "1", "999", "1", "1", "1", "1");
			fail("unknown series answered");
		} catch (HttpException expected) {
		}
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			lib.getVinResult("LAD10021XC0000001");
			fail("no server answered");
		} catch (IOException expected) {
		} finally {
			AppServer.start();
		}
	}
}
