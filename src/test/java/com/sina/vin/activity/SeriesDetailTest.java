/*
 * Drives SearchDetailActivity and SearchDetaiNewlActivity under Robolectric against the AppServer
 * that FreshProcess.start returns. It checks what their three pages show, how impressions are
 * posted, how favourites are kept, and the path from a series to one car's configuration. Each
 * test builds the activity from an Intent shaped like the one its real caller passes. It then
 * waits for background loads by polling view or server state with FreshProcess.idleUntil rather
 * than sleeping. setUp runs before every test, and the favourites assertions expect an empty
 * collection when each test starts.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.server.AppServer;
import com.sina.vin.view.search.SearchDetailView2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * A series opened as the search screens, the favourites and the VIN routes open it: its three
 * pages filled from the server, impressions, favourites, and its cars' configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailTest {

	/**
	 * The fake server; its received(name) list is what impressions reads to see which impression
	 * posts reached it.
	 */
	private AppServer server;
	/**
	 * Taken after FreshProcess.start in setUp, so each test reads hot lists, VIN results and
	 * favourites through a library obtained from the freshly started process.
	 */
	private SinaVinLib lib;

	@Before
	public void setUp() {
		server = FreshProcess.start();
		lib = SinaVinLib.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The hot list's row for subid, which TabSearchActivity hands to the detail. */
	private CarInfo hot(String subid) throws Exception {
		// Scans the hot list the server returns for the argument "6" and returns the first row
		// whose subid matches.
		for (CarInfo c : lib.getHotSearch("6")) {
			if (subid.equals(c.subid)) {
				return c;
			}
		}
		// A subid missing from the hot list fails the test at once, with the subid as the message.
		throw new AssertionError(subid);
	}

	/** SearchDetailActivity started as TabSearchActivity starts it, once its pages and counts are in. */
	private SearchDetailActivity detail(String subid, int pages) throws Exception {
		// The CarInfo travels under the key EXTRA_DETAIL_CAR_INFO, the only extra this route
		// passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
				.putExtra("EXTRA_DETAIL_CAR_INFO", hot(subid));
		SearchDetailActivity a = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
		LinearLayout dots = a.findViewById(R.id.linearlayout_search_detail_dot);
		TextView counts = a.findViewById(R.id.textview_serach_deatil_1_head);
		// Waits for two things: one dot per page, and the count header no longer starting with the
		// "..." it shows before the counts arrive. Waiting on only one of them would let page-1
		// assertions race the other load.
		FreshProcess.idleUntil(() -> dots.getChildCount() == pages && !counts.getText().toString().startsWith("..."));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int resOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Shows a bitmap loaded from the server (a 64 px wide PNG), not the layout's placeholder. */
	private static boolean loaded(ImageView v) {
		// A resource placeholder can also be a BitmapDrawable, so the type alone would not tell it
		// apart from a downloaded image; the 64 px width does.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64;
	}

	/** A finger drawn across the pager near its top, leftwards (next page) or rightwards. */
	private static void swipe(View pager, boolean next) {
		long t = SystemClock.uptimeMillis();
		// For next on a 480 px wide pager, the finger goes from 384 to 96; for previous it goes
		// from 96 to 384.
		float from = pager.getWidth() * (next ? 0.8f : 0.2f), to = pager.getWidth() * (next ? 0.2f : 0.8f);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
		// Five moves 10 ms apart, at 326.4, 268.8, 211.2, 153.6 and 96 in the 480 px example, give
		// the pager a drag with a velocity rather than a jump.
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 20, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 20, 0));
		// One second of looper time lets the page settle and its page-change callbacks update the
		// title and dots before anything is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Compares resource ids through createdFromResId, so exactly the selected index must carry the
	 * selected dot and every other dot the plain one.
	 */
	private static void assertDot(LinearLayout dots, int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == selected ? R.drawable.icon_page_view_dot_selected : R.drawable.icon_page_view_dot,
					resOf(dots.getChildAt(i).getBackground()));
		}
	}

	@Test
	public void theThreePagesShowTheServersDataAndFollowSwipes() throws Exception {
		SearchDetailActivity a = detail("1002", 3);
		// The help view is tapped away first and must be GONE afterwards.
		a.findViewById(R.id.help_main_details).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.help_main_details).getVisibility());
		LinearLayout dots = a.findViewById(R.id.linearlayout_search_detail_dot);
		View pager = a.findViewById(R.id.viewpager_search_detail);

		// Page 1: the series, its prices, counts and the two chart images.
		assertEquals("车系综述", text(a, R.id.text_title_nomal));
		assertDot(dots, 0);
		assertEquals("行云", text(a, R.id.textview_search_detail_1_title));
		assertEquals("9.98-13.58万", text(a, R.id.textview_serach_deatil_1_actprice));
		assertEquals("8.20万", text(a, R.id.textview_serach_deatil_1_secondprice));
		assertEquals("类型:紧凑型车", text(a, R.id.textview_search_detail_1_cartype));
		assertEquals("上市日期:2012-03", text(a, R.id.textview_search_detail_1_listed));
		assertEquals("驱动方式:前置前驱", text(a, R.id.textview_search_detail_1_drivertype));
		assertEquals("3款车型/6张图片", text(a, R.id.textview_serach_deatil_1_head));
		ImageView secondTrend = a.findViewById(R.id.imageview_search_detail_1_second_trend);
		ImageView valueTrend = a.findViewById(R.id.imageview_search_detail_1_value_trend);
		// The header picture and both trend charts load separately, so all three are awaited
		// before the chart's tag is read.
		FreshProcess.idleUntil(() -> loaded(a.findViewById(R.id.imgview_serach_deatil_1_head)) && loaded(secondTrend) && loaded(valueTrend));
		// The tag holds the URL the chart was requested from, built with this series' subid.
		assertEquals("http://cardata.example/car/ajax/getMiniimage.php?type=old&subid=1002", secondTrend.getTag());

		// Page 2: impressions from the least to the most voted, and the rating charts.
		swipe(pager, true);
		assertEquals("车主印象", text(a, R.id.text_title_nomal));
		assertDot(dots, 1);
		// Three keywords with shares of 17, 33 and 50 percent, adding up to 100, fill the first
		// three buttons in rising order.
		assertEquals("外观好\n17%", text(a, R.id.button_search_detail_2_1));
		assertEquals("空间大\n33%", text(a, R.id.button_search_detail_2_2));
		assertEquals("省油\n50%", text(a, R.id.button_search_detail_2_3));
		// Only three impressions exist, so the fourth button is hidden with INVISIBLE rather than
		// removed.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.button_search_detail_2_4).getVisibility());
		assertEquals("口碑趋势", text(a, R.id.textview_serach_deatil_2_child_title));
		ViewGroup charts = a.findViewById(R.id.gallery_serch_detail_2);
		ImageView trend = charts.getChildAt(0).findViewById(R.id.imageview_item_search_detail_2);
		FreshProcess.idleUntil(() -> loaded(trend));
		assertEquals("http://data.carportal.example/car_comment/koubeiTrend.php?subid=1002&type=w", trend.getTag());
		// The right arrow moves the chart gallery from the first chart (口碑趋势) to the second, and
		// the chart dots follow to index 1.
		a.findViewById(R.id.linearlayout_search_detail_2_right_arrow).performClick();
		assertEquals("口碑详情", text(a, R.id.textview_serach_deatil_2_child_title));
		assertDot((LinearLayout) a.findViewById(R.id.linearlayout_search_detail_2_dot), 1);
		// A swipe on the charts moves the title and dots too, and the arrows go on from there.
		swipe(charts, true);
		assertEquals("口碑对比", text(a, R.id.textview_serach_deatil_2_child_title));
		assertDot((LinearLayout) a.findViewById(R.id.linearlayout_search_detail_2_dot), 2);
		a.findViewById(R.id.linearlayout_search_detail_2_left_arrow).performClick();
		assertEquals("口碑详情", text(a, R.id.textview_serach_deatil_2_child_title));
		View details = charts.getChildAt(1);
		// Inside the details chart, the m button swaps the request to type=m and swaps its own
		// background to search_detail_month_btn_2. The new image is awaited so the load ends
		// before the next swipe.
		details.findViewById(R.id.imageview_item_search_detail_2_m).performClick();
		ImageView detailsChart = details.findViewById(R.id.imageview_item_search_detail_2);
		assertEquals("http://data.carportal.example/car_comment/koubeiDetails.php?subid=1002&type=m", detailsChart.getTag());
		assertEquals(R.drawable.search_detail_month_btn_2, resOf(details.findViewById(R.id.imageview_item_search_detail_2_m).getBackground()));
		FreshProcess.idleUntil(() -> loaded(detailsChart));

		// Page 3: the review.
		swipe(pager, true);
		assertEquals("专业评测", text(a, R.id.text_title_nomal));
		assertDot(dots, 2);
		assertEquals("评测编辑:李编辑", text(a, R.id.texview_search_detail_3_head));
		assertEquals("8分", text(a, R.id.textview_search_detail_3_fenshu_1));
		// The score of 8 is paired with the icon_star_4 drawable.
		assertEquals(R.drawable.icon_star_4, resOf(((ImageView) a.findViewById(R.id.imageview_search_detail_3_fenshu_1)).getDrawable()));
		assertEquals("动力平顺，空间实用。详情", text(a, R.id.textview_search_detail_3_dianping));
		assertEquals("赛道:郊区试验场", text(a, R.id.textview_search_detail_3_saidao));
		assertEquals("11.2s", text(a, R.id.textview_search_detail_3_jiasu));

		// A rightward swipe returns from page 3 to page 2, so backwards paging updates the title
		// and dots as well.
		swipe(pager, false);
		assertEquals("车主印象", text(a, R.id.text_title_nomal));
		assertDot(dots, 1);
	}

	@Test
	public void aVinResultOpensTheDetailWithTheCarsOwnData() throws Exception {
		// As HomeInputVinActivity and TabScanActivity open it for a VIN with one catalogue car.
		VinData car = lib.getVinResult("LAD10021XC0000001").datas_data.get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetaiNewlActivity.class)
				.putExtra("EXTRA_DETAIL_CAR_INFO_SUBID", car.SinaID).putExtra("EXTRA_HISTORY_VINRESULT", car);
		// The user leaves and comes back while the series is still loading: it loads once.
		List<Runnable> loading = new ArrayList<Runnable>();
		// Queues every AsyncTask instead of running it, so the loads started by setup and by the
		// pause and resume cycle are all pending before any of them runs.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		SearchDetaiNewlActivity a = Robolectric.buildActivity(SearchDetaiNewlActivity.class, intent).setup().pause().resume().get();
		// Restores the normal executor before the queued tasks run, so tasks they start themselves
		// execute normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loading.forEach(Runnable::run);
		LinearLayout dots = a.findViewById(R.id.linearlayout_search_detail_dot);
		FreshProcess.idleUntil(() -> dots.getChildCount() == 3 && text(a, R.id.textview_serach_deatil_1_head).startsWith("3"));
		// After the first load is complete, idling once more and still counting three dots shows
		// that nothing added a second set of pages.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, dots.getChildCount());

		// On this route, page 1 shows the car's own full name, its single price and its gearbox
		// and displacement from the VinData, not the series range shown in the search route.
		assertEquals("安达汽车 行云 2012款 1.6L 手动舒适型", text(a, R.id.textview_search_detail_1_title));
		assertEquals("9.98万", text(a, R.id.textview_serach_deatil_1_actprice));
		assertEquals("车型分类: 紧凑型车", text(a, R.id.textview_search_detail_1_cartype));
		assertEquals("变速箱: 5档 手动", text(a, R.id.textview_search_detail_1_baoxiu));
		assertEquals("排量: 1.6 L", text(a, R.id.textview_search_detail_1_listed));
		assertEquals("3款车型/6张图片", text(a, R.id.textview_serach_deatil_1_head));
		// The review page is filled too, although the pager is still on page 1.
		assertEquals("评测编辑:李编辑", text(a, R.id.texview_search_detail_3_head));

		swipe(a.findViewById(R.id.viewpager_search_detail), true);
		assertEquals("车主印象", text(a, R.id.text_title_nomal));
		assertDot(dots, 1);
		// Its first button says what it opens: the car's configuration.
		assertEquals("配置参数", text(a, R.id.search_detail_button_1));
		// The button passes the same VinData on under SEARCH_VINSCONFIG; carid 10021 identifies
		// the car in it.
		a.findViewById(R.id.search_detail_button_1).performClick();
		Intent config = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchOnlySubConfigActivity.class.getName(), config.getComponent().getClassName());
		assertEquals("10021", ((VinData) config.getSerializableExtra("SEARCH_VINSCONFIG")).carid);
	}

	/** The load fails; the user backs out of its message and taps the page's buttons. */
	private static Activity buttonsSayThereIsNothing(Class<? extends Activity> type, Intent intent) {
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		// The load failure shows an alert dialog; cancel stands in for the back key.
		FreshProcess.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		for (int button : new int[] { R.id.search_detail_button_1, R.id.search_detail_button_2 }) {
			// The toast history is reset before each click, so the assertion sees only that
			// button's toast.
			ShadowToast.reset();
			a.findViewById(button).performClick();
			assertEquals("暂无详细信息", ShadowToast.getTextOfLatestToast());
		}
		// Resetting the alert record keeps the next call's wait from matching this call's dialog
		// at once.
		ShadowAlertDialog.reset();
		return a;
	}

	@Test
	public void aSeriesTheServerNoLongerHasLeavesItsButtonsSayingSo() throws Exception {
		// A stored favourite and a VIN's car whose series the server has dropped.
		CarInfo gone = hot("1002");
		// Only the subid is changed, to 1999, a series the server does not have; the rest of the
		// row stays valid.
		gone.subid = "1999";
		buttonsSayThereIsNothing(SearchDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("EXTRA_DETAIL_CAR_INFO", gone));
		VinData car = lib.getVinResult("LAD10021XC0000001").datas_data.get(0);
		Activity a = buttonsSayThereIsNothing(SearchDetaiNewlActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchDetaiNewlActivity.class)
				.putExtra("EXTRA_DETAIL_CAR_INFO_SUBID", "1999").putExtra("EXTRA_HISTORY_VINRESULT", car));
		// With no series loaded, the favourite keeps nothing.
		a.findViewById(R.id.imageview_title_nomal_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lib.getCollectionList().isEmpty());
	}

	private List<Map<String, String>> impressions(String subid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Keeps the server's impression posts for one series in arrival order, so index 1 is the
		// second post.
		for (Map<String, String> m : server.received("impression")) {
			if (subid.equals(m.get("subid"))) {
				list.add(m);
			}
		}
		return list;
	}

	@Test
	public void anImpressionIsPostedAndTheServersAnswerShown() throws Exception {
		// Series 3002 has two pages and two keywords, at 33 and 67 percent.
		SearchDetailActivity a = detail("3002", 2);
		assertEquals("安静\n33%", text(a, R.id.button_search_detail_2_1));
		assertEquals("环保\n67%", text(a, R.id.button_search_detail_2_2));
		EditText keyword = a.findViewById(R.id.editText_searched_opinion);

		// "续航里程很长" has six characters, one over the limit of five. It is refused with a toast, and
		// nothing is posted, since the later wait expects exactly one post.
		keyword.setText("续航里程很长");
		a.findViewById(R.id.button_searched_opinion).performClick();
		assertEquals("关键字不得多于5个字", ShadowToast.getTextOfLatestToast());

		keyword.setText("好开");
		a.findViewById(R.id.button_searched_opinion).performClick();
		// Waits for both the recorded post and the success toast, since either can arrive first.
		FreshProcess.idleUntil(() -> impressions("3002").size() == 1 && "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = impressions("3002").get(0);
		assertEquals("好开", sent.get("keyword"));
		assertEquals("add_keyword", sent.get("opt"));
		// The keyword box is cleared after a successful post.
		assertEquals("", keyword.getText().toString());

		// Agreeing with a shown keyword posts it too; the server takes one a day per series.
		a.findViewById(R.id.button_search_detail_2_2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("环保\n67%", text(dialog.findViewById(R.id.relativelayout_search_detail_evaluate_dialog), R.id.textview_search_detail_evaluate));
		assertEquals("您是否将\"环保\"作为您的评价", text(dialog.findViewById(R.id.relativelayout_search_detail_evaluate_dialog), R.id.textview_search_detail_alert));
		dialog.findViewById(R.id.button_seach_detail_evaluate_ok).performClick();
		FreshProcess.idleUntil(() -> impressions("3002").size() == 2);
		assertEquals("环保", impressions("3002").get(1).get("keyword"));
		// The server records code "4" for this second post of the day, and its refusal comes back
		// as the toast awaited next.
		assertEquals("4", impressions("3002").get(1).get("code"));
		FreshProcess.idleUntil(() -> "您在24小时内已经提交过该车型的点评词汇，感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
		// Even when the post is refused, the dialog ends up dismissed.
		assertFalse(dialog.isShowing());
	}

	private boolean inFavourites(String subid) {
		// Linear scan by subid over the stored favourites.
		for (CarInfo c : lib.getCollectionList()) {
			if (subid.equals(c.subid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void addingToFavouritesStoresTheSeriesForTheFavouritesTab() throws Exception {
		SearchDetailActivity a = detail("2001", 3);
		ImageView collect = a.findViewById(R.id.imageview_title_nomal_right);
		// A series not yet stored starts with the uncollection background.
		assertEquals(R.drawable.button_title_uncollection, resOf(collect.getBackground()));
		collect.performClick();
		FreshProcess.idleUntil(() -> "成功添加到收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.button_title_collection, resOf(collect.getBackground()));
		assertTrue(inFavourites("2001"));
		// The stored entry keeps the series' name, and it is the first and only entry.
		assertEquals("星河", lib.getCollectionList().get(0).cname);

		// Opened again, the series shows as stored, and a tap takes it out again.
		SearchDetailActivity again = detail("2001", 3);
		ImageView stored = again.findViewById(R.id.imageview_title_nomal_right);
		assertEquals(R.drawable.button_title_collection, resOf(stored.getBackground()));
		stored.performClick();
		FreshProcess.idleUntil(() -> "成功移除收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(inFavourites("2001"));
	}

	@Test
	public void aCarOfTheSeriesOpensItsFullConfiguration() throws Exception {
		SearchDetailActivity a = detail("1002", 3);
		// The first button of the search route opens the car list; its Intent is used as started.
		a.findViewById(R.id.search_detail_button_1).performClick();
		SearchDetailButton1Activity cars = Robolectric
				.buildActivity(SearchDetailButton1Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("车型列表", text(cars, R.id.text_title_nomal));
		assertEquals("行云", text(cars, R.id.textview_serach_detail_button_1_title));
		// This header separates the counts with "|" where page 1 uses "/".
		assertEquals("3款车型|6张图片", text(cars, R.id.textview_serach_detail_button_1_head));
		ListView list = cars.findViewById(R.id.listview_serach_detail_button_1);
		assertEquals(3, list.getCount());
		assertEquals("2012款 1.6L 自动舒适型", text(list.getChildAt(1), R.id.search_detailbutton1_child_textView1));
		assertEquals("指导价:11.28万", text(list.getChildAt(1), R.id.search_detailbutton1_child_textView2));
		FreshProcess.idleUntil(() -> loaded(cars.findViewById(R.id.imageview_serach_detail_button_1_head)));

		// Row 1 is the automatic version listed above, and clicking it starts the configuration
		// screen for that car.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Activity config = Robolectric
				.buildActivity(SearchDetailButton1ConfigActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		// The configuration arrives after setup, so the wait is on a field the server fills.
		FreshProcess.idleUntil(() -> !text(config, R.id.config_title03_textview13).isEmpty());
		assertEquals("配置参数", text(config, R.id.text_title_nomal));
		assertEquals("1.6L", text(config, R.id.config_title03_textview13));
		assertEquals("前置前驱", text(config, R.id.config_title01_textview03));
		assertEquals("麦弗逊式独立悬架", text(config, R.id.config_title04_textview05));
		// 有 shows as a dot, 无 and what the server does not give as nothing.
		assertEquals("●", text(config, R.id.config_title05_textview01));
		assertEquals("●", text(config, R.id.config_title07_textview16));
		assertEquals("", text(config, R.id.config_title11_textview01));
		assertEquals("", text(config, R.id.config_title08_textview02));
		assertEquals("", text(config, R.id.config_title01_textview09));
	}
}
