/*
 * Each test clears app state through FreshProcess, builds TabSearchActivity the way its TabHost
 * would, and clicks an entry. It then builds whatever activity was started from the captured
 * intent, because Robolectric records starts without performing them. rows lays a list out at a
 * fixed size and reads one text view per row, and tapRow clicks a laid-out row. openedDetail
 * consumes the started intent and reads the subid of the CarInfo it carries. The last test checks
 * the comparator contract of ComperList and PriceComperList directly, with no screen involved.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.ComperList;
import com.sina.vin.utils.PriceComperList;
import com.sina.vin.view.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The search tab and the catalogue searches it opens, driven as a user does, against the
 * replacement server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSearchTest {

	@Before
	public void setUp() {
		FreshProcess.start();
	}

	/** The search tab as TabBaseActivity's TabHost starts it. */
	private ActivityController<TabSearchActivity> searchTab() {
		// The intent carries no extras, like the tab host's own intent for this tab.
		return Robolectric.buildActivity(TabSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabSearchActivity.class)).setup();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the view with this id in each row the list shows, top first. */
	private static List<String> rows(AbsListView list, int id) {
		// The looper is idled first, so adapter updates that are already posted land before
		// layout. Only rows that fit in the 2000 px height become children, so rows below it are
		// not read.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// getChildAt indexes the laid-out children, not adapter positions.
			View v = list.getChildAt(i).findViewById(id);
			// Rows without a visible view of that id add nothing. In an expanded
			// ExpandableListView, the group rows drop out this way when a child id is asked for.
			if (v != null && v.getVisibility() == View.VISIBLE) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** Taps the row at this position of the list, as a finger on it does. */
	private static void tapRow(AbsListView list, int position) {
		// This call is made for its layout only, and the returned list is discarded.
		rows(list, 0);
		// The position is an adapter (flat) position and must be among the laid-out children. For
		// an ExpandableListView, tapping a group row toggles that group.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String openedDetail(Activity from) {
		// This consumes the recorded start, so a later call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), intent.getComponent().getClassName());
		return ((CarInfo) intent.getSerializableExtra("EXTRA_DETAIL_CAR_INFO")).subid;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotListShowsTheMostSearchedSeriesAndReturningShowsTheAdScreen() {
		ActivityController<TabSearchActivity> controller = searchTab();
		TabSearchActivity tab = controller.get();
		ListView list = (ListView) tab.findViewById(R.id.listview_search_home);
		// The hot list fills only after the server answers, so the test waits for it.
		FreshProcess.idleUntil(() -> list.getCount() > 0);

		assertEquals("车型搜索", ((TextView) tab.findViewById(R.id.text_title_nomal)).getText().toString());
		assertEquals(Arrays.asList("行云", "星河", "青禾", "小蜂"), rows(list, R.id.textview_item_main_search_title));
		assertEquals("上市日期:2012-03", rows(list, R.id.textview_item_main_search_date).get(0));
		assertEquals("售价:9.98-13.58万", rows(list, R.id.textview_item_main_search_price).get(0));
		// The thumbnail comes from the series' first photo.
		ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.imageview_item_main_search);
		// The thumbnail arrives as a separate download after the row is bound.
		FreshProcess.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);

		tapRow(list, 0);
		assertEquals("1002", openedDetail(tab));

		// Back on the tab, the full-screen ad screen starts; with no ad served it closes.
		controller.pause().stop().restart().start().resume();
		Intent ad = shadowOf(tab).getNextStartedActivity();
		assertEquals(FullScreenSinaAd.class.getName(), ad.getComponent().getClassName());
		FullScreenSinaAd adScreen = start(FullScreenSinaAd.class, ad);
		shadowOf(Looper.getMainLooper()).idle();
		// The ad screen closes itself once the looper has run.
		assertTrue(adScreen.isFinishing());
	}

	@Test
	public void keywordListsMatchingSeriesSortedAsTheUserPicks() {
		TabSearchActivity tab = searchTab().get();
		((EditText) tab.findViewById(R.id.button_searched_editText)).setText("安达");
		click(tab, R.id.button_searched_brand);
		// The search screen is started only after background work, so peek waits without consuming
		// and the next line consumes.
		FreshProcess.idleUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(SearchInputActivity.class.getName(), intent.getComponent().getClassName());

		SearchInputActivity input = start(SearchInputActivity.class, intent);
		ListView list = (ListView) input.findViewById(R.id.listview_search_input);
		int name = R.id.search_searched_textView1;
		assertEquals(Arrays.asList("小蜂", "行云", "远山"), rows(list, name));
		assertEquals("指导价:3.98-4.98万", rows(list, R.id.search_searched_textView2).get(0));

		// Clicking a key's plain button swaps it for its _asc twin. Tapping the twin then sorts
		// the other way, as the following assertions show.
		click(input, R.id.imageButton_search_price);
		assertEquals(View.VISIBLE, input.findViewById(R.id.imageButton_search_price_asc).getVisibility());
		assertEquals(View.INVISIBLE, input.findViewById(R.id.imageButton_search_price).getVisibility());
		click(input, R.id.imageButton_search_price_asc);
		assertEquals(Arrays.asList("远山", "行云", "小蜂"), rows(list, name));
		click(input, R.id.imageButton_search_heat);
		assertEquals(Arrays.asList("小蜂", "远山", "行云"), rows(list, name));
		// Only one key shows a direction: price is back to its plain button.
		assertEquals(View.VISIBLE, input.findViewById(R.id.imageButton_search_price).getVisibility());
		click(input, R.id.imageButton_search_heat_asc);
		assertEquals(Arrays.asList("行云", "远山", "小蜂"), rows(list, name));
		click(input, R.id.imageButton_search_alphabet);
		// The two alphabet buttons give opposite orders, moving this series from last place to
		// first.
		assertEquals("远山", rows(list, name).get(2));
		click(input, R.id.imageButton_search_alphabet_asc);
		assertEquals("远山", rows(list, name).get(0));

		tapRow(list, 0);
		assertEquals("1003", openedDetail(input));
	}

	@Test
	public void brandListsItsSeriesAndASeriesOpensItsDetail() throws Exception {
		// The brand tree is stored at first launch as SinaVinLib fetches it.
		SinaVinLib.getInstance(RuntimeEnvironment.getApplication()).getBrandList("1");
		TabSearchActivity tab = searchTab().get();
		click(tab, R.id.imageview_search_brand);
		// SearchBrandActivity reads the brand tree stored by the line above, which is why that
		// fetch comes first.
		SearchBrandActivity brands = start(SearchBrandActivity.class, shadowOf(tab).getNextStartedActivity());
		ListView list = (ListView) brands.findViewById(R.id.listview_search_brand);
		FreshProcess.idleUntil(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("安达", "北辰", "长河"), rows(list, R.id.textview_item_search_brand_name));
		assertEquals(Arrays.asList("A", "B", "C"), rows(list, R.id.textview_item_search_brand_letter));

		// A touch on C in the index selects the first brand under C.
		LetterListView index = (LetterListView) brands.findViewById(R.id.letterlistview_sesarch_brand_list);
		assertEquals(View.VISIBLE, index.getVisibility());
		// The index gets explicit bounds because rows only lays out the list.
		index.layout(0, 0, 30, 260);
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, 25, 0));
		// Position 2 is the third brand, the first brand under C.
		assertEquals(2, list.getSelectedItemPosition());

		tapRow(list, 0);
		Intent intent = shadowOf(brands).getNextStartedActivity();
		assertEquals(SearchBrandListDetailActivity.class.getName(), intent.getComponent().getClassName());
		SearchBrandListDetailActivity series = start(SearchBrandListDetailActivity.class, intent);
		assertEquals("安达", ((TextView) series.findViewById(R.id.text_title_nomal)).getText().toString());
		ListView seriesList = (ListView) series.findViewById(R.id.listview_search_brand_detail);
		assertEquals(Arrays.asList("小蜂", "行云", "远山"), rows(seriesList, R.id.textview_item_search_brand_detail_name));
		// Only some rows show a visible title view, so two titles come back for three series.
		assertEquals(Arrays.asList("安达汽车", "安达进口"), rows(seriesList, R.id.textview_item_search_brand_detail_title));

		// Row 2 is the third series, whose subid 1003 matches the keyword test.
		tapRow(seriesList, 2);
		assertEquals("1003", openedDetail(series));
	}

	@Test
	public void priceBandListsItsSeriesSortedByPopularityAndPrice() {
		TabSearchActivity tab = searchTab().get();
		click(tab, R.id.imageview_search_price);
		SearchPriceActivity price = start(SearchPriceActivity.class, shadowOf(tab).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) price.findViewById(R.id.expandablelistview_search_price);
		// All 9 groups start collapsed, so the flat count is just the group count.
		assertEquals(9, list.getCount());

		tapRow(list, 4);
		// Expanding the group waits for its children from the server, hence the wait.
		FreshProcess.idleUntil(() -> list.isGroupExpanded(4));
		int name = R.id.search_price_child_textView1;
		// Group rows add nothing for a child id, so the list holds only group 4's two children.
		assertEquals(Arrays.asList("星河", "晨光"), rows(list, name));
		assertEquals("指导价：16.98-22.98万", rows(list, R.id.search_price_child_textView2).get(0));

		click(price, R.id.imageButton_search_heat);
		assertEquals(Arrays.asList("晨光", "星河"), rows(list, name));
		click(price, R.id.imageButton_search_price);
		assertEquals(Arrays.asList("星河", "晨光"), rows(list, name));
		click(price, R.id.imageButton_search_price_asc);
		assertEquals(Arrays.asList("晨光", "星河"), rows(list, name));

		// Groups 0 to 3 are collapsed, so group 4 sits at flat position 4 and its child 0 at flat
		// position 5. After the ascending price sort, that child is the series with subid 2002.
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0)));
		assertEquals("2002", openedDetail(price));
	}

	@Test
	public void bodyTypeListsItsSeriesAndOpensOne() {
		TabSearchActivity tab = searchTab().get();
		click(tab, R.id.imageview_search_car);
		SearchTypeActivity type = start(SearchTypeActivity.class, shadowOf(tab).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) type.findViewById(R.id.expandablelistview_search_type);
		// Fourteen body-type groups, all collapsed.
		assertEquals(14, list.getCount());

		tapRow(list, 5);
		FreshProcess.idleUntil(() -> list.isGroupExpanded(5));
		assertEquals(Arrays.asList("远山", "晨光"), rows(list, R.id.search_price_child_textView1));
		click(type, R.id.imageButton_search_price_type);
		assertEquals(Arrays.asList("晨光", "远山"), rows(list, R.id.search_price_child_textView1));

		// Group 5 sits at flat position 5 and its child 1 at flat position 7. After the price
		// sort, that child has subid 1003.
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 1)));
		assertEquals("1003", openedDetail(type));
	}

	@Test
	public void emptyKeywordIsRefusedAndAnEmptyBandOpensWithNoSeries() {
		// A brand stored with no series says there is nothing to show.
		BrandInfo bare = new BrandInfo();
		bare.bid = "9";
		bare.cname = "空牌";
		bare.chinese = "kongpai";
		bare.brand_list = new ArrayList<BrandCarList>();
		// This test fetches no brand tree, so this brand is the only stored one and is the row
		// tapped at position 0.
		DBUtil.addBrandInfo(RuntimeEnvironment.getApplication(), bare);
		TabSearchActivity brandTab = searchTab().get();
		click(brandTab, R.id.imageview_search_brand);
		SearchBrandActivity brands = start(SearchBrandActivity.class, shadowOf(brandTab).getNextStartedActivity());
		ListView brandList = (ListView) brands.findViewById(R.id.listview_search_brand);
		FreshProcess.idleUntil(() -> brandList.getCount() > 0);
		tapRow(brandList, 0);
		assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
		// The toast is the only result, and no screen is started.
		assertNull(shadowOf(brands).getNextStartedActivity());

		TabSearchActivity tab = searchTab().get();
		click(tab, R.id.button_searched_brand_layout);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue as it is, and the queue holds nothing here.
		assertNull(shadowOf(tab).peekNextStartedActivity());

		// A keyword nothing matches opens the result screen with no rows.
		((EditText) tab.findViewById(R.id.button_searched_editText)).setText("无此车");
		click(tab, R.id.button_searched_brand);
		FreshProcess.idleUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		SearchInputActivity input = start(SearchInputActivity.class, shadowOf(tab).getNextStartedActivity());
		assertEquals(0, ((ListView) input.findViewById(R.id.listview_search_input)).getCount());

		click(tab, R.id.imageview_search_price);
		SearchPriceActivity price = start(SearchPriceActivity.class, shadowOf(tab).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) price.findViewById(R.id.expandablelistview_search_price);
		tapRow(list, 3);
		FreshProcess.idleUntil(() -> list.isGroupExpanded(3));
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(3));
		// Group 3 expands with no children, so the flat count stays at its 9 groups.
		assertEquals(9, list.getCount());
	}

	/**
	 * Fills only bid, sortPrice and clicks, and leaves every other CarInfo field at its default.
	 */
	private static CarInfo car(String bid, float price, String clicks) {
		CarInfo car = new CarInfo();
		car.bid = bid;
		car.sortPrice = price;
		car.clicks = clicks;
		return car;
	}

	@Test
	public void sortKeysTakeBlankOrUndecidedValuesAndEverySortKeepsTheComparatorContract() {
		assertEquals(0, SinaVinApplication.getSortSpell(""));
		assertEquals(0, SinaVinApplication.getSortSpell(null));
		assertEquals(0f, SinaVinApplication.getPrice("待定"), 0f);

		// The list holds equal keys on purpose: two cars share bid 101 and price 3 and differ only
		// by null and empty clicks, and two share bid 102 and price 4.
		List<CarInfo> cars = Arrays.asList(car("101", 5, "30"), car("102", 4, "30"), car("101", 3, null),
				car("101", 3, ""), car("102", 4, "10"));
		ComperList brand = new ComperList();
		PriceComperList price = new PriceComperList();
		// Types below 10 go to ComperList and the others to PriceComperList. Both comparators get
		// each type, but only the chosen one is checked.
		for (int type : new int[] { 0, 1, 2, 3, 11, 12, 21, 22, 31, 32 }) {
			Comparator<CarInfo> c = type < 10 ? brand : price;
			brand.setType(type);
			price.setType(type);
			for (CarInfo x : cars) {
				for (CarInfo y : cars) {
					// Antisymmetry requires sgn(x,y) to equal -sgn(y,x). With x equal to y, this
					// also requires a result of 0.
					assertEquals("type " + type, Integer.signum(c.compare(x, y)), -Integer.signum(c.compare(y, x)));
					for (CarInfo z : cars) {
						int xy = Integer.signum(c.compare(x, y));
						// Transitivity: when x against y and y against z have the same sign, x
						// against z must have that sign too. For a 0 sign, this checks that ties
						// chain. A breach can make a Java List.sort throw "Comparison method
						// violates its general contract".
						assertTrue("type " + type, xy != Integer.signum(c.compare(y, z)) || xy == Integer.signum(c.compare(x, z)));
					}
				}
			}
		}
	}
}
