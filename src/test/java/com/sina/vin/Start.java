/*
 * Finds the manifest's launcher activity through PackageManager, builds it, and then builds each
 * activity that the previous screen starts with an explicit component. Each screen gets up to 5 s
 * of wall time with the looper pumped in 100 ms steps. A landscape request is then applied, the
 * screen is drawn to a PNG and its texts are printed. The run stops at the first screen that
 * starts no explicit activity in that time.
 */
package com.sina.vin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command, {@code mvn -B test -Dtest=Start}: the host's part only. It starts the
 * replacement server and the manifest's launcher activity as a launcher would, runs the main looper
 * and opens each screen of the app it starts, until one starts no other within 5 s. Each screen is saved
 * as target/screen-N-Name.png and its visible texts (toasts included) are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		FreshProcess.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// get(0) takes the first match. If the package declares no launcher activity, the list is
		// empty and this throws IndexOutOfBoundsException.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		// An explicit component is set because the loop reads getComponent to find the class to
		// build. NEW_TASK matches how a launcher starts an app from outside any activity.
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (int n = 1; intent != null; n++) {
			// The toast count is taken before setup, so save can tell whether this screen raised a
			// new toast.
			int toasts = ShadowToast.shownToastCount();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity activity = screen.get();
			// The intent is cleared so that only a start made by this screen ends the wait.
			intent = null;
			// Each round moves the looper clock 100 ms and also sleeps 20 ms of real time for
			// background work. In 5 s the looper clock moves about 4 s, or less when the idling
			// itself takes time.
			for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
				// A start with no component, such as an intent for another app, is printed and
				// dropped, and the wait goes on.
				if (intent != null && intent.getComponent() == null) {
					System.out.println("   opens in another app: " + intent);
					intent = null;
				}
			}
			// The device turns to the orientation the screen asks for.
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// The "+land" qualifier is never undone, so every later screen in the run is also
				// built in landscape.
				RuntimeEnvironment.setQualifiers("+land");
				screen.configurationChange();
				shadowOf(Looper.getMainLooper()).idle();
			}
			save(activity, n, toasts);
			// Finishing screens are torn down. Other screens stay alive beneath the next one, as
			// on a back stack.
			if (activity.isFinishing()) {
				screen.pause().stop().destroy();
			}
		}
	}

	/**
	 * The decor must already have a size from setup, because createBitmap rejects a width or
	 * height of 0.
	 */
	private static void save(Activity activity, int n, int toasts) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and Maven runs from the project root. The
		// second screen, if it is HomeActivity, is saved as target/screen-2-HomeActivity.png.
		String name = "target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png";
		try (OutputStream out = new FileOutputStream(name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name);
		texts(decor);
		// Only the latest toast's text is printed, even if the screen showed several.
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Walks the tree depth-first with parents before children. isShown skips views with a hidden
	 * ancestor, and EditText and Button count as TextViews.
	 */
	private static void texts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
