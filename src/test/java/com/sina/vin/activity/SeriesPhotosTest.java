/*
 * Opens SearchCarPicListActivity for series 1002 as the series detail does, and checks the photo
 * count of each category. It expands the exterior category and taps its second thumbnail, then
 * follows the started Intent into SearchCarPicDetailActivity. There, the ViewPager and the Gallery
 * of thumbnails must stay on the same photo whichever of them is moved. swipe drives the pager
 * with synthetic touches, and groupRow and groupNum find a category row by its title among the
 * laid-out children.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.view.viewpager.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A series' photos by category, from the series detail's photo entry to the big-photo pager. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPhotosTest {

	@Before
	public void setUp() {
		// Each test gets a fresh server; the returned AppServer is not needed here.
		FreshProcess.start();
	}

	@Test
	public void categoryListsItsPhotosAndAPhotoOpensThePagerAtIt() {
		// As SearchDetailView1 sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarPicListActivity.class)
				.putExtra("EXTRA_DETAIL_VIEW_1_SUBID", "1002");
		SearchCarPicListActivity list = Robolectric.buildActivity(SearchCarPicListActivity.class, intent).setup().get();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expandablelistview_search_car_pic_list);
		// groupNum is null until the category rows exist, so the literal goes first in equals to
		// avoid a NullPointerException while waiting.
		FreshProcess.idleUntil(() -> "3张".equals(groupNum(groups, "外观")));
		assertEquals("1张", groupNum(groups, "官方图"));
		// A category with no photos is still listed, with "0张".
		assertEquals("0张", groupNum(groups, "图解"));

		View outside = groupRow(groups, "外观");
		groups.performItemClick(outside, groups.getPositionForView(outside), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The child row sits directly under its group row: its flat position plus 1, minus the
		// first visible position, gives the child index.
		View row = groups.getChildAt(groups.getPositionForView(groupRow(groups, "外观")) + 1 - groups.getFirstVisiblePosition());
		// With three photos, the third image slot of the row is filled and visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_search_pic_list_child_3).getVisibility());
		// The second slot is photo index 1, so both the pager and the thumbnails must open at 1.
		row.findViewById(R.id.imageview_search_pic_list_child_2).performClick();

		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchCarPicDetailActivity.class.getName(), started.getComponent().getClassName());
		SearchCarPicDetailActivity detail = Robolectric.buildActivity(SearchCarPicDetailActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("外观 3张", ((TextView) detail.findViewById(R.id.textview_search_car_pic_detail_title)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager_search_car_pic_detail);
		Gallery thumbs = (Gallery) detail.findViewById(R.id.gallery_search_car_pic_detail);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, thumbs.getSelectedItemPosition());
		ImageView page = (ImageView) pager.getChildAt(1);
		// Each page's tag is the photo URL, and this one must end with the second exterior photo's
		// file.
		assertTrue(String.valueOf(page.getTag()).endsWith("/p/100202.png"));
		FreshProcess.idleUntil(() -> page.getDrawable() instanceof BitmapDrawable);

		// Swiping to the left turns to the next photo, and the thumbnails follow.
		swipe(pager, 0.8f, 0.2f);
		// A leftward swipe from index 1 reaches 2, and the Gallery selection follows the pager.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, thumbs.getSelectedItemPosition());

		// Choosing the first thumbnail brings the pager back to the first photo. (A tap makes
		// Gallery fling to the item, and its fling reposts itself at the same instant, which
		// Robolectric's paused looper never gets past; so the choice the fling ends in is made
		// here directly.)
		thumbs.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, thumbs.getSelectedItemPosition());
		assertEquals(0, pager.getCurrentItem());
	}

	private static View groupRow(ExpandableListView groups, String title) {
		for (int i = 0; i < groups.getChildCount(); i++) {
			TextView t = (TextView) groups.getChildAt(i).findViewById(R.id.textview_search_pic_list_parent_title);
			if (t != null && title.equals(t.getText().toString())) {
				return groups.getChildAt(i);
			}
		}
		// Returns null rather than failing, so groupNum can be polled before the rows are laid
		// out.
		return null;
	}

	private static String groupNum(ExpandableListView groups, String title) {
		View row = groupRow(groups, title);
		return row == null ? null : ((TextView) row.findViewById(R.id.textview_search_pic_list_parent_num)).getText().toString();
	}

	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Touches run along the vertical middle; on a 480 px wide pager, 0.8 to 0.2 goes from 384
		// to 96.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * from, y, 0));
		// Ten moves 20 ms apart, each 28.8 px in that example, then the lift at 220 ms, make a
		// drag the pager reads as a swipe to the next page.
		for (int i = 1; i <= 10; i++) {
			float x = v.getWidth() * (from + (to - from) * i / 10);
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, v.getWidth() * to, y, 0));
		// One second of looper time lets the page settle and the Gallery follow before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
