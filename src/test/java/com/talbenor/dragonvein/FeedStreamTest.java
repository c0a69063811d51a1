/*
 * Tests the feed stream tab of A's app against feeds and comments seeded through B's Thrift
 * client. It covers paging, pull-to-refresh, the row actions praise, forward, comment, reply and
 * delete, and opening a feed's detail. Each UI action is followed by waitFor polling, and results
 * are confirmed on the server through B's GetFeedDetail as well as in the redrawn rows. The
 * helpers type into the comment bar and read a row's comment views.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.Feeds.A;
import static com.talbenor.dragonvein.Feeds.A_PWD;
import static com.talbenor.dragonvein.Feeds.B;
import static com.talbenor.dragonvein.Feeds.B_PWD;
import static com.talbenor.dragonvein.Feeds.row;
import static com.talbenor.dragonvein.Feeds.rows;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.dragonvein.activity.FeedDetailActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_STATE;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feed stream, the actions on its rows and a feed's detail (J06.1, J06.2, J06.4), A = 张三 and B = 李四, friends. */
@RunWith(RobolectricTestRunner.class)
public class FeedStreamTest {

	@Test
	public void theStreamShowsTheFriendsFeedsNewestFirstAndFetchesMore() throws Exception {
		TestBackend.start();
		RenmaiClient b = Feeds.phone(B, B_PWD);
		// 101 feeds are posted; the first load shows 100, so one is left for paging.
		for (int i = 1; i <= 101; i++) {
			b.PostFeed("text/plain", "第" + i + "条", new ArrayList<String>());
		}
		Tab1Activity tab = Feeds.stream(A, A_PWD);
		ListView list = (ListView) tab.findViewById(R.id.feed_listview);
		// Rows run newest first: row 0 is feed 101, row 99 is feed 2.
		assertEquals(100, rows(list));
		assertEquals("第101条", text(row(list, 0), R.id.feed_content));
		// Child 1 of the row's main layout holds the author's name.
		assertEquals("李四", text(((ViewGroup) row(list, 0).findViewById(R.id.feed_content_main_layout))
				.getChildAt(1), R.id.feed_title));
		assertEquals("第2条", text(row(list, 99), R.id.feed_content));

		// pull to refresh: B's new feed comes first
		b.PostFeed("text/plain", "新的一条", new ArrayList<String>());
		// After the refresh the 100 rows are the new feed plus feeds 101 down to 3.
		Feeds.pull(list);
		waitFor(() -> "新的一条".equals(text(row(list, 0), R.id.feed_content)));
		assertEquals(100, rows(list));

		// scrolled to the footer: the older ones are appended, then nothing more
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Of 102 feeds, the footer load appends feeds 2 and 1, giving 102 rows with feed 1 last.
		tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 102);
		assertEquals("第1条", text(row(list, 101), R.id.feed_content));
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_more_feed).getVisibility());
	}

	@Test
	public void praiseForwardCommentReplyAndDeletesReachTheStandIn() throws Exception {
		TestBackend.start();
		RenmaiClient a = Feeds.phone(A, A_PWD), b = Feeds.phone(B, B_PWD);
		// A's feed is posted before B's, so B's is newest at row 0 and A's own is row 1; B's
		// comment goes on A's feed.
		int mine = a.PostFeed("text/plain", "我的动态", new ArrayList<String>()).Feed.FeedID;
		int his = b.PostFeed("text/plain", "早上好", new ArrayList<String>()).Feed.FeedID;
		b.PostComment(mine, "你好");
		Tab1Activity tab = Feeds.stream(A, A_PWD);
		ListView list = (ListView) tab.findViewById(R.id.feed_listview);

		// Row 0 is B's feed: like and forward each confirm with a toast, and the server lists must
		// then contain user 1.
		row(list, 0).findViewById(R.id.feed_item_view_like_btn).performClick();
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.feed_item_view_spread_btn).performClick();
		assertEquals("动态已转发", ShadowToast.getTextOfLatestToast());
		waitFor(() -> b.GetFeedDetail(his).Feed.PraiseList.contains(1L) && b.GetFeedDetail(his).Feed.FowardList.contains(1L));
		assertEquals("1", text(row(list, 0), R.id.feed_item_view_like_txt));
		assertEquals("1", text(row(list, 0), R.id.feed_item_view_spread_txt));

		row(list, 0).findViewById(R.id.feed_item_view_comment_btn).performClick();
		// the emoji grid's last cell puts its name into the comment
		tab.findViewById(R.id.comment_emoji_btn).performClick();
		GridView emoji = tab.findViewById(R.id.emoji_gridview);
		// Cell 89 inserts "f089"; post below replaces that text with "不错", so only "不错" is sent.
		emoji.performItemClick(null, 89, 89);
		assertEquals("f089", ((EditText) tab.findViewById(R.id.comment_text)).getText().toString());
		post(tab, "不错");
		waitFor(() -> comments(row(list, 0)).contains("不错"));
		assertEquals("不错", b.GetFeedDetail(his).Feed.CommentList.get(0).Content);

		// a reply to B's comment on the own feed, then deleting it, then the feed
		comment(row(list, 1), 0).performClick();
		// Runs the main looper's pending work so the reply hint is set before it is read.
		Feeds.idle();
		assertEquals("回复李四", ((EditText) tab.findViewById(R.id.comment_text)).getHint().toString());
		post(tab, "好的");
		waitFor(() -> b.GetFeedDetail(mine).Feed.CommentList.size() == 2);
		// A reply is stored with the mention prefix "@[李四|2]" before its text.
		assertEquals("@[李四|2]好的", b.GetFeedDetail(mine).Feed.CommentList.get(1).Content);
		waitFor(() -> comments(row(list, 1)).contains("好的"));
		// Tapping A's own reply, comment 1, opens a dialog whose first button deletes it.
		comment(row(list, 1), 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog1).performClick();
		waitFor(() -> b.GetFeedDetail(mine).Feed.CommentList.size() == 1);
		waitFor(() -> !comments(row(list, 1)).contains("好的"));

		// Deleting A's feed leaves one row and marks the feed Deleted on the server.
		row(list, 1).findViewById(R.id.feed_item_view_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog1).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals(ENUM_STATE.Deleted, b.GetFeedDetail(mine).Feed.State);
		assertEquals("动态已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFeedsDetailOpensFromTheStreamWithAllItsComments() throws Exception {
		TestBackend.start();
		RenmaiClient b = Feeds.phone(B, B_PWD);
		int his = b.PostFeed("text/plain", "早上好", new ArrayList<String>()).Feed.FeedID;
		// Four comments are posted so the detail must show all four and hide the show_feed_detail
		// link.
		for (String text : new String[] {"一", "二", "三", "四"}) {
			b.PostComment(his, text);
		}
		ListView list = (ListView) Feeds.stream(A, A_PWD).findViewById(R.id.feed_listview);
		row(list, 0).findViewById(R.id.feed_content).performClick();
		FeedDetailActivity detail = TestStart.start(TestStart.next());
		View feed = detail.findViewById(R.id.feed_layout);
		waitFor(() -> feed.findViewById(R.id.feed_content) != null);
		assertEquals("早上好", text(feed, R.id.feed_content));
		assertEquals(4, ((ViewGroup) feed.findViewById(R.id.feed_item_view_comment_list)).getChildCount());
		assertEquals(View.GONE, feed.findViewById(R.id.show_feed_detail).getVisibility());
	}

	/** Types the text into the open comment bar and taps "发送". */
	private static void post(Tab1Activity tab, String text) {
		// Runs pending main-thread work so the comment bar opened by the last tap is visible
		// before typing.
		Feeds.idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.message_edit_layout).getVisibility());
		((EditText) tab.findViewById(R.id.comment_text)).setText(text);
		tab.findViewById(R.id.post_comment).performClick();
	}

	/**
	 * Child i of the row's comment list, or null past its end.
	 */
	private static View comment(View row, int i) {
		return ((ViewGroup) row.findViewById(R.id.feed_item_view_comment_list)).getChildAt(i);
	}

	/**
	 * Joins each comment's text with a newline, so contains checks match within each comment.
	 */
	private static String comments(View row) {
		ViewGroup list = (ViewGroup) row.findViewById(R.id.feed_item_view_comment_list);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
		}
		return all.toString();
	}
}
