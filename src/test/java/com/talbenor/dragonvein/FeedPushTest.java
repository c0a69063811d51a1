/*
 * Checks that a comment B posts on A's feed reaches the open app and leads back to the feed. A's
 * feed is posted before the stream opens, and B then comments through its own client. The test
 * waits for the stream's notification row and the badge on tab "动态", then follows the "about me"
 * list to the feed detail. The recursive badge helper searches a tab indicator for a BadgeView.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.Feeds.A;
import static com.talbenor.dragonvein.Feeds.A_PWD;
import static com.talbenor.dragonvein.Feeds.B;
import static com.talbenor.dragonvein.Feeds.B_PWD;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.dragonvein.activity.ActionListActivity;
import com.talbenor.dragonvein.activity.FeedDetailActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.dragonvein.view.BadgeView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend's comment arrives by push (J06.9) and the "about me" row opens the feed (J06.4). */
@RunWith(RobolectricTestRunner.class)
public class FeedPushTest {

	@Test
	public void theFriendsCommentArrivesByPushAndItsRowOpensTheFeed() throws Exception {
		TestBackend.start();
		// The feed is posted before the stream loads; its id is what B comments on.
		int mine = Feeds.phone(A, A_PWD).PostFeed("text/plain", "我的动态", new ArrayList<String>()).Feed.FeedID;
		Tab1Activity tab = Feeds.stream(A, A_PWD);
		// The comment is posted while the stream is already shown, so it must appear without a
		// manual reload.
		Feeds.phone(B, B_PWD).PostComment(mine, "写得好");

		waitFor(() -> tab.findViewById(R.id.notification_layout).isShown());
		// The header counts one new action.
		assertEquals("与我相关(1)", text(tab, R.id.feed_top_action));
		assertEquals(View.VISIBLE, badge(shadowOf(Feeds.tab(Feeds.main, "动态")).getIndicatorAsView()).getVisibility());

		tab.findViewById(R.id.notification_layout).performClick();
		ActionListActivity about = TestStart.start(TestStart.next());
		ListView actions = (ListView) about.findViewById(R.id.action_list);
		assertEquals(1, actions.getAdapter().getCount());
		View row = actions.getAdapter().getView(0, null, actions);
		assertEquals("李四", text(row, R.id.action_user_name));
		assertEquals("写得好", text(row, R.id.action_content));

		shadowOf(actions).performItemClick(0);
		FeedDetailActivity detail = TestStart.start(TestStart.next());
		View feed = detail.findViewById(R.id.feed_layout);
		// The detail fills feed_layout only after its load, so the wait is for the content view to
		// exist.
		waitFor(() -> feed.findViewById(R.id.feed_content) != null);
		assertEquals("我的动态", text(feed, R.id.feed_content));
		ViewGroup comments = (ViewGroup) feed.findViewById(R.id.feed_item_view_comment_list);
		assertTrue(((TextView) comments.getChildAt(0)).getText().toString().contains("写得好"));
	}

	/**
	 * Depth-first search that returns the first BadgeView in the view tree, or null when there is
	 * none.
	 */
	private static BadgeView badge(View view) {
		if (view instanceof BadgeView) {
			return (BadgeView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BadgeView badge = badge(((ViewGroup) view).getChildAt(i));
				if (badge != null) {
					return badge;
				}
			}
		}
		return null;
	}
}
