/*
 * Walks a series' news end to end, from the category list of SearchDetailButton2Activity to an
 * article in SearchDeatilNewsActivity and on to SearchDetailSendCommentActivity. Each screen is
 * built from the Intent the previous one started, through start, which first checks that the
 * Intent names that class. Comment posts are read back from the server's received("comment")
 * record, and toasts and comment counts show the server's answers. The helpers row, click and
 * rowText find list rows by their text and convert adapter positions to laid-out children.
 */
package com.sina.vin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.FreshProcess;
import com.sina.vin.R;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.server.AppServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A series' news: its categories, an article with its comments, and a comment written on it. */
@RunWith(RobolectricTestRunner.class)
public class SeriesNewsTest {

	/**
	 * Read by the comment tests to see what the app actually posted.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = FreshProcess.start();
	}

	@Test
	public void articleOpensWithItsPageAndComments() throws Exception {
		SearchDetailButton2Activity news = openNews();
		assertEquals("行云", text(news, R.id.textview_detial_button2_carname));
		// The picture count loads after the activity opens, so it is awaited before the list is
		// read.
		FreshProcess.idleUntil(() -> "3款车型/6张图片".equals(text(news, R.id.textview_detial_button2_prcture_num)));
		ExpandableListView groups = (ExpandableListView) news.findViewById(R.id.expandablelistview_search_detaibutton2);
		// Rows are flat list positions: the first group is open with its one article at row 1, and
		// the other groups follow closed.
		assertEquals("试车报告", rowText(groups, 0, R.id.textview_search_detailbutton2_parent));
		assertEquals("行云1.4T试驾", rowText(groups, 1, R.id.search_detailbutton2_child_textView1));
		assertEquals("使用报告", rowText(groups, 2, R.id.textview_search_detailbutton2_parent));
		assertEquals("产品新闻", rowText(groups, 3, R.id.textview_search_detailbutton2_parent));

		click(groups, row(groups, R.id.search_detailbutton2_child_textView1, "行云1.4T试驾"));
		SearchDeatilNewsActivity article = start(SearchDeatilNewsActivity.class, shadowOf(news).getNextStartedActivity());
		// The comment count loads separately; "2" means the article's comments were counted.
		FreshProcess.idleUntil(() -> "2".equals(text(article, R.id.textview_title_nomal_comment_num_news)));
		assertEquals(View.VISIBLE, article.findViewById(R.id.textview_title_nomal_comment_num_news).getVisibility());
		// Shared by mail, the article goes to the mail apps as plain text.
		article.findViewById(R.id.imageview_title_nomal_share_news).performClick();
		// The share button opens a popup; its mail button starts a chooser-style Intent whose
		// EXTRA_INTENT is the ACTION_SEND being checked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_share_mail).performClick();
		Intent mail = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());

		// The page is asked of the news host as written; through the proxy setting the server gives it.
		String url = shadowOf((WebView) article.findViewById(R.id.webview_search_news)).getLastLoadedUrl();
		assertEquals("http://203.0.113.10/interface/get_newpage_bynewsid.php?newsid=700001", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		InputStream in = page.getInputStream();
		assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>行云1.4T试驾</h1>"));
		// The stream is closed by hand once the body has been read.
		in.close();

		showComments(article);
		assertEquals("行云1.4T试驾", text(article, R.id.textview_search_news_comment_title));
		ListView comments = (ListView) article.findViewById(R.id.listview_search_news_comment);
		// Both counted comments are listed, each row joining author and text with a colon.
		assertEquals(2, comments.getCount());
		assertEquals("车友乙:想去试驾", rowText(comments, 0, R.id.textview_item_news_comment_con));
		assertEquals("2012-04-13 10:05:00", rowText(comments, 0, R.id.textview_item_news_comment_date));
		assertEquals("车友甲:动力够用", rowText(comments, 1, R.id.textview_item_news_comment_con));
	}

	@Test
	public void commentWrittenIsSentWithTheArticleAndListed() throws Exception {
		SearchDetailButton2Activity news = openNews();
		ExpandableListView groups = (ExpandableListView) news.findViewById(R.id.expandablelistview_search_detaibutton2);
		// Clicking a closed group opens it, and only then are its article rows laid out for row to
		// find.
		click(groups, row(groups, R.id.textview_search_detailbutton2_parent, "使用报告"));
		click(groups, row(groups, R.id.search_detailbutton2_child_textView1, "行云用车半年记"));
		// Kept so the same article can be opened a second time.
		Intent articleIntent = shadowOf(news).getNextStartedActivity();
		SearchDeatilNewsActivity article = start(SearchDeatilNewsActivity.class, articleIntent);
		showComments(article);
		assertEquals(1, ((ListView) article.findViewById(R.id.listview_search_news_comment)).getCount());

		article.findViewById(R.id.button_title_nomal_right_comment).performClick();
		SearchDetailSendCommentActivity write = start(SearchDetailSendCommentActivity.class,
				shadowOf(article).getNextStartedActivity());
		// An empty comment is refused on the spot.
		write.findViewById(R.id.imageview_search_news_comment_ok).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		// Taken before sending, so the wait below ends only on this post.
		int before = server.received("comment").size();
		((EditText) write.findViewById(R.id.edittext_search_news_comment_con)).setText("油耗确实低");
		write.findViewById(R.id.imageview_search_news_comment_ok).performClick();
		// The screen finishes on the tap itself; the post reaches the server afterwards, which is
		// why the count is awaited.
		assertTrue(write.isFinishing());
		FreshProcess.idleUntil(() -> server.received("comment").size() > before);
		List<Map<String, String>> sent = server.received("comment");
		assertEquals("33-2-700002", sent.get(sent.size() - 1).get("newsid"));
		assertEquals("油耗确实低", sent.get(sent.size() - 1).get("content"));
		FreshProcess.idleUntil(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));

		// Opened again, the article counts and lists the new comment first.
		SearchDeatilNewsActivity again = start(SearchDeatilNewsActivity.class, articleIntent);
		// A fresh activity counts 2, one more than before, and lists the new comment first under
		// 手机网友.
		FreshProcess.idleUntil(() -> "2".equals(text(again, R.id.textview_title_nomal_comment_num_news)));
		showComments(again);
		assertEquals("手机网友:油耗确实低",
				rowText((ListView) again.findViewById(R.id.listview_search_news_comment), 0, R.id.textview_item_news_comment_con));
	}

	@Test
	public void sendBarAndReplyPostToTheArticle() throws Exception {
		SearchDetailButton2Activity news = openNews();
		ExpandableListView groups = (ExpandableListView) news.findViewById(R.id.expandablelistview_search_detaibutton2);
		click(groups, row(groups, R.id.textview_search_detailbutton2_parent, "产品新闻"));
		click(groups, row(groups, R.id.search_detailbutton2_child_textView1, "行云新增1.4T车型"));
		SearchDeatilNewsActivity article = start(SearchDeatilNewsActivity.class, shadowOf(news).getNextStartedActivity());
		FreshProcess.idleUntil(() -> "1".equals(text(article, R.id.textview_title_nomal_comment_num_news)));

		// The server refuses an empty comment from the send bar.
		article.findViewById(R.id.imgageview_search_views_send).performClick();
		FreshProcess.idleUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) article.findViewById(R.id.edittext_search_views_send)).setText("期待上市");
		article.findViewById(R.id.imgageview_search_views_send).performClick();
		FreshProcess.idleUntil(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send, the count updates in place without reopening the article.
		assertEquals("2", text(article, R.id.textview_title_nomal_comment_num_news));
		showComments(article);
		ListView comments = (ListView) article.findViewById(R.id.listview_search_news_comment);
		assertEquals("手机网友:期待上市", rowText(comments, 0, R.id.textview_item_news_comment_con));

		// A reply starts with the quote; the quote alone is refused.
		comments.getChildAt(0).findViewById(R.id.imageview_item_news_comment_replay).performClick();
		SearchDetailSendCommentActivity reply = start(SearchDetailSendCommentActivity.class,
				shadowOf(article).getNextStartedActivity());
		EditText edit = (EditText) reply.findViewById(R.id.edittext_search_news_comment_con);
		// The reply screen opens with the quoted author and text, and the user appends after it.
		assertEquals("回复@手机网友//[期待上市]:", edit.getText().toString());
		// Text that is only the quote counts as empty and is refused with the reply-specific
		// toast.
		reply.findViewById(R.id.imageview_search_news_comment_ok).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		edit.append("同感");
		reply.findViewById(R.id.imageview_search_news_comment_ok).performClick();
		FreshProcess.idleUntil(() -> "回复成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> sent = server.received("comment");
		// The reply is posted to the same article as an ordinary comment, with the quote kept in
		// its content.
		assertEquals("33-2-700003", sent.get(sent.size() - 1).get("newsid"));
		assertEquals("回复@手机网友//[期待上市]:同感", sent.get(sent.size() - 1).get("content"));
	}

	/** The series detail's news button, as SearchDetailView1 sends it with the detail it loaded. */
	private SearchDetailButton2Activity openNews() throws Exception {
		// Fetches the detail for series 1002 straight from the library, with the same arguments
		// the detail view uses.
		DetailInfo detail = SinaVinLib.getInstance(RuntimeEnvironment.getApplication()).getDetailInfo("3", "1", "1002", "1", "1",
				"1", "1");
		return start(SearchDetailButton2Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchDetailButton2Activity.class).putExtra("EXTRA_DETAIL_INFO", detail));
	}

	/** The comment button turns the page over to the comments, which load once it has turned. */
	private static void showComments(SearchDeatilNewsActivity article) {
		article.findViewById(R.id.relativelayout_title_nomal_comment_news).performClick();
		// Two seconds of looper time let the page turn finish; the comment rows load only after
		// that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		FreshProcess.idleUntil(() -> ((ListView) article.findViewById(R.id.listview_search_news_comment)).getChildCount() > 0);
		assertEquals(View.VISIBLE, article.findViewById(R.id.linearlayout_news_comment).getVisibility());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// A wrong navigation fails here with a clear message, instead of later on a missing view.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets onCreate's posted work run before the caller reads views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Searches only children currently laid out, so a row scrolled away or inside a closed group
	 * is not found, and an AssertionError is raised.
	 */
	private static View row(AbsListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void click(AbsListView list, View row) {
		// Uses the row's own flat position, and 0 as the id, which these lists' click handling
		// ignores.
		list.performItemClick(row, list.getPositionForView(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(AbsListView list, int position, int id) {
		// Children are numbered from the first visible row, so a position is converted by
		// subtracting getFirstVisiblePosition; only rows on screen can be read.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}
}
