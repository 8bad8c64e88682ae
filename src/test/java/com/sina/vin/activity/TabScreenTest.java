/*
 * Drives TabBaseActivity under Robolectric to check its four tabs, the bottom bar, the history
 * list and the favourites list. The class-level shadows replace Robolectric's TabHost and TabSpec
 * shadows with empty ones so the framework's tab code runs, and they answer the sandbox check with
 * false. Each test builds its data first, either by storing entries through SinaVinLib or by
 * typing VINs on HomeInputVinActivity's keypad, and then opens the tab screen. The helpers shown,
 * row and assertShows all read the current tab's window through mTabHost, so they give the right
 * answer only after a tab switch has settled.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.SinaVinLib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The tab screen as Home and the upload screen open it: the bottom bar's four tabs, each running
 * its own screen inside it, the history of looked-up VINs and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabScreenTest.RealTabHost.class, TabScreenTest.RealTabSpec.class, TabScreenTest.NoSandbox.class })
public class TabScreenTest {

	/**
	 * Robolectric's own TabHost and TabSpec only record the tabs; these give the framework's back,
	 * so each tab's activity runs inside TabBaseActivity through its LocalActivityManager.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost, this declares no @Implementation methods, so every TabSpec call reaches
	// the framework's own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** No SDK sandbox here: the question the launch of a tab's activity asks the package manager. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returns false for every context and intent, so no tab launch is ever treated as a
			// sandbox activity.
			return false;
		}
	}

	// row() finds a row by the text of one view: history rows by their VIN, favourite rows by
	// their series name.
	private static final int VIN = R.id.textview_item_history_carid, NAME = R.id.textview_item_collection_name;

	private Context app;
	private SinaVinLib lib;

	@Before
	public void setUp() {
		// start comes before the application and the library are read; VinUploadTest keeps its
		// return value as the AppServer.
		FreshProcess.start();
		app = RuntimeEnvironment.getApplication();
		// The screens under test reach the library through getInstance with the same application,
		// so entries stored here show up in their lists.
		lib = SinaVinLib.getInstance(app);
	}

	private TabBaseActivity tabs(Intent intent) {
		// setup() takes the activity through create, start and resume, so the first tab's child
		// activity already exists when idling begins.
		TabBaseActivity base = Robolectric.buildActivity(TabBaseActivity.class, intent).setup().get();
		FreshProcess.idleUntil(() -> true);
		return base;
	}

	/** The tab shown is tab index running screen, its own title on top, and only its button selected. */
	private static Activity assertShows(TabBaseActivity base, int index, Class<?> screen, String title, int button) {
		// The LocalActivityManager's current activity is the child screen of the tab on show, not
		// the tab screen itself.
		Activity shown = base.getLocalActivityManager().getCurrentActivity();
		assertEquals(index, base.mTabHost.getCurrentTab());
		assertEquals(screen, shown.getClass());
		// The identity check proves that the tab host displays that child's own window, and
		// isShown proves that the window is visible.
		assertTrue(base.mTabHost.getCurrentView() == shown.getWindow().getDecorView() && shown.getWindow().getDecorView().isShown());
		// The title is read from the child's window because each tab screen carries its own
		// text_title_nomal.
		assertEquals(title, ((TextView) shown(base, R.id.text_title_nomal)).getText().toString());
		for (int id : new int[] { R.id.button_bottom_bar_guide, R.id.button_bottom_bar_notice, R.id.button_bottom_bar_transact,
				R.id.button_bottom_bar_setting }) {
			// Exactly one button is selected. For example, passing button_bottom_bar_notice
			// expects true for notice and false for guide, transact and setting.
			assertEquals(id == button, base.findViewById(id).isSelected());
		}
		return shown;
	}

	/** A view of the tab shown (each tab's screen is a window of its own inside the tab screen). */
	private static <T extends View> T shown(TabBaseActivity base, int id) {
		// base.findViewById searches only the tab screen's own views, while a tab's views live
		// under the tab host's current view.
		return base.mTabHost.getCurrentView().findViewById(id);
	}

	private static Activity click(TabBaseActivity base, int button, int index, Class<?> screen, String title) {
		base.findViewById(button).performClick();
		// Queued work runs before the check, so the tab switch and the child's start have
		// finished.
		FreshProcess.idleUntil(() -> true);
		return assertShows(base, index, screen, title, button);
	}

	@Test
	public void theBottomBarSwitchesTheFourTabsAndOpensTheScan() {
		// The upload screen opens it without the extra: history first.
		TabBaseActivity base = tabs(new Intent(app, TabBaseActivity.class));
		// Without the extra the screen opens on index 0, the history tab.
		assertShows(base, 0, TabHistoryActivity.class, "查询历史", R.id.button_bottom_bar_guide);
		click(base, R.id.button_bottom_bar_notice, 1, TabCollectionActivity.class, "我的收藏");
		click(base, R.id.button_bottom_bar_transact, 2, TabSearchActivity.class, "车型搜索");
		click(base, R.id.button_bottom_bar_setting, 3, TabMoreActivity.class, "更多");
		click(base, R.id.button_bottom_bar_guide, 0, TabHistoryActivity.class, "查询历史");

		// The scan button starts TabScanActivity as a separate screen rather than as a fifth tab.
		base.findViewById(R.id.button_bottom_bar_scan_bg).performClick();
		// getNextStartedActivity removes the recorded intent, and the tab state checked next must
		// stay as it was.
		assertEquals(TabScanActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
		assertShows(base, 0, TabHistoryActivity.class, "查询历史", R.id.button_bottom_bar_guide);

		// Home's car search opens it with the extra: the search tab first.
		TabBaseActivity fromHome = tabs(new Intent(app, TabBaseActivity.class).putExtra("EXTRA_HOME_TO_TABBASE", "hometotabbase"));
		assertShows(fromHome, 2, TabSearchActivity.class, "车型搜索", R.id.button_bottom_bar_transact);
	}

	/** The key the keypad of the VIN input screen has for c. */
	private static int key(Activity input, char c) {
		// Digits map to "keyboard_key" plus the digit, and letters map to "keyboard_key_" plus the
		// lowercase letter. For example, '7' gives keyboard_key7 and 'L' gives keyboard_key_l.
		String name = Character.isDigit(c) ? "keyboard_key" + c : "keyboard_key_" + Character.toLowerCase(c);
		return input.getResources().getIdentifier(name, "id", input.getPackageName());
	}

	/** What a route hands on: the screen, and the VIN, series and cars it passes. */
	private static String route(Intent intent) {
		// The extra holds a single VinData, a list of them, or nothing at all, depending on the
		// route.
		Serializable cars = intent.getSerializableExtra("EXTRA_HISTORY_VINRESULT");
		List<String> carids = new ArrayList<String>();
		if (cars instanceof VinData) {
			// The "one " prefix keeps a single car apart from a one-element list, which prints as
			// carid/name.
			carids.add("one " + ((VinData) cars).carid);
		} else if (cars != null) {
			for (Object car : (List<?>) cars) {
				carids.add(((VinData) car).carid + "/" + ((VinData) car).IautosName);
			}
		}
		// Parts are joined by spaces, and an absent extra prints as "null". An unknown VIN, for
		// instance, gives ".activity.HistoryUploadActivity null null <vin> []". getShortClassName
		// drops the package prefix, which leaves the leading dot.
		return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("EXTRA_DETAIL_CAR_INFO_SUBID") + " "
				+ intent.getStringExtra("EXTRA_HISTORY_SINAID") + " " + intent.getStringExtra("EXTRA_UPLOAD_VIN") + " " + carids;
	}

	/** Stores an entry as the lookup and upload screens store one, with this type and picture list. */
	private void store(String vin, int type, String piclists) {
		UpLoadVinHistory h = new UpLoadVinHistory();
		h.vin = vin;
		h.carname = "星河 2013款 2.0L 自动舒适型";
		// The date comes from currDate, the same clock the history row's date is compared against.
		h.date = SinaVinApplication.currDate();
		h.type = type;
		h.isshow = 1;
		h.piclists = piclists;
		lib.addUpLoadVinHistory(h);
	}

	private int historyCount() {
		return lib.getHistoryList().size();
	}

	/** Looks each VIN up on the input screen as a user types it; returns the route each took. */
	private Map<String, String> lookUp(String... vins) {
		// One input screen serves every VIN, because OK empties the field and the next VIN starts
		// from blank.
		HomeInputVinActivity input = Robolectric.buildActivity(HomeInputVinActivity.class).setup().get();
		Map<String, String> routes = new LinkedHashMap<String, String>();
		for (String vin : vins) {
			// The count is taken before typing, so the wait below ends only after this lookup's
			// own entry is saved.
			int stored = historyCount();
			for (char c : vin.toCharArray()) {
				input.findViewById(key(input, c)).performClick();
			}
			input.findViewById(R.id.keyboard_key_ok).performClick();
			// Both conditions are needed: the next screen can be started before the history save
			// has finished.
			FreshProcess.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null && historyCount() == stored + 1);
			// getNextStartedActivity removes the intent, so the next VIN's wait cannot stop on
			// this one's.
			routes.put(vin, route(shadowOf(input).getNextStartedActivity()));
		}
		return routes;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Shows a picture loaded from the server (a 64 px wide PNG), not the row's placeholder. */
	private static boolean loaded(View row, int id) {
		ImageView v = row.findViewById(id);
		// The instanceof test comes first, so a drawable that is not a bitmap returns false before
		// any cast.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64;
	}

	private static void tap(ListView list, View row) {
		// The position comes from the row itself, so the tap works wherever the list placed that
		// row.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to list all five
	public void storedVinsAreListedAndEachReopensAsAFreshLookupDoes() {
		// Four lookups leave four history entries and record the screen each one started.
		Map<String, String> fresh = lookUp("LAD10021XC0000001", "LAD10029XC0000009", "LBC3A1B5XD0000003", "LBC20011XD0000005");
		// A VIN the upload screen stored, with no photo, that the server no longer knows.
		store("LZZ90000000000099", 2, ";");
		// The expected route for the stored VIN is added by hand because it was never looked up;
		// LinkedHashMap keeps it last.
		fresh.put("LZZ90000000000099", ".activity.HistoryUploadActivity null null LZZ90000000000099 []");

		TabBaseActivity base = tabs(new Intent(app, TabBaseActivity.class));
		ListView list = shown(base, R.id.listview_history);
		// All five rows must exist as children before row() can find any of them.
		FreshProcess.idleUntil(() -> list.getChildCount() == 5);
		View first = row(list, VIN, "LAD10021XC0000001");
		assertEquals("安达汽车 行云 2012款 1.6L 手动舒适型", text(first, R.id.textview_item_history_name));
		// Only the first ten characters are compared, so the rest of the stored and shown texts
		// may differ.
		assertEquals(SinaVinApplication.currDate().substring(0, 10), text(first, R.id.textview_item_history_date).substring(0, 10));
		assertEquals("星河 2013款 2.0L 自动舒适型", text(row(list, VIN, "LBC20011XD0000005"), R.id.textview_item_history_name));
		// Pictures arrive asynchronously, and the rows are found again on each check in case the
		// list rebuilds its children.
		FreshProcess.idleUntil(() -> loaded(row(list, VIN, "LAD10021XC0000001"), R.id.imageview_item_history_icon)
				&& loaded(row(list, VIN, "LBC20011XD0000005"), R.id.imageview_item_history_icon));

		for (Map.Entry<String, String> vin : fresh.entrySet()) {
			// Every row tap must start the same screen with the same extras as the fresh lookup of
			// that VIN did.
			tap(list, row(list, VIN, vin.getKey()));
			FreshProcess.idleUntil(() -> shadowOf(base).peekNextStartedActivity() != null);
			// The VIN is the assertion message, so a failure names the row.
			assertEquals(vin.getKey(), vin.getValue(), route(shadowOf(base).getNextStartedActivity()));
		}
		// The upload route finishes the history screen, as the input screen finishes itself (a
		// tab's finish finishes its parent, the tab screen: Robolectric's finish stops at the tab).
		assertTrue(base.getLocalActivityManager().getCurrentActivity().isFinishing());
	}

	/** In edit mode a row's edit icon shows its delete button, which takes the row out; edit again leaves the mode. */
	private static void deleteInEditMode(TabBaseActivity base, ListView list, int id, String text, String toast) {
		// The row count is taken first so the wait can check that exactly one row left.
		int rows = list.getChildCount();
		TextView edit = shown(base, R.id.imageview_title_nomal_right);
		// The edit area stays hidden until edit mode is on.
		assertEquals(View.GONE, row(list, id, text).findViewById(R.id.linearlayout_edit).getVisibility());
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		FreshProcess.idleUntil(() -> row(list, id, text).findViewById(R.id.linearlayout_edit).isShown());
		// In edit mode the area shows but the delete button stays invisible, so deleting takes two
		// taps, the area and then its button.
		assertEquals(View.INVISIBLE, row(list, id, text).findViewById(R.id.button_edit_delete).getVisibility());
		row(list, id, text).findViewById(R.id.linearlayout_edit).performClick();
		FreshProcess.idleUntil(() -> row(list, id, text).findViewById(R.id.button_edit_delete).isShown());
		row(list, id, text).findViewById(R.id.button_edit_delete).performClick();
		// The toast and the shorter list are both awaited, so the deletion has finished before
		// edit mode is left.
		FreshProcess.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == rows - 1);
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		// Leaving edit mode hides the edit area again, and the first row is checked as a sample.
		FreshProcess.idleUntil(() -> !list.getChildAt(0).findViewById(R.id.linearlayout_edit).isShown());
	}

	@Test
	public void editModeDeletesAHistoryEntry() {
		lookUp("LAD10021XC0000001", "LBC20011XD0000005");
		// A looked-up car whose picture list held only separators lists with the placeholder.
		store("LAD10029XC0000009", 1, "| @");
		TabBaseActivity base = tabs(new Intent(app, TabBaseActivity.class));
		ListView list = shown(base, R.id.listview_history);
		// Three entries in total: two looked up and one stored.
		FreshProcess.idleUntil(() -> list.getChildCount() == 3);
		assertFalse(loaded(row(list, VIN, "LAD10029XC0000009"), R.id.imageview_item_history_icon));
		deleteInEditMode(base, list, VIN, "LBC20011XD0000005", "成功移除历史");
		// With LBC20011XD0000005 gone, LAD10021XC0000001 becomes the top row.
		assertEquals("LAD10021XC0000001", text(list.getChildAt(0), VIN));
		// The deletion reaches storage, not just the list.
		assertEquals(2, historyCount());
	}

	/** Stores the series as the detail screen's "add to favourites" stores the series it loaded. */
	private CarInfo favourite(String subid, String... pictures) throws Exception {
		CarInfo series = lib.getDetailInfo("3", "1", subid, "1", "1", "1", "1").subbrand_data;
		series.collection = 1;
		// Only the first picture argument is used; with none given, the list the server sent is
		// kept.
		series.focus_img_lists = pictures.length > 0 ? pictures[0] : series.focus_img_lists;
		lib.addCollection(series);
		return series;
	}

	private static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(text(list.getChildAt(i), id))) {
				return list.getChildAt(i);
			}
		}
		// The error names the text that no row held.
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void favouritesAreListedOpenTheirSeriesAndAreDeleted() throws Exception {
		CarInfo xingyun = favourite("1002");
		// One whose picture list holds only the separator lists with the placeholder.
		favourite("2001", ";");
		// The controller is kept so the tab screen can later be paused, stopped, restarted and
		// resumed.
		ActivityController<TabBaseActivity> screen = Robolectric.buildActivity(TabBaseActivity.class, new Intent(app, TabBaseActivity.class)).setup();
		TabBaseActivity base = screen.get();
		base.findViewById(R.id.button_bottom_bar_notice).performClick();
		ListView list = shown(base, R.id.listview_collection);
		FreshProcess.idleUntil(() -> list.getChildCount() == 2);
		// The price line is the prefix followed by the stored series' price_area.
		assertEquals("指导价:" + xingyun.price_area, text(row(list, NAME, "行云"), R.id.textview_item_collection_price));
		FreshProcess.idleUntil(() -> loaded(row(list, NAME, "行云"), R.id.imageview_item_collection_icon));

		// The series stored under subid 2001 lists as 星河 and is the one deleted, leaving a single
		// favourite.
		deleteInEditMode(base, list, NAME, "星河", "成功移除收藏");
		assertEquals(1, lib.getCollectionList().size());

		// A tap opens the series, stored; taken out there, it leaves the list shown on return.
		tap(list, row(list, NAME, "行云"));
		Intent opened = shadowOf(base).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The tab screen is paused and stopped as it would be on leaving for the detail screen.
		screen.pause().stop();
		// The detail screen is built from the intent the tap started, so it opens the same series.
		SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, opened).setup().get();
		FreshProcess.idleUntil(() -> "行云".equals(text(detail.getWindow().getDecorView(), R.id.textview_search_detail_1_title)));
		View collect = detail.findViewById(R.id.imageview_title_nomal_right);
		// The series is stored, so the collect button carries the button_title_collection
		// background.
		assertEquals(R.drawable.button_title_collection, shadowOf(collect.getBackground()).getCreatedFromResId());
		// The tap takes the series out of storage, and the wait below checks that the list is
		// empty.
		collect.performClick();
		FreshProcess.idleUntil(() -> lib.getCollectionList().isEmpty());
		// On its return the favourites tab reloads, finds nothing and shows the empty toast.
		screen.restart().resume();
		FreshProcess.idleUntil(() -> "暂无收藏信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void emptyListsSayTheyAreEmpty() {
		TabBaseActivity base = tabs(new Intent(app, TabBaseActivity.class));
		// The empty toast is already there after setup, with no wait needed.
		assertEquals("暂无历史信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) shown(base, R.id.listview_history)).getCount());
		base.findViewById(R.id.button_bottom_bar_notice).performClick();
		FreshProcess.idleUntil(() -> "暂无收藏信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) shown(base, R.id.listview_collection)).getCount());
		// Empty lists neither start a screen nor finish the tab screen.
		assertNull(shadowOf(base).getNextStartedActivity());
		assertFalse(base.isFinishing());
	}
}
