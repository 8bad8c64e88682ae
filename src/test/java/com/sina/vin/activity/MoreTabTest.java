/*
 * Exercises the account, settings, suggestion, feedback and traffic-reminder entries of the More
 * tab against the replacement server. The server records each request's parameters, which the
 * tests read back with received. open builds the tab, clicks one entry and builds the screen it
 * started from that very intent. bind takes a screen that has started the binding screen and
 * drives that screen until it finishes. The shadowed input method manager lets a test say whether
 * the keyboard is up; its flag is static, so setUp sets it back to up before every test.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.server.AppServer;
import com.sina.vin.service.LiuLiangService;
import com.sina.vin.utils.SettingSharePreference;
import com.sina.vin.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab's entries as a user uses them, against the replacement server: the tab is started
 * on its own with the intent TabBaseActivity gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoreTabTest.ServedInputMethodManager.class)
public class MoreTabTest {

	/** The input method serves the focused field, as on a device (Robolectric's never does), while the keyboard is up. */
	@Implements(InputMethodManager.class)
	public static class ServedInputMethodManager extends ShadowInputMethodManager {
		/**
		 * Static because Robolectric creates the shadow instance itself; tests write the flag
		 * directly.
		 */
		static boolean up = true;

		@Implementation
		protected boolean isActive() {
			return up;
		}
	}

	private AppServer server;
	private Context app;

	@Before
	public void setUp() {
		server = FreshProcess.start();
		app = RuntimeEnvironment.getApplication();
		ServedInputMethodManager.up = true;
	}

	private <T extends Activity> T open(int entry, Class<T> screen) {
		TabMoreActivity tab = Robolectric.buildActivity(TabMoreActivity.class, new Intent(app, TabMoreActivity.class)).setup().get();
		tab.findViewById(entry).performClick();
		// The screen is built from the intent the tab started, so it sees the same extras. The
		// class check fails early if the entry opens some other screen.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to start the binding screen, then plays the browser's part in it. */
	private ShareBindingActivity bind(Activity from) throws Exception {
		// A one-element array lets the lambda hand the intent out. The wait ends on the first
		// intent the screen starts, which is taken to be the binding screen.
		Intent[] started = new Intent[1];
		FreshProcess.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		ShareBindingActivity binding = Robolectric.buildActivity(ShareBindingActivity.class, started[0]).setup().get();
		WebView web = binding.findViewById(R.id.webview_share_to_sina);
		// The WebView loads the authorize page; the page sends it on to the callback.
		FreshProcess.authorize(web);
		FreshProcess.idleUntil(binding::isFinishing);
		return binding;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bindThenUnbindTheMicroblogAccount() throws Exception {
		MoreAcountActivity account = open(R.id.imageButton_acount, MoreAcountActivity.class);
		assertEquals("绑定", text(account, R.id.more_acount_imageview2));

		// A refused token exchange closes the binding screen, so binding can start again.
		account.findViewById(R.id.more_acount_imageview2).performClick();
		FreshProcess.idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
		// Robolectric does not start activities by itself, so the binding screen is built by hand
		// from the recorded intent.
		ShareBindingActivity refused = Robolectric.buildActivity(ShareBindingActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		WebView page = refused.findViewById(R.id.webview_share_to_sina);
		// The callback address goes straight to the page's client with a verifier the token
		// exchange refuses, skipping the authorize page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sinavin://sina?oauth_verifier=v0");
		FreshProcess.idleUntil(refused::isFinishing);
		// After the failure the progress overlay is hidden again.
		assertEquals(View.INVISIBLE, refused.findViewById(R.id.realtivelayout_share_to_sina_progress).getVisibility());

		account.findViewById(R.id.more_acount_imageview2).performClick();
		ShareBindingActivity binding = bind(account);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
		List<Map<String, String>> tokens = server.received("token");
		// The stored token must equal the one in the last token request the server received, not
		// one from the refused attempt.
		assertEquals(sp.getSinaToken(), tokens.get(tokens.size() - 1).get("oauth_token"));
		assertEquals("2010001", sp.getSinaUid());
		assertEquals("车友小王", sp.getSinaName());
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		// This hands the binding screen's result back to the account screen, as the system would
		// after startActivityForResult.
		shadowOf(account).receiveResult(binding.getIntent(), Activity.RESULT_OK, null);
		assertEquals("取消绑定", text(account, R.id.more_acount_imageview2));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		// A click while bound unbinds at once, with no dialog, and writes the values checked below
		// rather than removing the keys.
		account.findViewById(R.id.more_acount_imageview2).performClick();
		assertEquals("绑定", text(account, R.id.more_acount_imageview2));
		assertEquals("0", sp.getSinaToken());
		assertEquals("0", sp.getSinaName());
		assertEquals("1", sp.getIsBangDing());
	}

	@Test
	@Config(qualifiers = "de")
	public void settingsShowTrafficStoreChoicesAndSaveAChangedLimit() {
		// The figures read the same where the language writes decimals with a comma.
		SettingSharePreference.updateGPRS(app, 1572864);
		SettingSharePreference.updateWIFI(app, 3145728);
		MoreSettingActivity settings = open(R.id.imageButton_setting, MoreSettingActivity.class);
		assertEquals("1.5M", text(settings, R.id.more_setting_gprs));
		assertEquals("3.0M", text(settings, R.id.more_setting_wifi));
		assertEquals("4.5M", text(settings, R.id.more_setting_liuliang));

		settings.findViewById(R.id.more_setting_liuliang_clear).performClick();
		// Confirms the clear dialog; the idle lets the updates it posts run before the labels are
		// read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A cleared total shows as 0M, with no decimal, unlike the 3.0M above.
		assertEquals("0M", text(settings, R.id.more_setting_gprs));
		assertEquals(0, SettingSharePreference.getGPRS(app) + SettingSharePreference.getWIFI(app));

		View limitRow = settings.findViewById(R.id.linearlayout_checkbox);
		assertEquals(View.GONE, limitRow.getVisibility());
		settings.findViewById(R.id.checkBox_top).performClick();
		settings.findViewById(R.id.checkBox_min).performClick();
		settings.findViewById(R.id.checkBox_buttom).performClick();
		assertEquals(View.VISIBLE, limitRow.getVisibility());
		// Unchanged, the limit leaves without asking.
		settings.findViewById(R.id.imageview_title_nomal_left).performClick();
		assertTrue(settings.isFinishing());

		settings = open(R.id.imageButton_setting, MoreSettingActivity.class);
		// A fresh screen reads the box states back from storage, so these checks prove the clicks
		// above were saved on leaving.
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBox_top)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkBox_min)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBox_buttom)).isChecked());
		assertEquals("0", text(settings, R.id.more_setting_liuliang_tixing));
		((EditText) settings.findViewById(R.id.more_setting_liuliang_tixing)).setText("20");
		// A changed limit makes leaving ask first; the screen finishes and 20 is stored only after
		// the positive button.
		settings.findViewById(R.id.imageview_title_nomal_left).performClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存当前修改", shadowOf(save).getMessage().toString());
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		assertEquals(20, SettingSharePreference.getLIMIT(app));
	}

	@Test
	public void suggestionIsPostedToTheMicroblogAfterBinding() throws Exception {
		MoreSuggestActivity suggest = open(R.id.imageButton_suggest, MoreSuggestActivity.class);
		// While unbound, this entry starts the binding screen instead of sharing.
		suggest.findViewById(R.id.suggest_sina).performClick();
		bind(suggest);

		suggest.findViewById(R.id.suggest_sina).performClick();
		// Now bound, the same entry starts the share screen with a prefilled status.
		Intent share = shadowOf(suggest).getNextStartedActivity();
		ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, share).setup().get();
		String status = text(weibo, R.id.edittext_share_weibo);
		assertTrue(status, status.startsWith("我安装了#汽车身份证#"));
		weibo.findViewById(R.id.imageview_title_nomal_right).performClick();
		FreshProcess.idleUntil(weibo::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> posts = server.received("post");
		// The server received exactly the prefilled text, together with the token stored by
		// binding.
		assertEquals(status, posts.get(posts.size() - 1).get("status"));
		assertEquals(SharedPreferencesUtil.getInstance(app).getSinaToken(), posts.get(posts.size() - 1).get("oauth_token"));

		// A second share screen from the same intent posts the same status again. The screen still
		// finishes, but with the repeat toast instead of success.
		weibo = Robolectric.buildActivity(ShareWeiboActivity.class, share).setup().get();
		weibo.findViewById(R.id.imageview_title_nomal_right).performClick();
		FreshProcess.idleUntil(weibo::isFinishing);
		assertEquals("不能重复分享", ShadowToast.getTextOfLatestToast());

		suggest.findViewById(R.id.suggest_message).performClick();
		Intent sms = shadowOf(suggest).getNextStartedActivity();
		// For a text message, the status goes out as a view intent of the SMS type, with the text
		// in sms_body.
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("#汽车身份证#"));
		suggest.findViewById(R.id.suggest_email).performClick();
		// Mail goes through a chooser that wraps a send intent; the text is in the wrapped
		// intent's EXTRA_TEXT.
		Intent chooser = shadowOf(suggest).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("#汽车身份证#"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		MoreRepayActivity repay = open(R.id.imageButton_repay, MoreRepayActivity.class);
		// With the keyboard down, send checks the text all the same.
		ServedInputMethodManager.up = false;
		repay.findViewById(R.id.imageview_title_nomal_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The keyboard is back up and focus is on the field, so the empty check is also covered on
		// the path where the input method is active.
		ServedInputMethodManager.up = true;
		EditText content = repay.findViewById(R.id.more_repay_editText1);
		// The user taps the field (Robolectric's activity reports focus only as set here).
		content.requestFocus();
		shadowOf(repay).setCurrentFocus(content);
		repay.findViewById(R.id.imageview_title_nomal_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		content.setText("识别行驶证时偶尔闪退");
		repay.findViewById(R.id.more_repay_imageview_click).performClick();
		repay.findViewById(R.id.imageview_title_nomal_right).performClick();
		// With text but no contact, sending is refused and no bug request reaches the server.
		assertEquals("请输入联系方式！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("bug").isEmpty());

		((EditText) repay.findViewById(R.id.more_repay_editText2)).setText("13800000000");
		repay.findViewById(R.id.imageview_title_nomal_right).performClick();
		FreshProcess.idleUntil(repay::isFinishing);
		assertEquals("感谢您的建议，我们会在第一时间处理!", ShadowToast.getTextOfLatestToast());
		// The only bug request carries the feedback under "text" and the contact under "type".
		Map<String, String> bug = server.received("bug").get(0);
		assertEquals("识别行驶证时偶尔闪退", bug.get("text"));
		assertEquals("13800000000", bug.get("type"));
	}

	@Test
	public void reminderShowsOnceMobileTrafficPassesTheLimit() throws Exception {
		SettingSharePreference.getLIMIT(app);
		// With a limit of 1, the mobile total is 1048576 − 10 = 1048566 bytes, ten bytes short of
		// 1M, so the first checks find nothing to report.
		SettingSharePreference.updateLIMIT(app, 1);
		SettingSharePreference.updateGPRS(app, 1024 * 1024 - 10);
		// Home starts the service as the app opens.
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LiuLiangService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LiuLiangService.class, service).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A request over the mobile network (the host's active network) counts as mobile traffic.
		int wifi = SettingSharePreference.getWIFI(app);
		// This request's bytes are added to the mobile total, which crosses the limit; the WIFI
		// total must not change.
		SinaVinLib.getInstance(app).getHotSearch("10");
		assertEquals(wifi, SettingSharePreference.getWIFI(app));
		// Opened now, Home says the limit is passed.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("您的流量已经超过限制的流量数", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(reminder.isShowing());
		assertEquals("以后不再需提醒", shadowOf(reminder).getMessage().toString());
		// The reminder is a system alert window, the type that can be shown over other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, reminder.getWindow().getAttributes().type);

		// Confirming ends the checks.
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// reset forgets the recorded dialog, so the null check below sees only dialogs shown after
		// confirming.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A stopped service checks no more.
		Robolectric.buildService(LiuLiangService.class, service).create().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
