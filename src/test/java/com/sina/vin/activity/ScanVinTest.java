/*
 * Drives TabScanActivity's VIN recognition end to end, in Robolectric's native graphics mode,
 * where canvases really draw. printed renders text into a bitmap laid out to match the red box.
 * The bitmap reaches the screen in one of two ways: as a gallery result stored in the media store
 * (pickFromGallery), or as the JPEG that CameraSeeing returns for a shot once openCamera has
 * played the window's surface callbacks. Results are read from the 17 cells, from the intents the
 * screen starts and from the scan history in the database.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Scanning a VIN on TabScanActivity: a printed VIN, picked from the gallery or photographed, is read
 * into the 17 cells, corrected with the keys and looked up. The test plays the gallery's part (a
 * picture in Robolectric's media store) and, where a picture must be taken, the camera's. A phone
 * of 640x940 pixels, so the red box's band is the 480x80 strip the recognition works on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ScanVinTest {

	private static final String VIN = "LAD10021XC0000001";
	/**
	 * An opaque dark grey: alpha FF, each colour channel 0x30.
	 */
	private static final int PLATE = 0xFF303030;

	/** A camera pointed at a picture: a shot hands that picture's JPEG to the callback. */
	@Implements(Camera.class)
	public static class CameraSeeing extends ShadowCamera {
		/**
		 * Static because Robolectric builds the shadow itself; each camera test sets it before a
		 * shot.
		 */
		static Bitmap seen;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed at quality 90 and handed to the jpeg callback at once with a null camera.
			// The shutter and raw callbacks are never called.
			seen.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private TabScanActivity scan;

	@Before
	public void setUp() {
		FreshProcess.start();
		// As the home screen and the tab bar start it.
		scan = Robolectric.buildActivity(TabScanActivity.class, new Intent()).setup().get();
	}

	/**
	 * A w x h picture with the characters printed across its middle 3/4, where the red box and the
	 * recognition's band are: each in its own 1/17 of the line, so that the slicer's gaps fall
	 * between them. Big bold monospace, 5.5% of the width.
	 */
	private static Bitmap printed(String chars, int w, int h, int ink, int paper) {
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(paper);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ink);
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		// The text size is 5.5% of the width: 22 px for the 400-wide gallery picture, about 141 px
		// for the 2560-wide plate.
		paint.setTextSize(w * 0.055f);
		paint.setTextAlign(Paint.Align.CENTER);
		Rect capital = new Rect();
		// exactCenterY of the capital L is negative (above the baseline), so subtracting it moves
		// the baseline down until the glyphs' centre sits on the middle line.
		paint.getTextBounds("L", 0, 1, capital);
		// The band is the middle 3/4 of the width, and the characters fill 90% of it in 17 equal
		// slots, starting 5% in. For w = 400: band 300, pitch 300 × 0.9 / 17 ≈ 15.9, first centre
		// 50 + 15 + 7.9 ≈ 72.9. Fewer than 17 characters leave the last slots blank rather than
		// spreading out.
		float band = w * 3 / 4f, pitch = band * 0.9f / 17;
		for (int i = 0; i < chars.length(); i++) {
			canvas.drawText(chars.substring(i, i + 1), w / 8f + band * 0.05f + (i + 0.5f) * pitch,
					h / 2f - capital.exactCenterY(), paint);
		}
		return picture;
	}

	private View view(int id) {
		return scan.findViewById(id);
	}

	private void click(int id) {
		// Fails the test when no listener handled the click, then runs whatever the click posted.
		assertTrue(view(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String cells() {
		StringBuilder vin = new StringBuilder();
		for (int i = 1; i <= 17; i++) {
			vin.append(((TextView) scan.findViewById(cell(i))).getText());
		}
		return vin.toString();
	}

	private int cell(int n) {
		// Cells are found by resource name, textview_scan_vin_1 to textview_scan_vin_17, in
		// reading order.
		return scan.getResources().getIdentifier("textview_scan_vin_" + n, "id", scan.getPackageName());
	}

	/** The window's part: the camera surface is created and sized. */
	private void openCamera() {
		SurfaceView surface = (SurfaceView) view(R.id.cameraSurfaceView);
		SurfaceHolder holder = surface.getHolder();
		// Every callback the screen registered gets surfaceCreated and then surfaceChanged, at
		// 640x940 like the xhdpi screen. After that the tests expect the camera to be previewing.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 940);
		}
	}

	/**
	 * The user opens the photo menu and picks a kind of photo; the gallery answers with the content
	 * Uri of the picture, which it keeps in the media store.
	 */
	private void pickFromGallery(Bitmap picture, int kind) throws IOException {
		click(R.id.linearlayout_scan_photo);
		// The photo menu is a popup window, and kind is the id of one of its buttons.
		shadowOf(scan.getApplication()).getLatestPopupWindow().getContentView().findViewById(kind)
				.performClick();
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri uri = FreshProcess.galleryPicture(scan, picture);
		// The result goes to the intent the screen started, with RESULT_OK and the Uri as data.
		// Idling lets the screen load the picture and save its copy.
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private UpLoadVinHistory history() {
		// Returns null while the history is empty, so tests can poll until an entry appears.
		List<UpLoadVinHistory> list = DBUtil.getHistoryCarInfoList(scan, "-1", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	@Test
	public void printedVinPickedFromTheGalleryIsReadAndLookedUp() throws IOException {
		pickFromGallery(printed(VIN, 400, 240, Color.BLACK, Color.WHITE), R.id.button_sacn_takephoto_xinshi);
		assertEquals(View.VISIBLE, view(R.id.imageviewtouch_scan_selectphoto).getVisibility());
		assertEquals(scan.getString(R.string.scan_photo), ((TextView) view(R.id.textview_scan_title)).getText());
		// The saved copy goes under the screen's storage root: Robolectric reports no external storage.
		assertTrue(new File(scan.getFilesDir(), "sinavin").list((dir, name) -> name.endsWith(".jpg")).length > 0);

		// Opening the loaded picture and then pressing take runs recognition on it; the retake bar
		// appears once recognition has finished.
		click(R.id.relativelayout_loading_image1);
		click(R.id.button_scan_take);
		FreshProcess.idleUntil(() -> view(R.id.linearlayout_scan_bottom_retake).getVisibility() == View.VISIBLE);
		assertEquals(VIN, cells());
		assertEquals(View.VISIBLE, view(R.id.button_scan_ok).getVisibility());

		click(R.id.button_scan_ok);
		// The lookup answer comes from the server, hence the wait for the detail screen.
		FreshProcess.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(SearchDetaiNewlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("EXTRA_DETAIL_CAR_INFO_SUBID"));
		VinData car = (VinData) detail.getSerializableExtra("EXTRA_HISTORY_VINRESULT");
		// The history keeps the VIN with the car the answer names.
		FreshProcess.idleUntil(() -> history() != null && car.IautosName.equals(history().carname));
		assertEquals(VIN, history().vin);
		assertEquals("10021", history().carid);
	}

	@Test
	public void pickedPictureZoomsAndMovesWithTheFingers() throws IOException {
		pickFromGallery(printed(VIN, 400, 240, Color.BLACK, Color.WHITE), R.id.button_sacn_takephoto_qiche);
		click(R.id.relativelayout_loading_image1);
		ImageView picture = (ImageView) view(R.id.imageviewtouch_scan_selectphoto);
		// Fitted: 400x240 shown 640 wide, in the middle of the 940 high screen.
		assertMatrix(picture, 1.6f, 0, 278);

		// Two fingers 200 apart about the middle spread to 400: twice the size.
		long down = SystemClock.uptimeMillis();
		// Fitted: scale 640 / 400 = 1.6, height 240 × 1.6 = 384, top (940 − 384) / 2 = 278. The
		// fingers' midpoint stays at (320, 470) while their spread doubles from 200 to 400, so the
		// scale becomes 3.2 and that point stays fixed: x = 320 − 2 × 320 = −320, y = 470 − 2 ×
		// (470 − 278) = 86.
		touch(down, MotionEvent.ACTION_DOWN, 220, 470);
		touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 220, 470, 420, 470);
		touch(down, MotionEvent.ACTION_MOVE, 170, 470, 470, 470);
		touch(down, MotionEvent.ACTION_MOVE, 120, 470, 520, 470);
		touch(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 470, 520, 470);
		touch(down, MotionEvent.ACTION_UP, 120, 470);
		assertMatrix(picture, 3.2f, -320, 86);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		// A drag to the left moves it with the finger.
		down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 400, 470);
		touch(down, MotionEvent.ACTION_MOVE, 350, 470);
		touch(down, MotionEvent.ACTION_MOVE, 300, 470);
		// A 100-pixel drag takes the x translation from −320 to −420, leaving scale and y
		// unchanged.
		touch(down, MotionEvent.ACTION_UP, 300, 470);
		assertMatrix(picture, 3.2f, -420, 86);

		// A double tap zooms to the most, a second one back to the fitted picture.
		for (int i = 0; i < 2; i++) {
			// Two taps with 50 ms of looper time between them make one double tap.
			tap(320, 470);
			tap(320, 470);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
		assertMatrix(picture, 1.6f, 0, 278);
	}

	private void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		touch(down, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The screen gets a touch with one or two fingers at the given points. */
	private void touch(long downTime, int action, float... xy) {
		// Two floats per finger. Pointer ids are 0 and 1 in the order given, so the same finger
		// keeps its id across the events of a gesture.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		// All events of a gesture share its downTime. Meta state, button state, device, edge
		// flags, source and flags are 0, and both precisions are 1.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, ids, points,
				0, 0, 1, 1, 0, 0, 0, 0);
		// Dispatched through the activity, so it reaches the view under the point.
		scan.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertMatrix(ImageView view, float scale, float x, float y) {
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// Only the X scale and the two translations are checked, within 0.01 for scale and half a
		// pixel for position.
		assertEquals(scale, m[Matrix.MSCALE_X], 0.01f);
		assertEquals(x, m[Matrix.MTRANS_X], 0.5f);
		assertEquals(y, m[Matrix.MTRANS_Y], 0.5f);
	}

	@Test
	public void cameraShotWithoutPictureEndsWithoutResult() {
		openCamera();
		assertTrue(shadowOf(scan.cameraSurfaceViewCallback.camera).isPreviewing());
		// Robolectric's camera hands over a JPEG of no bytes: nothing to read.
		for (int i = 0; i < 2; i++) {
			// Run twice, to show a failed shot leaves the screen ready to take again, with the
			// same handling the second time.
			click(R.id.button_scan_take);
			assertEquals("扫描失败,请重新扫描!", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, view(R.id.relativelayout_loading).getVisibility());
			assertEquals(View.GONE, view(R.id.linearlayout_scan_vin).getVisibility());
			assertEquals(View.VISIBLE, view(R.id.linearlayout_scan_bottom_take).getVisibility());
		}
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	@Config(shadows = CameraSeeing.class)
	public void modeSwitchChangesTheRecognitionUsed() {
		openCamera();
		// On a car the VIN plate has light characters on dark metal: the car mode reads it.
		CameraSeeing.seen = printed(VIN, 2560, 1920, Color.WHITE, PLATE);
		// The JPEG is read during the click's idle, so the cells can be checked straight after.
		click(R.id.button_scan_take);
		assertEquals(VIN, cells());
		click(R.id.button_scan_retake);

		click(R.id.linearlayout_scan_switch_model);
		// After switching, the title names the paper mode and the switch button names the car
		// mode.
		assertEquals(scan.getString(R.string.scan_title_xinshi), ((TextView) view(R.id.textview_scan_title)).getText());
		assertEquals(scan.getString(R.string.scan_title_qiche), ((TextView) view(R.id.textview_scan_switch_model)).getText());
		// The registration paper is printed dark on light: the paper mode reads it.
		CameraSeeing.seen = printed(VIN, 640, 480, Color.BLACK, Color.WHITE);
		click(R.id.button_scan_take);
		assertEquals(VIN, cells());
	}

	@Test
	@Config(shadows = CameraSeeing.class)
	public void cellIsCorrectedWithTheKeys() {
		openCamera();
		// A plate whose last character has worn away: the empty cell shows 0.
		CameraSeeing.seen = printed(VIN.substring(0, 16), 2560, 1920, Color.WHITE, PLATE);
		// Sixteen characters fill the first sixteen of the seventeen slots, leaving the last one
		// blank.
		click(R.id.button_scan_take);
		assertEquals("LAD10021XC0000000", cells());
		// A key does nothing until a cell is chosen.
		click(R.id.button_scan_key_5);
		assertEquals("LAD10021XC0000000", cells());

		// Choosing cell 17 shows the keyboard and marks that cell alone with a background.
		click(cell(17));
		assertEquals(View.VISIBLE, view(R.id.linearlayout_scan_keyboard).getVisibility());
		assertNotNull(view(cell(17)).getBackground());
		assertNull(view(cell(16)).getBackground());
		// One key fills the chosen cell and hides the keyboard again, turning the trailing 0 into
		// 1.
		click(R.id.button_scan_key_1);
		assertEquals(View.GONE, view(R.id.linearlayout_scan_keyboard).getVisibility());
		assertEquals(VIN, cells());

		click(R.id.button_scan_ok);
		FreshProcess.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals(SearchDetaiNewlActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		// The history keeps the corrected VIN, not the one first read.
		assertEquals(VIN, history().vin);
	}
}
