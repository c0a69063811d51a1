/*
 * Exercises three feed screens: a user's own real-name feeds with paging and a second list type,
 * the enlarged avatar view, and the page listing a friend's new connections. Each test seeds the
 * backend first, through Thrift clients of other accounts made by Feeds.phone or through the
 * backend object itself. Only then does it open the app's screens in Robolectric, polling with
 * waitFor until the background loads settle.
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
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talbenor.dragonvein.activity.FeedRegistActivity;
import com.talbenor.dragonvein.activity.UserAvatarViewActivity;
import com.talbenor.dragonvein.activity.UserFeedActivity;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** A user's real-name feeds (J06.5), the enlarged avatar (J06.7) and the relation list (J06.8). */
@RunWith(RobolectricTestRunner.class)
public class FeedPagesTest {

	@Test
	public void myRealNameFeedsListMineAndThoseIFollow() throws Exception {
		// A fresh backend is started, so A holds no feeds but the 30 posted below.
		TestBackend.start();
		RenmaiClient a = Feeds.phone(A, A_PWD), b = Feeds.phone(B, B_PWD);
		// The first page shows 20 rows, so 30 feeds leave exactly 10 for the footer load.
		for (int i = 1; i <= 30; i++) {
			a.PostFeed("text/plain", "我的第" + i + "条", new ArrayList<String>());
		}
		// A praises B's single feed; the second list type later expects exactly this feed.
		a.PraiseFeed(b.PostFeed("text/plain", "他的一条", new ArrayList<String>()).Feed.FeedID, true);
		// stream logs A into the app and sets Feeds.main, which the next line uses to reach tab
		// "我".
		Feeds.stream(A, A_PWD);
		Activity me = TestStart.start(shadowOf(Feeds.tab(Feeds.main, "我")).getContentAsIntent());
		me.findViewById(R.id.item_myfeed_realname).performClick();
		UserFeedActivity feeds = TestStart.start(TestStart.next());
		assertEquals("我的实名动态", text(feeds, R.id.header_title));
		ListView list = (ListView) feeds.findViewById(R.id.feed_listview);
		// The first page holds 20 rows, newest first, so row 0 is the 30th feed.
		waitFor(() -> rows(list) == 20);
		assertEquals("我的第30条", text(row(list, 0), R.id.feed_content));
		// scrolled to the footer: the next 10, older ones, then nothing more
		list.setSelection(list.getCount() - 1);
		// The footer must be laid out as the last visible row before the idle scroll state is sent
		// by hand, which is what asks for the next page.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		feeds.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 30);
		// Row i holds feed 30 - i: row 0 is 30, row 20 (the first of the second page) is 10, row
		// 29 is 1.
		for (int i = 0; i < 30; i++) {
			assertEquals("我的第" + (30 - i) + "条", text(row(list, i), R.id.feed_content));
		}
		// With all 30 loaded, the footer shows its no-more marker.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_more_feed).getVisibility());

		// Switching to the second list type reloads it, leaving one row.
		feeds.findViewById(R.id.btn_myfeedtype2).performClick();
		waitFor(() -> rows(list) == 1 && "他的一条".equals(text(row(list, 0), R.id.feed_content)));
	}

	@Test
	public void theFriendsNewAvatarOpensEnlarged() throws Exception {
		TestBackend.start();
		// B's avatar is uploaded before A's stream loads, so the stream's first row carries the
		// avatar-change view.
		Feeds.phone(B, B_PWD).UploadAvatar(ByteBuffer.wrap(Files.readAllBytes(Paths.get("src/main/res/drawable/f004.png"))));
		ListView list = (ListView) Feeds.stream(A, A_PWD).findViewById(R.id.feed_listview);
		View avatar = row(list, 0).findViewById(R.id.image_avatar_change);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		avatar.performClick();
		Intent intent = TestStart.next();
		// The intent's "activity.param" must be the "_lg" avatar URL built from user 2's AvatarID
		// in the app's user map.
		assertEquals(App.instance.getConfig().serverSetting.getAvatarUrl(
				App.core.getUserMapManager().getOrSetUser(2, false).AvatarID, "_lg"), intent.getStringExtra("activity.param"));
		UserAvatarViewActivity view = TestStart.start(intent);
		waitFor(() -> view.findViewById(R.id.img_loading).getVisibility() == View.GONE);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.img_avatar)).getDrawable();
		// Once loading ends, the shown bitmap must not come from the pictures_no drawable.
		assertNotEquals(R.drawable.pictures_no, shadowOf(shown.getBitmap()).getCreatedFromResId());
	}

	@Test
	public void aFriendsNewConnectionsOpenAsARelationList() throws Exception {
		// The backend object is kept to register a fourth account directly, reading its SMS code
		// from the backend.
		Backend backend = TestBackend.start().backend();
		backend.SendRegCode("13800000004");
		backend.Reg("13800000004", backend.smsCode("13800000004"), "444444", "赵六", "", "");
		// Accounts 13800000004 and 13800000003 each ask A (user 1) for friendship; A then accepts
		// user 4 first and user 3 second.
		Feeds.phone("13800000004", "444444").CreateFriendTask(1, ENUM_FRIEND_LEVEL.FRIEND_50, "", null);
		Feeds.phone("13800000003", "333333").CreateFriendTask(1, ENUM_FRIEND_LEVEL.FRIEND_50, "", null);
		RenmaiClient a = Feeds.phone(A, A_PWD);
		a.AnswerFriendTask(4, ENUM_FRIEND_LEVEL.FRIEND_50, ENUM_FRIEND_TASK_STATE.ACCEPT, "");
		a.AnswerFriendTask(3, ENUM_FRIEND_LEVEL.FRIEND_50, ENUM_FRIEND_TASK_STATE.ACCEPT, "");

		// B's stream: A's connections in one feed, its first pair and the link to the rest
		ListView list = (ListView) Feeds.stream(B, B_PWD).findViewById(R.id.feed_listview);
		// Child 2 of the feed's main layout is the relation view.
		View relation = ((ViewGroup) row(list, 0).findViewById(R.id.feed_content_main_layout)).getChildAt(2);
		assertEquals("赵六", text(relation, R.id.relation_person_name));
		assertEquals("张三", text(relation, R.id.relation_person_name2));
		relation.findViewById(R.id.textView_more_detail).performClick();
		FeedRegistActivity more = TestStart.start(TestStart.next());
		assertEquals("张三 新建立的联系", text(more, R.id.feed_relation_detail_title));
		ViewGroup rows = (ViewGroup) more.findViewById(R.id.relation_layout);
		// The detail page lists both connections; row 1 must name 王五.
		assertEquals(2, rows.getChildCount());
		assertEquals("王五", text(rows.getChildAt(1), R.id.relation_person_name));
	}
}
