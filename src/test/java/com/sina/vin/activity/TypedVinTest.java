/*
 * Drives HomeInputVinActivity's keypad and follows each lookup to the screen the server's answer
 * starts, then builds that screen from the intent to check what it shows. One input screen, built
 * in setUp after FreshProcess.start, serves each test. lookUp types the VIN, presses OK and
 * removes the started intent, so a later lookup sees only its own. The answers cover a single
 * catalogue car, an uploaded record, several cars in or out of the catalogue, a car known only
 * outside the catalogue, and an unknown VIN that leads to the upload screen.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.SinaVinLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A VIN typed on the keypad, looked up on the server, kept in the history and routed to the
 * screen its answer asks for, each showing that car's data.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedVinTest {

	/**
	 * Built anew in setUp for each test and reused by every lookUp call in that test.
	 */
	private HomeInputVinActivity input;

	@Before
	public void setUp() {
		FreshProcess.start();
		input = Robolectric.buildActivity(HomeInputVinActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the keypad's key for each character, as a user types. */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			String name = Character.isDigit(c) ? "keyboard_key" + c : "keyboard_key_" + Character.toLowerCase(c);
			input.findViewById(input.getResources().getIdentifier(name, "id", input.getPackageName())).performClick();
		}
	}

	/** Types the VIN, presses OK (which empties the keypad) and returns the screen the answer starts. */
	private Intent lookUp(String vin) {
		type(vin);
		input.findViewById(R.id.keyboard_key_ok).performClick();
		// The field is already empty right after OK, before any answer arrives.
		assertEquals("", text(input, R.id.home_input_textView2));
		FreshProcess.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
		// The peek waits without removing, and getNextStartedActivity then takes the intent out.
		return shadowOf(input).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// The target class is checked before building, so a wrong route fails here and not inside
		// the screen.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static List<UpLoadVinHistory> history() {
		return SinaVinLib.getInstance(RuntimeEnvironment.getApplication()).getHistoryList();
	}

	/** The history holds the VIN under the car name the server gave, once its last save ran. */
	private static void assertInHistory(String vin, String carname) {
		// The car name is matched inside the wait, so an entry saved before its name is known does
		// not end the wait.
		FreshProcess.idleUntil(() -> history().size() == 1 && carname.equals(history().get(0).carname));
		assertEquals(vin, history().get(0).vin);
	}

	@Test
	public void theKeypadBuildsTheVinAndRefusesAnIncompleteOne() {
		assertEquals("输入VIN码", text(input, R.id.text_title_nomal));
		type("LAD1002");
		input.findViewById(R.id.keyboard_key_delete).performClick();
		// "LAD1002" minus one delete leaves the six characters "LAD100".
		assertEquals("LAD100", text(input, R.id.home_input_textView2));
		input.findViewById(R.id.keyboard_key_ok).performClick();
		// Six characters are refused with a toast, and the next assertions show that nothing was
		// started or stored.
		assertEquals("请输入正确的VIN码", ShadowToast.getTextOfLatestToast());
		FreshProcess.idleUntil(() -> true);
		assertNull(shadowOf(input).getNextStartedActivity());
		assertTrue(history().isEmpty());

		// Input stops at the 17 characters of a VIN; delete empties it key by key.
		type("21XC0000001999");
		// 6 + 14 = 20 characters were pressed, but the field keeps 17: "LAD100" plus
		// "21XC0000001", with the trailing "999" dropped.
		assertEquals("LAD10021XC0000001", text(input, R.id.home_input_textView2));
		// The 18th delete presses on an empty field and leaves it empty.
		for (int i = 0; i < 18; i++) {
			input.findViewById(R.id.keyboard_key_delete).performClick();
		}
		assertEquals("", text(input, R.id.home_input_textView2));
	}

	@Test
	public void oneCatalogueCarOpensItsSeriesWithTheCarsData() {
		Intent intent = lookUp("LAD10021XC0000001");
		// This answer carries the series subid 1002.
		assertEquals("1002", intent.getStringExtra("EXTRA_DETAIL_CAR_INFO_SUBID"));
		assertInHistory("LAD10021XC0000001", "安达汽车 行云 2012款 1.6L 手动舒适型");

		// The detail shows the car it is handed; SeriesDetailTest opens it with this intent.
		assertEquals(SearchDetaiNewlActivity.class.getName(), intent.getComponent().getClassName());
		// A single car travels as one VinData, not as a list.
		VinData car = (VinData) intent.getSerializableExtra("EXTRA_HISTORY_VINRESULT");
		assertEquals("安达汽车 行云 2012款 1.6L 手动舒适型", car.IautosName);
		assertEquals("9.98", car.GuidedPrice);
	}

	@Test
	public void anUploadedVinShowsItsPhotosAndTheUploadersData() {
		HistoryCardActivity card = start(HistoryCardActivity.class, lookUp("LBC20011XD0000005"));
		assertInHistory("LBC20011XD0000005", "星河 2013款 2.0L 自动舒适型");
		// The header shows the car name without the brand and series that the history name
		// carries.
		assertEquals("2013款 2.0L 自动舒适型", text(card, R.id.history_card_textView1));
		assertEquals("厂商价格:16.5万", text(card, R.id.history_card_textView2));
		assertEquals("购买价格: 16.5万", text(card, R.id.history_card_textView4));
		assertEquals("车型品牌: 星河", text(card, R.id.history_card_textView5));
		assertEquals("此信息由车友小王上传", text(card, R.id.history_card_textView3));

		// Two photos, one dot each; the dot follows the photo shown, and a loaded photo drops its progress.
		Gallery gallery = card.findViewById(R.id.history_card_gallery);
		LinearLayout dots = card.findViewById(R.id.history_card_point_linearLayout);
		// Each photo has one dot, so both counts are 2.
		assertEquals(2, gallery.getCount());
		assertEquals(2, dots.getChildCount());
		// The progress view of the first photo goes once its picture is loaded.
		FreshProcess.idleUntil(() -> gallery.getChildCount() > 0
				&& gallery.getChildAt(0).findViewById(R.id.realtivelayout_progress).getVisibility() == View.GONE);
		gallery.setSelection(1);
		// Selecting photo 1 gives dot 1 the change_1 drawable, and dot 0 falls back to change_0.
		FreshProcess.idleUntil(() -> shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId() == R.drawable.guide_gellay_change_1);
		assertEquals(R.drawable.guide_gellay_change_0, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void severalCatalogueCarsAreListedAndAChoiceOpensItsSeries() {
		Intent intent = lookUp("LAD10029XC0000009");
		// A SINAID of "1" marks a list of catalogue cars; the next test's "0" marks cars outside
		// it.
		assertEquals("1", intent.getStringExtra("EXTRA_HISTORY_SINAID"));
		HistoryCardType1Activity cards = start(HistoryCardType1Activity.class, intent);
		ListView list = cards.findViewById(R.id.listview_history_card_type1);
		// Four cars are listed, the header shows the first of them, and there are two dots.
		assertEquals(4, list.getCount());
		assertEquals("安达汽车 行云 2012款 1.6L 手动舒适型", text(cards, R.id.history_card_textView1));
		assertEquals(2, ((LinearLayout) cards.findViewById(R.id.history_card_point_linearLayout)).getChildCount());
		// The row is built straight from the adapter, so it does not depend on layout.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("安达汽车 行云 2012款 1.6L 自动舒适型", ((TextView) row.findViewById(R.id.textview_item_main_search_title)).getText().toString());

		// Picking position 2 opens series 1002, carrying that car, carid 10022, as its data.
		list.performItemClick(row, 2, 0);
		Intent detail = shadowOf(cards).getNextStartedActivity();
		assertEquals(SearchDetaiNewlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("EXTRA_DETAIL_CAR_INFO_SUBID"));
		assertEquals("10022", ((VinData) detail.getSerializableExtra("EXTRA_HISTORY_VINRESULT")).carid);
	}

	@Test
	public void aChoiceAmongCarsNotInTheCatalogueShowsThatCar() {
		Intent intent = lookUp("LCH70000000000007");
		// With "0" the same list screen opens, and a pick leads to the single-car screen instead
		// of a series.
		assertEquals("0", intent.getStringExtra("EXTRA_HISTORY_SINAID"));
		HistoryCardType1Activity cards = start(HistoryCardType1Activity.class, intent);
		ListView list = cards.findViewById(R.id.listview_history_card_type1);
		assertEquals(3, list.getCount());
		assertEquals("厂商价格:5 万", text(cards, R.id.history_card_textView2));
		// Both prices keep a space before the unit, as in "5 万".
		assertEquals("指导价:5 万", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textview_item_main_search_price)).getText().toString());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		// The picked car's intent is taken straight from what the list screen started.
		HistoryOnlySubActivity car = start(HistoryOnlySubActivity.class, shadowOf(cards).getNextStartedActivity());
		assertEquals("长河 老款 1.3L 自动", text(car, R.id.textview_search_detail_1_title));
		assertEquals("变速箱: 4档 自动", text(car, R.id.textview_search_detail_1_baoyang));
	}

	@Test
	public void aKnownCarNotInTheCatalogueShowsItsDataAndConfiguration() {
		HistoryOnlySubActivity car = start(HistoryOnlySubActivity.class, lookUp("LBC3A1B5XD0000003"));
		assertEquals("北辰 骏途 2008款 1.5L 手动", text(car, R.id.textview_search_detail_1_title));
		// The two prices show with two decimals and the 万 unit.
		assertEquals("7.28万", text(car, R.id.textview_serach_deatil_1_actprice));
		assertEquals("3.50万", text(car, R.id.textview_serach_deatil_1_secondprice));
		assertEquals("生产状态: 停产", text(car, R.id.textview_search_detail_1_paifang));
		assertEquals("排量: 1.5 L", text(car, R.id.textview_search_detail_1_baoxiu));
		assertEquals("厂方油耗: 6.5L", text(car, R.id.textview_search_detail_1_listed));
		// The first point view is set to invisible asynchronously, so the test waits for it.
		FreshProcess.idleUntil(() -> car.findViewById(R.id.imgview_serach_deatil_point1).getVisibility() == View.INVISIBLE);

		car.findViewById(R.id.search_detail_button_1).performClick();
		// The config button starts the configuration screen for the same car.
		SearchOnlySubConfigActivity config = start(SearchOnlySubConfigActivity.class, shadowOf(car).getNextStartedActivity());
		assertEquals("配置参数", text(config, R.id.text_title_nomal));
		assertEquals("2008", text(config, R.id.config_title01_textview01));
		assertEquals("横向", text(config, R.id.config_title01_textview02));
		assertEquals("4210", text(config, R.id.config_title02_textview01));
		assertEquals("三厢", text(config, R.id.config_title02_textview10));
		ListView others = config.findViewById(R.id.listview_otherconfig);
		List<String> names = new ArrayList<String>();
		// Reading starts after the header views, so only the data rows count: here just one.
		for (int i = others.getHeaderViewsCount(); i < others.getCount(); i++) {
			names.add(((TextView) others.getAdapter().getView(i, null, others).findViewById(R.id.config_item_textview)).getText().toString());
		}
		assertEquals(List.of("ABS防抱死"), names);
	}

	@Test
	public void anUnknownVinOpensTheUploadAndLeavesTheKeypad() {
		// A car found before leaves nothing of its own on the unknown VIN's record.
		lookUp("LAD10021XC0000001");
		assertInHistory("LAD10021XC0000001", "安达汽车 行云 2012款 1.6L 手动舒适型");
		Intent intent = lookUp("LZZ00000000000009");
		// The unknown VIN becomes the second entry, at index 1.
		FreshProcess.idleUntil(() -> history().size() == 2);
		UpLoadVinHistory unknown = history().get(1);
		// The record has placeholder text as its name and type 0, and the empty carid below shows
		// that nothing of the first car carried over.
		assertEquals("LZZ00000000000009 暂无详情数据 0", unknown.vin + " " + unknown.carname + " " + unknown.type);
		assertEquals("", unknown.carid);
		assertEquals(HistoryUploadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("LZZ00000000000009", intent.getStringExtra("EXTRA_UPLOAD_VIN"));
		// This route finishes the input screen after starting the upload screen.
		assertTrue(input.isFinishing());
	}
}
