/*
 * Robolectric tests of the card and friend-request flows, each checking the texts on screen and
 * the backend state through the Thrift client. They cover B's card as A sees it with its call,
 * endorse, chat, share and history actions; a read-only education entry; a request from A to C
 * that C accepts, after which both friend lists hold each other and B; and A's own card. Each
 * login changes the active account that client() acts as, so profileOfB must run before anything
 * that logs A in.
 */
package com.talbenor.dragonvein.core;

import static com.talbenor.dragonvein.TestStart.cardOfB;
import static com.talbenor.dragonvein.TestStart.client;
import static com.talbenor.dragonvein.TestStart.next;
import static com.talbenor.dragonvein.TestStart.open;
import static com.talbenor.dragonvein.TestStart.pick;
import static com.talbenor.dragonvein.TestStart.profileOfA;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.texts;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static com.talbenor.dragonvein.core.ContactsJobsTest.names;
import static com.talbenor.dragonvein.core.ContactsJobsTest.openRow;
import static com.talbenor.dragonvein.core.ContactsJobsTest.tab3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.TestBackend;
import com.talbenor.dragonvein.TestStart;
import com.talbenor.dragonvein.activity.ChatActivity;
import com.talbenor.dragonvein.activity.ContactsAddActivity;
import com.talbenor.dragonvein.activity.ContactsShareActivity;
import com.talbenor.dragonvein.activity.HistoryViewActivity;
import com.talbenor.dragonvein.activity.Tab2Activity;
import com.talbenor.dragonvein.activity.Tab4Activity;
import com.talbenor.dragonvein.activity.UserTaskActivity;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.UserProfileEntity;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card and friend-request jobs J07.8–J07.12; A = 张三 (1), B = 李四 (2), C = 王五 (3). */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

	/** B's history, e-mail and own tag, as B saved them. */
	static void profileOfB() throws Exception {
		// While B is the active account, client() writes B's own profile; the later login as A
		// switches back.
		TestBackend.login("13800000002", "222222");
		client().UpdateProfile(new UserProfileEntity().setEmail("ls@example.com")
				.setWorksJson("[{\"id\":1,\"period\":\"2010-2014\",\"company\":\"远航贸易\",\"jobTitle\":\"销售总监\",\"content\":\"华东区销售\"}]")
				.setEducationsJson("[{\"id\":1,\"period\":\"2002-2006\",\"school\":\"复旦大学\",\"academic\":\"本科\",\"specialty\":\"经济\"}]"));
		// B gets exactly one own tag, so his card shows two chips, that tag and +添加, hence
		// cardOfB(2).
		client().ReplaceTags(Set.of("诚信"));
	}

	@Test
	public void bsCardShowsProfileTagsAndHistoryAndItsButtonsOpenWhatTheyShould() throws Exception {
		profileOfB();
		profileOfA();
		Activity card = cardOfB(2);
		assertEquals("李四", text(card, R.id.txt_peoplename));
		assertEquals("13800000002", text(card, R.id.txt_mobile));
		assertEquals("ls@example.com", text(card, R.id.txt_email));
		List<String> shown = texts(card.findViewById(R.id.item_tags));
		// "1" is the count of 诚信, since only B has it so far.
		assertTrue(shown.toString(), shown.containsAll(List.of("诚信", "1", "+添加")));
		assertTrue(texts(card.findViewById(R.id.item_workbginfo)).containsAll(List.of("远航贸易", "销售总监", "2010-2014")));
		assertTrue(texts(card.findViewById(R.id.item_edubginfo)).contains("复旦大学"));

		// call: pick 拨打电话
		card.findViewById(R.id.txt_mobile).performClick();
		// Tapping the mobile number opens the CommSelectDialog2; pick taps 拨打电话 and hands the
		// answer back, after which the card starts ACTION_CALL.
		pick(card, "拨打电话");
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getData().toString());

		// endorse a tag: B's 诚信 now counts A too
		((ViewGroup) card.findViewById(R.id.tags_group)).getChildAt(0).performClick();
		assertTrue(texts(card.findViewById(R.id.item_tags)).contains("2"));
		waitFor(() -> client().GetTags(2).Personal.get("诚信") == 2);

		// btn1 reads 发消息 because B is an app user, and it opens the chat.
		card.findViewById(R.id.btn1).performClick();
		Intent chat = next();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		card.findViewById(R.id.item_sharefriends).performClick();
		Intent shared = next();
		assertEquals(ContactsShareActivity.class.getName(), shared.getComponent().getClassName());
		// B's id travels as a long extra, so reading it with a default of 0 tells it was set.
		assertEquals(2L, shared.getLongExtra("friend.id", 0));
		((ViewGroup) card.findViewById(R.id.item_workbginfo)).getChildAt(0).performClick();
		assertEquals(HistoryViewActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aHistoryEntryOpensReadOnly() throws Exception {
		profileOfB();
		// cardOfB logs A in itself, so A's profile is not needed here.
		Activity card = cardOfB(2);
		Activity history = open(((ViewGroup) card.findViewById(R.id.item_edubginfo)).getChildAt(0));
		assertEquals("教育经历", text(history, R.id.header_title));
		assertEquals("复旦大学", text(history, R.id.txt_company));
		// The subtitle joins specialty and academic with a slash.
		assertEquals("经济/本科", text(history, R.id.txt_jobtitle));
		assertEquals("2002-2006", text(history, R.id.txt_period));
		// B's education JSON has no content, so the placeholder text shows.
		assertEquals("暂无教育描述", text(history, R.id.txt_content));
	}

	@Test
	public void aSendsCAFriendRequestAndCAcceptsIt() throws Exception {
		profileOfA();
		Activity d2 = open(tab3().findViewById(R.id.item_friendd2));
		// The only row is C, whom A reaches through B, their one common friend.
		waitFor(() -> names(d2.findViewById(R.id.contacts_list)).size() == 1);
		Activity card = openRow(d2.findViewById(R.id.contacts_list), 0);
		// loaded to its tags: none yet, the hint shows
		waitFor(() -> ((ViewGroup) card.findViewById(R.id.item_tags)).getChildCount() == 2);
		// C is not A's friend yet, so btn2 offers 加为好友.
		assertEquals("加为好友", text(card, R.id.btn2));
		ContactsAddActivity add = open(card.findViewById(R.id.btn2));
		ListView common = add.findViewById(R.id.comm_friend_list);
		waitFor(() -> common.getAdapter().getCount() == 1);
		// Selects the one common friend, which the backend records in CommonFriends as 2L.
		common.performItemClick(null, 0, 0);
		((EditText) add.findViewById(R.id.item_edit)).setText("我是张三，想认识你");
		add.findViewById(R.id.item_sendrequest).findViewById(R.id.btn_action).performClick();
		// Sending the request finishes the screen at once.
		assertTrue(add.isFinishing());

		// With C active, client() lists C's pending requests.
		TestBackend.login("13800000003", "333333");
		waitFor(() -> client().ListValidFriendTask(0).size() == 1);
		FriendTaskEntity task = client().ListValidFriendTask(0).get(0);
		assertEquals(1, task.AskUserID);
		assertEquals("我是张三，想认识你", task.AskMsg);
		assertEquals(List.of(2L), task.CommonFriends);

		// C, from the messages tab's friend-request entry
		UserTaskActivity tasks = open(TestStart.start(new Intent(App.instance, Tab2Activity.class)).findViewById(R.id.item_new_friends));
		ListView list = tasks.findViewById(R.id.usertasks_list);
		// Rows start after the header views, so the first request sits at index
		// getHeaderViewsCount().
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertEquals("附言：我是张三，想认识你", ((TextView) row.findViewById(R.id.txt_taskmessage)).getText().toString());
		// btn2 accepts; the backend's history records the request as ACCEPT.
		row.findViewById(R.id.btn2).performClick();
		waitFor(() -> client().ListFriendTaskHistory().get(0).State == ENUM_FRIEND_TASK_STATE.ACCEPT);
		// Rendering the row again shows its answered state.
		View answered = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("已同意", ((TextView) answered.findViewById(R.id.btn3)).getText().toString());

		Activity friendsOfC = open(tab3("13800000003", "333333").findViewById(R.id.item_friend));
		waitFor(() -> names(friendsOfC.findViewById(R.id.contacts_list)).containsAll(List.of("张三", "李四")));
		Activity friendsOfA = open(tab3().findViewById(R.id.item_friend));
		waitFor(() -> names(friendsOfA.findViewById(R.id.contacts_list)).containsAll(List.of("王五", "李四")));
	}

	@Test
	public void aSeesTheirOwnCard() throws Exception {
		profileOfA();
		tab3();
		// Tab4Activity's title row opens A's own card, titled 我.
		Activity card = open(TestStart.start(new Intent(App.instance, Tab4Activity.class)).findViewById(R.id.item_mytitle));
		assertEquals("我", text(card, R.id.header_title));
		// Tags and work history load asynchronously, so the test waits for both.
		waitFor(() -> texts(card.findViewById(R.id.item_tags)).contains("靠谱")
				&& texts(card.findViewById(R.id.item_workbginfo)).contains("龙脉科技"));
		assertEquals("张三", text(card, R.id.txt_peoplename));
		assertEquals("13800000001", text(card, R.id.txt_mobile));
		// The QQ number comes from what profileOfA saved.
		assertEquals("10001", text(card, R.id.txt_qq));
	}
}
