/*
 * Plays an unknown VIN's upload end to end on HistoryUploadActivity and checks the lookup that
 * follows. FreshProcess.start returns the AppServer, which records each request by kind, and
 * uploadsOf filters the "upload" records by VIN. The screens chain through startActivityForResult
 * under request codes 17 (series), 18 (cars) and 19 (binding), and receiveResult hands each result
 * back by hand, innermost first. SharedPreferencesUtil holds the account; with a token preset the
 * upload goes ahead, and without one the binding screen runs first.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.server.AppServer;
import com.sina.vin.utils.SharedPreferencesUtil;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * An unknown VIN uploaded as a user does it on HistoryUploadActivity: the car picked through the
 * brand list, photos from the camera and the gallery (the tests play those apps), the microblog
 * account, the upload to the replacement server and the lookup that then finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class VinUploadTest {

	/**
	 * It records what the screens send, and received(kind) returns the parameters of each request
	 * of that kind.
	 */
	private AppServer server;
	private Context app;
	/**
	 * The account token, uid and name kept here decide whether an upload needs the binding first.
	 */
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		server = FreshProcess.start();
		app = RuntimeEnvironment.getApplication();
		sp = SharedPreferencesUtil.getInstance(app);
	}

	/** Types the VIN on the keypad, presses OK and returns the screen the answer starts. */
	private Intent lookUp(String vin) {
		HomeInputVinActivity input = Robolectric.buildActivity(HomeInputVinActivity.class).setup().get();
		for (char c : vin.toCharArray()) {
			String key = Character.isDigit(c) ? "keyboard_key" + c : "keyboard_key_" + Character.toLowerCase(c);
			input.findViewById(input.getResources().getIdentifier(key, "id", input.getPackageName())).performClick();
		}
		// The loop body is empty because each call removes one intent, which drains screens
		// started before so the one read after OK is the answer's.
		while (shadowOf(input).getNextStartedActivity() != null) {
			// Screens started before; the answer's comes next.
		}
		input.findViewById(R.id.keyboard_key_ok).performClick();
		FreshProcess.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
		return shadowOf(input).getNextStartedActivity();
	}

	/** The upload screen as the lookup of an unknown VIN opens it. */
	private HistoryUploadActivity uploadScreen(String vin) {
		// The lookup is skipped and the screen is given the VIN as the lookup route would pass it.
		Intent intent = new Intent(app, HistoryUploadActivity.class).putExtra("EXTRA_UPLOAD_VIN", vin);
		return Robolectric.buildActivity(HistoryUploadActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the view with this id in the rows the list shows, top first. */
	private static List<String> rows(ListView list, int id) {
		// Pending main-looper work runs first so the adapter holds its data before layout.
		shadowOf(Looper.getMainLooper()).idle();
		// Only a measure and layout pass at 480 by 2000 makes the ListView create its row
		// children, and without it getChildCount would be 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static void tap(ListView list, int position) {
		// getChildAt needs a row already laid out; rows() placed the rows from the top, so a
		// position matches its child index.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView openBrands(HistoryUploadActivity upload) {
		upload.findViewById(R.id.history_upload_imageview1).performClick();
		View panel = upload.findViewById(R.id.history_upload_relativeLayout);
		FreshProcess.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
		return upload.findViewById(R.id.history_upload_listview);
	}

	/** What the screen starts under this request code, once it does. */
	private static IntentForResult startedFor(Activity from, int requestCode) {
		// Only the next recorded request is checked, so one with another code ahead of it keeps
		// this wait from ending.
		FreshProcess.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& shadowOf(from).peekNextStartedActivityForResult().requestCode == requestCode);
		return shadowOf(from).getNextStartedActivityForResult();
	}

	private static <T extends Activity> T start(Class<T> type, IntentForResult started) {
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Brand 北辰, its series 星河, that series' car 2.0T: each screen hands the choice back. */
	private static void chooseCar(HistoryUploadActivity upload) {
		// Position 1 in the brand list (安达, 北辰, 长河) is 北辰.
		tap(openBrands(upload), 1);
		IntentForResult toSeries = startedFor(upload, 17);
		HistoryCarTypeActivity series = start(HistoryCarTypeActivity.class, toSeries);
		assertEquals("北辰", text(series, R.id.text_title_nomal));
		ListView seriesList = series.findViewById(R.id.listView_history_upload_cartype);
		assertEquals(List.of("星河", "晨光"), rows(seriesList, R.id.textview_history_upload_cartype));
		tap(seriesList, 0);
		IntentForResult toCars = startedFor(series, 18);
		HistoryUploadDataActivity cars = start(HistoryUploadDataActivity.class, toCars);
		assertEquals("星河", text(cars, R.id.text_title_nomal));
		ListView carList = cars.findViewById(R.id.listView_history_upload_data);
		assertEquals(List.of("2013款 2.0L 自动舒适型", "2013款 2.0T 自动豪华型"), rows(carList, R.id.search_detailbutton1_child_textView1));
		// Position 1 is 2013款 2.0T 自动豪华型.
		tap(carList, 1);
		// The car screen finishes once it has a choice, and its result code and intent stay
		// readable on its shadow.
		assertTrue(cars.isFinishing());
		// Results are delivered by hand, cars to series and then series to upload, because each
		// screen returns what the one it started gave it.
		shadowOf(series).receiveResult(toCars.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertTrue(series.isFinishing());
		shadowOf(upload).receiveResult(toSeries.intent, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
		assertEquals("您选择了:2013款 2.0T 自动豪华型", text(upload, R.id.history_card_textView0));
	}

	/** Taps the photo slot and the menu entry; returns what the screen asks of the other app. */
	private Intent photoMenu(HistoryUploadActivity upload, int slot, int entry) {
		upload.findViewById(slot).performClick();
		// The slot opens a popup window, and the entry is clicked inside its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return shadowOf(upload).getNextStartedActivity();
	}

	private static Bitmap picture(int color) {
		// The pictures are 640 by 480 and filled with one colour, so the two photos can be told
		// apart.
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	private List<Map<String, String>> uploadsOf(String vin) {
		List<Map<String, String>> list = server.received("upload");
		// Only uploads of this VIN are kept, so requests for other VINs are ignored.
		list.removeIf(u -> !vin.equals(u.get("vin")));
		return list;
	}

	@Test
	public void uploadWithAChosenCarAndPhotosThenTheLookupShowsIt() throws Exception {
		String vin = "LWH20012XD0000008";
		// With a token, uid and name preset, the upload goes ahead without the binding screen.
		sp.setSinaToken("t2010001");
		sp.setSinaUid("2010001");
		sp.setSinaName("车友小王");
		Intent intent = lookUp(vin);
		assertEquals(HistoryUploadActivity.class.getName(), intent.getComponent().getClassName());
		HistoryUploadActivity upload = Robolectric.buildActivity(HistoryUploadActivity.class, intent).setup().get();
		assertEquals("上传车辆信息", text(upload, R.id.text_title_nomal));
		// The help shows on the first visit and goes on a tap.
		upload.findViewById(R.id.help_main_upload).performClick();
		// The tap on the help hides it at once.
		assertEquals(View.GONE, upload.findViewById(R.id.help_main_upload).getVisibility());
		chooseCar(upload);

		// The camera app, asked for no file, answers with the picture in "data"; the screen keeps its
		// files under its storage root, since Robolectric reports no external storage.
		Intent camera = photoMenu(upload, R.id.history_upload_imageview3, R.id.button_upload_takePhoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The temporary file exists as soon as the camera is asked.
		assertTrue(new File(upload.getFilesDir(), "sinavin/sinavinhead.tmp").exists());
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
		// The gallery answers with the content Uri of a picture in the media store.
		Intent pick = photoMenu(upload, R.id.history_upload_imageview4, R.id.button_upload_photo);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// FreshProcess.galleryPicture returns a content Uri for the blue picture, standing for the
		// gallery's pick.
		Uri uri = FreshProcess.galleryPicture(upload, picture(Color.BLUE));
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The slots show the pictures scaled from 640 by 480: 248 wide in the camera slot and 310
		// high in the gallery slot.
		assertEquals(248, shown(upload, R.id.history_upload_imageview3).getWidth());
		assertEquals(310, shown(upload, R.id.history_upload_imageview4).getHeight());

		// imageview6 ticks the price box so that the typed 18.8 is sent.
		upload.findViewById(R.id.history_upload_imageview6).performClick();
		((TextView) upload.findViewById(R.id.checkBox1_editText)).setText("18.8");
		upload.findViewById(R.id.button_history_upload).performClick();
		FreshProcess.idleUntil(upload::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// For the first upload of this VIN the fields are carid 20012, the car name, subid 2001,
		// series 星河, price 18.8, the uploader's uid and name, and pics 2, the photo count.
		Map<String, String> sent = uploadsOf(vin).get(0);
		assertEquals("20012 2013款 2.0T 自动豪华型 2001 星河 18.8 2010001 车友小王 2",
				String.join(" ", sent.get("carid"), sent.get("carname"), sent.get("subid"), sent.get("subname"),
						sent.get("price"), sent.get("sinauid"), sent.get("sinauname"), sent.get("pics")));
		// Sharing was left ticked: the share screen opens with the car and the VIN.
		Intent share = shadowOf(upload).getNextStartedActivity();
		assertEquals(ShareWeiboActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("( 2013款 2.0T 自动豪华型 )" + vin, share.getStringExtra("EXTRA_UPLOAD_VIN"));
		// The typed VIN's history entry now holds the record the server keeps (type 2).
		FreshProcess.idleUntil(() -> SinaVinLib.getInstance(app).getHistoryList().stream().anyMatch(h -> h.type == 2));
		UpLoadVinHistory kept = SinaVinLib.getInstance(app).getHistoryList().get(0);
		assertEquals(vin + " 2013款 2.0T 自动豪华型", kept.vin + " " + kept.carname);

		// A second lookup of the same VIN now opens the uploaded record's card.
		HistoryCardActivity card = Robolectric.buildActivity(HistoryCardActivity.class, lookUp(vin)).setup().get();
		assertEquals("2013款 2.0T 自动豪华型", text(card, R.id.history_card_textView1));
		assertEquals("购买价格: 18.8万", text(card, R.id.history_card_textView4));
		assertEquals("车型品牌: 星河", text(card, R.id.history_card_textView5));
		assertEquals("此信息由车友小王上传", text(card, R.id.history_card_textView3));
		// The two photos come back as sent.
		Gallery gallery = card.findViewById(R.id.history_card_gallery);
		assertEquals(2, gallery.getCount());
		FreshProcess.idleUntil(() -> gallery.getChildCount() > 0
				&& gallery.getChildAt(0).findViewById(R.id.realtivelayout_progress).getVisibility() == View.GONE);
		ImageView photo = gallery.getChildAt(0).findViewById(R.id.imageview_item_history_card);
		// The width 248 matches the camera slot at 747, so the first photo comes back at the size
		// it was sent.
		assertEquals(248, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void brandListComesFromTheServerWhenTheDatabaseIsEmptyAndIsKept() throws Exception {
		// The database starts with no brands.
		assertTrue(DBUtil.getAllBrand(app).isEmpty());
		ListView brands = openBrands(uploadScreen("LWH20012XD0000009"));
		assertEquals(List.of("安达", "北辰", "长河"), rows(brands, R.id.textview_item_search_brand_name));
		// Fetching the three brands also stored them.
		assertEquals(3, DBUtil.getAllBrand(app).size());

		// Kept with its series: the list and a brand's series open with the server out of reach.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// http.proxyPort points at a port that was just closed, so the screens cannot reach the
		// server.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		HistoryUploadActivity upload = uploadScreen("LWH20012XD0000009");
		brands = openBrands(upload);
		assertEquals(List.of("安达", "北辰", "长河"), rows(brands, R.id.textview_item_search_brand_name));
		// Position 2 is 长河, and its series come from the stored data.
		tap(brands, 2);
		HistoryCarTypeActivity series = start(HistoryCarTypeActivity.class, startedFor(upload, 17));
		assertEquals(List.of("朗风", "青禾"), rows(series.findViewById(R.id.listView_history_upload_cartype), R.id.textview_history_upload_cartype));
	}

	@Test
	public void uploadWithNoAccountBoundRunsTheBindingAndStoresTheToken() throws Exception {
		HistoryUploadActivity upload = uploadScreen("LWH20012XD0000009");
		// With no token set, the upload click starts the binding under request code 19.
		upload.findViewById(R.id.button_history_upload).performClick();
		IntentForResult started = startedFor(upload, 19);
		ShareBindingActivity binding = start(ShareBindingActivity.class, started);
		// The browser's part: the authorize page sends the WebView on to the callback.
		WebView web = binding.findViewById(R.id.webview_share_to_sina);
		// FreshProcess.authorize plays the browser's part on this WebView.
		FreshProcess.authorize(web);
		FreshProcess.idleUntil(binding::isFinishing);
		List<Map<String, String>> tokens = server.received("token");
		// The stored token is the last one the server handed out.
		assertEquals(tokens.get(tokens.size() - 1).get("oauth_token"), sp.getSinaToken());
		assertEquals("2010001 车友小王", sp.getSinaUid() + " " + sp.getSinaName());

		// Bound, the screen goes on with the upload, which still lacks a car.
		shadowOf(upload).receiveResult(started.intent, shadowOf(binding).getResultCode(), null);
		// With the binding done, the upload goes on to its own checks and stops at the missing
		// car.
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = MoreTabTest.ServedInputMethodManager.class)
	public void anUploadWithoutCarOrPhotoIsRefused() {
		String vin = "LWH20012XD0000007";
		sp.setSinaToken("t2010001");
		HistoryUploadActivity upload = uploadScreen(vin);
		// The price ticked and unticked with the keyboard up.
		upload.findViewById(R.id.history_upload_imageview6).performClick();
		upload.findViewById(R.id.history_upload_imageview6).performClick();
		// Ticking twice leaves the price field unfocusable.
		assertFalse(upload.findViewById(R.id.checkBox1_editText).isFocusable());
		// A picture with no file behind it is refused.
		Intent pick = photoMenu(upload, R.id.history_upload_imageview4, R.id.button_upload_photo);
		// Id 99999 has no picture behind it in the media store.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99999)));
		assertEquals("请图库中选图或将图片放入图库!", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.button_history_upload).performClick();
		// The car is checked before the photos: with neither present, the car message shows.
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		chooseCar(upload);
		upload.findViewById(R.id.button_history_upload).performClick();
		// With the car chosen, the missing photo is the next refusal.
		assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(upload.isFinishing());
		// Every refusal leaves the screen open and sends nothing to the server.
		assertTrue(uploadsOf(vin).isEmpty());
	}
}
