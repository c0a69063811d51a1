/*
 * Drives the app's chat screens in Robolectric against the backend that TestBackend.start runs.
 * Account A is logged into the app, and account B acts from outside through plain HTTP form posts
 * to the server's chat endpoint. Each test first gets A's IM session up, checked with isLogined,
 * and then exercises sending, receiving, the notification and the conversation list. The app does
 * its work on background threads, so every check after an action polls with waitFor instead of
 * asserting once. The private helpers find the message tab's badge, read a chat row's text and
 * post requests as B.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talbenor.dragonvein.activity.BusinessCardActivity;
import com.talbenor.dragonvein.activity.ChatActivity;
import com.talbenor.dragonvein.activity.UserTaskActivity;
import com.talbenor.dragonvein.huanxin.IHXSDKHelper;
import com.talbenor.dragonvein.view.BadgeView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The chat jobs (J09.1–J09.4): A = 张三 (id 1) and B = 李四 (id 2), friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Test
	public void loggingInLogsIntoImAndLoggingOutLogsOut() throws Exception {
		// A fresh backend is started before the login screen is launched, so the typed account
		// meets known seed data.
		TestBackend.start();
		Activity login = TestStart.launch();
		((EditText) login.findViewById(R.id.edUserAccount)).setText("13800000001");
		((EditText) login.findViewById(R.id.edPassword)).setText("111111");
		// The login runs asynchronously: the tap only starts it, so the IM state is polled rather
		// than read right away.
		login.findViewById(R.id.btn_action).performClick();
		waitFor(() -> IHXSDKHelper.getInstance().isLogined());
		// The IM user name is the numeric user id as a string: mobile 13800000001 is user 1.
		assertEquals("1", EMChatManager.getInstance().getCurrentUser());

		// MainActivity is the activity the login screen started next; tab index 3 holds the logout
		// item, and after its click the IM session must end.
		TabActivity main = TestStart.start(shadowOf(login).getNextStartedActivity());
		TestStart.tab(main, 3).findViewById(R.id.item_logout).performClick();
		waitFor(() -> !IHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void aOpensBsCardTapsToChatAndSeesTwoMessagesInOrder() throws Exception {
		// A's profile filled enough for the card to let A send messages
		TestStart.profileOfA();
		// profileOfA has to run before the login here, so the data is in place when the card later
		// loads.
		TabActivity main = TestStart.main("13800000001", "111111");
		// the 动态 tab's first load keeps A's own entry; A changes the avatar after it
		TestStart.tab(main, 0);
		// Waiting for key 1L in the user map makes the avatar upload below happen after the tab's
		// first load has stored A's entry.
		waitFor(() -> App.core.getUserMapManager().getUserMap().containsKey(1L));
		// The avatar is uploaded through A's own Thrift client, not the UI, using one of the app's
		// drawables as the picture bytes.
		TestStart.client().UploadAvatar(ByteBuffer.wrap(Files.readAllBytes(Paths.get("src/main/res/drawable/f004.png"))));
		waitFor(() -> IHXSDKHelper.getInstance().isLogined());
		// B's card as A's friend list opens it
		Activity card = TestStart.start(new Intent(App.instance, BusinessCardActivity.class).putExtra("friend.id", 2L));
		// btn1 on B's card opens the chat; the header shows B's name only once the chat has
		// resolved user 2, hence the wait.
		card.findViewById(R.id.btn1).performClick();
		ChatActivity chat = TestStart.start(shadowOf(card).getNextStartedActivity());
		waitFor(() -> "李四".equals(((TextView) chat.findViewById(R.id.header_title)).getText().toString()));

		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		// The middle text is only spaces and must not become a message, so three sends leave
		// exactly two rows.
		for (String text : new String[] {"你好", "  ", "明天见"}) {
			input.setText(text);
			chat.findViewById(R.id.btn_send).performClick();
		}
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("你好", text(list, 0));
		assertEquals("明天见", text(list, 1));
		// the sent rows show A's new avatar, loaded from the server (rounded), not a drawn name
		waitFor(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_userhead))
				.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// both reach B's account, in order
		StringBuilder forB = new StringBuilder();
		// Each poll appends B's whole fetch answer to forB, so the buffer grows across retries;
		// the order check uses indexOf, the first occurrence of each text in it.
		waitFor(() -> forB.append(asB("fetch", "")).toString().contains("明天见"));
		assertTrue(forB.toString(), forB.indexOf("你好") < forB.indexOf("明天见"));
	}

	@Test
	public void aMessageFromBRaisesTheBadgeAndPostsTheNotificationThatOpensTheChat() throws Exception {
		TabActivity main = TestStart.main("13800000001", "111111");
		// B sends only after A's IM session is up, so the message has a live session to reach.
		waitFor(() -> IHXSDKHelper.getInstance().isLogined());
		sendAsB("晚上一起吃饭");
		// Robolectric's shadow of the notification manager records posted notifications by id,
		// which the wait below reads.
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE));
		// MainActivity's new-message notification has the id 11; the badge follows its message_update
		waitFor(() -> notifications.getNotification(11) != null
				&& "晚上一起吃饭".equals(shadowOf(notifications.getNotification(11)).getContentText().toString())
				&& messageBadge(main).getVisibility() == View.VISIBLE);

		Notification notification = notifications.getNotification(11);
		assertEquals("李四", shadowOf(notification).getContentTitle().toString());
		// Starting the content intent's saved intent stands for the user's tap; the chat must
		// address user "2" and show B's text as row 0.
		ChatActivity chat = TestStart.start(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("2", chat.getToChatUsername());
		assertEquals("晚上一起吃饭", text((ListView) chat.findViewById(R.id.list), 0));
	}

	@Test
	public void messagesTabListsTheConversationAndOpeningItClearsTheCount() throws Exception {
		TabActivity main = TestStart.main("13800000001", "111111");
		waitFor(() -> IHXSDKHelper.getInstance().isLogined());
		// Tab 1 is opened before B sends, so the wait below covers the shown list refreshing, not
		// a first load.
		Activity tab = TestStart.tab(main, 1);
		sendAsB("你好");
		ListView list = (ListView) tab.findViewById(R.id.chat_list);
		// List and badge are updated independently, so both conditions are polled together.
		waitFor(() -> list.getAdapter().getCount() == 1 && messageBadge(main).getVisibility() == View.VISIBLE);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("你好", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());

		// Opening the conversation marks it read: the badge must go GONE, and the row, drawn again
		// from the adapter, hides its unread counter.
		shadowOf(list).performItemClick(0);
		ChatActivity chat = TestStart.start(shadowOf(tab).getNextStartedActivity());
		assertEquals("2", chat.getToChatUsername());
		waitFor(() -> messageBadge(main).getVisibility() == View.GONE);
		// getView with a null convertView builds a new row, so the changed count is read from
		// fresh views.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.unread_msg_number).getVisibility());

		// Only the class of the started intent is checked; the activity itself is not started.
		tab.findViewById(R.id.item_new_friends).performClick();
		assertEquals(UserTaskActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	/** The BadgeView MainActivity puts beside the text of the message tab (Robolectric's TabHost keeps the indicator). */
	private static View messageBadge(TabActivity main) {
		// The tab spec is found by its tag "消息"; the badge is a sibling of the indicator's
		// tab_item_tv, so the search runs over that view's parent.
		ViewGroup parent = (ViewGroup) shadowOf(shadowOf(main.getTabHost()).getSpecByTag("消息")).getIndicatorAsView()
				.findViewById(R.id.tab_item_tv).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView) {
				return parent.getChildAt(i);
			}
		}
		// A missing badge fails the test here instead of returning null to the caller.
		throw new AssertionError("no badge");
	}

	/**
	 * Draws the row at that position with a fresh view and reads its tv_chatcontent text.
	 */
	private static String text(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_chatcontent))
				.getText().toString();
	}

	/** B's phone: a call to the chat endpoint ("send", "fetch") with B's chat password; its answer. */
	private static String asB(String action, String form) throws Exception {
		// B's chat password is taken from a fresh backend Login on every call, so each request
		// carries the current value.
		String password = TestApp.server.backend().Login("13800000002", "222222").getChatPasswd();
		HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.server.address() + "/chat/" + action)
				.openConnection();
		connection.setDoOutput(true);
		// The form must begin with "&" because it is appended after the password; "fetch" passes
		// an empty form.
		connection.getOutputStream().write(("user=2&password=" + URLEncoder.encode(password, "UTF-8") + form)
				.getBytes("UTF-8"));
		// getInputStream sends the request and throws an IOException on an error status;
		// try-with-resources closes the stream.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static void sendAsB(String text) throws Exception {
		// msgId comes from System.nanoTime so successive sends carry different ids; time is in
		// milliseconds.
		asB("send", "&to=1&msgId=" + System.nanoTime() + "&time=" + System.currentTimeMillis() + "&body="
				+ URLEncoder.encode(text, "UTF-8"));
	}

}
