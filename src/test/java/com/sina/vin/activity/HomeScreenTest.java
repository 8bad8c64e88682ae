/*
 * Builds a new HomeActivity for each check and drives it with synthesized MotionEvents and key
 * events. Animations and the guide's scroller move under a paused looper clock that idleFor steps
 * 1 ms at a time. Whether the first-run guide is closed survives into a second HomeActivity within
 * the same test, so that state is kept outside the activity instance. The icon taps return the
 * intent started once the flight animation ends, and the back key raises a confirmation dialog.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The home screen: its help guide on first run, its three icons and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() {
		FreshProcess.start();
	}

	/** As the splash opens it. */
	private HomeActivity home() {
		// Each call builds a new instance, so anything that carries over between calls lives
		// outside the activity.
		return Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
	}

	/**
	 * Runs the main looper for the given looper time, moving the clock 1 ms before each due task:
	 * the gallery's scroller posts itself until its time is up.
	 */
	private static void idleFor(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The deadline is in looper time. Each pass moves the clock 1 ms and runs at most one due
		// task, so idleFor(1000) makes 1000 passes.
		for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end;) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			// getNextScheduledTaskTime is read only when the queue is not idle.
			if (!looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
				looper.runOneTask();
			}
		}
	}

	/** A finger going down at (x1, y) and up at (x2, y) within 50 ms. */
	private static void touch(View view, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		// The down event comes at t and the four moves at t+10 to t+40, each a quarter of the way.
		// For x1=400 and x2=50, the moves land at 312.5, 225, 137.5 and 50, and the up comes at
		// t+50. The clock itself is not moved.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y, 0));
	}

	private static boolean lit(ViewGroup dots, int i) {
		// A dot is lit when its background was created from the guide_gellay_change_1 drawable.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.guide_gellay_change_1;
	}

	@Test
	public void guideClosesWithItsButtonAndStaysClosed() {
		HomeActivity home = home();
		View guide = home.findViewById(R.id.home_help);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());

		home.findViewById(R.id.more_help_back_linearlayout).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// Closing the guide switches the request from landscape to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

		HomeActivity again = home();
		assertEquals(View.GONE, again.findViewById(R.id.home_help).getVisibility());
		// On the second home screen, the guide stays closed and no orientation is requested at
		// all.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, again.getRequestedOrientation());
	}

	@Test
	public void guideDotsFollowTheSwipesAndTheLastPageClosesIt() {
		HomeActivity home = home();
		View gallery = home.findViewById(R.id.gallery_main_guide);
		ViewGroup dots = home.findViewById(R.id.history_card_point_linearLayout);
		assertEquals(7, dots.getChildCount());
		assertTrue(lit(dots, 0));
		for (int page = 1; page < 7; page++) {
			// Each swipe goes from 80% to 10% of the width, right to left, and the 1000 ms that
			// follows lets the scroller settle on the next page.
			touch(gallery, gallery.getWidth() * 0.8f, gallery.getWidth() * 0.1f, gallery.getHeight() / 2f);
			idleFor(1000);
			assertTrue(lit(dots, page));
			assertFalse(lit(dots, page - 1));
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_help).getVisibility());
		// A swipe on the seventh and last page closes the guide.
		touch(gallery, gallery.getWidth() * 0.8f, gallery.getWidth() * 0.1f, gallery.getHeight() / 2f);
		idleFor(1000);
		assertEquals(View.GONE, home.findViewById(R.id.home_help).getVisibility());
		assertEquals(View.GONE, home().findViewById(R.id.home_help).getVisibility());
	}

	/** Taps the icon in the given part of the screen; returns what opened once its exit animation ended. */
	private Intent open(float xPart, float yPart) {
		// A new HomeActivity for each icon keeps starts from earlier calls out of its queue.
		HomeActivity home = home();
		View path = home.findViewById(R.id.pathview);
		float x = path.getWidth() * xPart, y = path.getHeight() * yPart;
		// Down and up at the same point make a tap. The second tap comes 100 ms later, while the
		// icon is still flying.
		touch(path, x, x, y);
		idleFor(100);
		touch(path, x, x, y);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.imageview_home_1).getVisibility());
		// Nothing is started until the exit animation has run.
		assertNull(shadowOf(home).getNextStartedActivity());
		idleFor(1000);
		Intent opened = shadowOf(home).getNextStartedActivity();
		// The second tap during the animation opened nothing more.
		assertNull(shadowOf(home).getNextStartedActivity());
		return opened;
	}

	@Test
	public void eachIconFliesOutAndOpensItsScreen() {
		// The icons sit at the top center, the bottom left and the bottom right of the path view.
		assertEquals(TabScanActivity.class.getName(), open(0.5f, 0.25f).getComponent().getClassName());
		assertEquals(HomeInputVinActivity.class.getName(), open(0.25f, 0.75f).getComponent().getClassName());
		Intent tabs = open(0.75f, 0.75f);
		assertEquals(TabBaseActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("hometotabbase", tabs.getStringExtra("EXTRA_HOME_TO_TABBASE"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		HomeActivity home = home();
		// Only ACTION_DOWN is sent, and that alone raises the dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出VIN查询吗?", shadowOf(dialog).getTitle());
		assertFalse(home.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button finishes the activity through posted work, so the looper runs for
		// 100 ms before the check.
		idleFor(100);
		assertTrue(home.isFinishing());
	}
}
