/*
 * Robolectric tests in which A tags his friend B in four ways: on B's card, on the screen that
 * opens after a call with B, in the tag guide shown after registration, and through the
 * anonymous-tagger link in B's feed stream. After each flow the test checks B's tag counts as the
 * test backend holds them, read through the Thrift client's GetTags. loginA, type and title drive
 * the tag screens. phone and call send TelephonyManager broadcasts and return the activity the app
 * started in response, if any. Calls answers the call-log and contacts queries of the guide.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.cardOfB;
import static com.talbenor.dragonvein.TestStart.next;
import static com.talbenor.dragonvein.TestStart.texts;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.activity.AddTagGuideActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.dragonvein.core.ContactsImportTest;
import com.talbenor.dragonvein.libs.FriendUtils;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tag jobs of 张三 (A, id 1) on his friend 李四 (B, id 2, 13800000002) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

	/** A logged in, with his friends fetched as his friend list does. */
	private static UserAccount loginA() {
		// TestBackend.login logs the seeded account in and makes it the active account, so later
		// clients act as A.
		UserAccount a = TestBackend.login("13800000001", "111111");
		// Fetches A's friends from the server, as his friend list does, before anything that has
		// to match B's number runs.
		new FriendUtils().getFriendsD1FromServer(null, a, 0);
		return a;
	}

	/** Types a tag and adds it, as the user does on the tag screens. */
	private static void type(Activity screen, String tag) {
		((TextView) screen.findViewById(R.id.tag_edit)).setText(tag);
		// Each tap adds the typed text as one tag, so calling type twice leaves two tags to
		// submit.
		screen.findViewById(R.id.add_tag_button).performClick();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.header_title)).getText().toString();
	}

	/** B's personal tags with their counts, as the stand-in holds them for A. */
	private static String tagsOfB() throws Exception {
		// The TreeMap sorts the names by String order, which gives a fixed string to compare: 热
		// (U+70ED) sorts before 靠 (U+9760), hence "{热心=1, 靠谱=1}".
		return new TreeMap<>(App.core.getNet().CreateRenmaiClient(App.ActiveUser()).GetTags(2).Personal).toString();
	}

	@Test
	public void aTagsBOnHisCard() throws Exception {
		// One chip means B has no tags yet, so the only chip is the add chip.
		Activity card = cardOfB(1);
		ViewGroup tags = (ViewGroup) card.findViewById(R.id.tags_group);

		// With no tags shown, child 0 is the add chip, and tapping it starts the tag screen for B.
		tags.getChildAt(0).performClick();
		Intent adding = next();
		Activity screen = TestStart.start(adding);
		assertEquals("给李四加标签", title(screen));
		type(screen, "靠谱");
		type(screen, "热心");
		// action_text submits both tags, and the screen finishes once they are saved; waitFor
		// idles the main looper until then.
		screen.findViewById(R.id.action_text).performClick();
		waitFor(() -> screen.isFinishing());
		// The card gets RESULT_CANCELED with no data, so the assertions below require it to show
		// the new tags even without an OK result.
		shadowOf(card).receiveResult(adding, Activity.RESULT_CANCELED, null);
		assertEquals("{热心=1, 靠谱=1}", tagsOfB());
		List<String> shown = texts(card.findViewById(R.id.item_tags));
		// "1" is the count shown beside each tag, since only A has voted.
		assertTrue(shown.toString(), shown.containsAll(List.of("靠谱", "热心", "1")));

		// tapping 靠谱 on the card again takes A's vote back
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Finds the chip by its text, because the order of the chips is not assumed.
			if (texts(tags.getChildAt(i)).contains("靠谱")) {
				tags.getChildAt(i).performClick();
			}
		}
		// Tapping a tag A already voted for takes the vote back; at zero the tag leaves the map
		// entirely, rather than showing 靠谱=0.
		waitFor(() -> "{热心=1}".equals(tagsOfB()));
	}

	/** Sends the phone-state broadcasts of one call from a number that rings, is answered and ends. */
	private static Intent call(String number) {
		// Ringing, off-hook, then idle is an incoming call that was answered and ended.
		return phone(number, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
				TelephonyManager.CALL_STATE_IDLE);
	}

	/** Sends the phone-state broadcasts of the given states; a ringing one carries the number. */
	private static Intent phone(String number, int... states) {
		TelephonyManager phone = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
		for (int state : states) {
			// The shadow's call state matches each broadcast, so code that asks TelephonyManager
			// sees the same state.
			shadowOf(phone).setCallState(state, number);
			App.instance.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, state == TelephonyManager.CALL_STATE_RINGING ? number : null));
			// Idling after each broadcast runs the receivers on one state before the next is sent.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null when the app started no activity, which is how the test tells that no tag screen
		// opened.
		return shadowOf(App.instance).getNextStartedActivity();
	}

	@Test
	public void afterACallWithBTheTagScreenOpensOnce() throws Exception {
		loginA();
		// A number that belongs to no friend opens nothing, even after a full answered call.
		assertNull(call("13900000009"));
		// a missed call from B, then an outgoing call: nothing to tag
		assertNull(phone("138 0000 0002", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE));
		// Off-hook with no ringing first and no number is an outgoing call.
		assertNull(phone(null, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE));
		// The same spaced number, answered, opens the tag screen, so the match ignores the spaces.
		Intent opened = call("138 0000 0002");
		// A second answered call from B opens nothing: the screen opens only once.
		assertNull(call("138 0000 0002"));

		Activity screen = TestStart.start(opened);
		assertEquals("给李四加标签", title(screen));
		type(screen, "守时");
		screen.findViewById(R.id.action_text).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("{守时=1}", tagsOfB());
	}

	/** The phone's call log and the phone book's names, as the tag guide queries them. */
	public static class Calls extends ContactsImportTest.PhoneBook {
		static final String[][] CALLS = {{"13800000002", "李四"}, {"13900000001", "赵一"}, {"13900000002", "钱二"},
				{"13900000003", "孙三"}, {"13900000004", "周四"}, {"13900000005", "吴五"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The rows are positional, so the values must follow the order of the caller's
			// projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] call : CALLS) {
				// The call log gets every row, filling the first four projected columns; a
				// contacts lookup gets only the name and number of the row whose number equals
				// args[0].
				if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
					cursor.addRow(new Object[] {call[0], call[1], "1", "0"});
				} else if (call[0].equals(args[0])) {
					cursor.addRow(new Object[] {call[1], call[0]});
				}
			}
			return cursor;
		}
	}

	@Test
	public void theTagGuideAfterRegistrationTagsFiveNumbers() throws Exception {
		// One Calls provider serves both authorities, and query tells them apart by
		// uri.getAuthority().
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Calls.class, ContactsContract.AUTHORITY);
		UserAccount a = loginA();
		// what registering leaves (UserRegisterActivity); MainActivity then opens the guide
		App.instance.getConfig().lastRegisterUserId = a.getUserId();
		// The launcher starts MainActivity, and MainActivity is expected to start the guide next.
		Activity main = TestStart.start(shadowOf(TestStart.launch()).getNextStartedActivity());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AddTagGuideActivity.class.getName(), opened.getComponent().getClassName());
		Activity guide = TestStart.start(opened);

		for (int i = 1; i <= 5; i++) {
			assertEquals("给好友加标签(" + i + "/5)", title(guide));
			// The guide walks the first five CALLS rows in order, B first; the sixth row is never
			// shown.
			assertEquals(Calls.CALLS[i - 1][1], ((TextView) guide.findViewById(R.id.txt_peoplename)).getText().toString());
			assertEquals(i < 5 ? "下一个" : "进入", ((TextView) guide.findViewById(R.id.btn_menu_right)).getText().toString());
			// a recommended tag
			((ViewGroup) guide.findViewById(R.id.hint_tag_group)).getChildAt(0).performClick();
			guide.findViewById(R.id.btn_menu_right).performClick();
			// The lambda needs an effectively final copy of i.
			int next = i;
			// Waits until the title leaves step i, or until the guide finishes after step five.
			waitFor(() -> guide.isFinishing() || !title(guide).startsWith("给好友加标签(" + next + "/"));
		}
		assertTrue(guide.isFinishing());
		assertEquals(a.getUserId(), a.addTagGuideUserId);
		// Only B (id 2) is a backend user checked here; his one tag is the recommendation tapped
		// at his step.
		assertEquals(1, App.core.getNet().CreateRenmaiClient(a).GetTags(2).Personal.size());
	}

	/** The text of a view that names the anonymous friends. */
	private static TextView spanned(View view) {
		// Depth-first search for the first TextView whose text contains 匿名好友; null if there is
		// none.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains("匿名好友")) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = spanned(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theAnonymousTaggersListShowsThem() throws Exception {
		TestBackend.start();
		for (String[] tagger : new String[][] {{"13800000001", "111111"}, {"13800000003", "333333"}}) {
			// Accounts 1 and 3 each tag B (id 2) with the same tag 低调.
			Feeds.phone(tagger[0], tagger[1]).CreateTag(2, "低调", (short) 2, null, null, null, null, null, true);
		}
		// B's stream: the newest feed says an anonymous friend tagged him; the name opens the list from there on
		Tab1Activity stream = Feeds.stream("13800000002", "222222");
		View row = Feeds.row((ListView) stream.findViewById(R.id.feed_listview), 0);
		TextView title = spanned(row);
		Spanned text = (Spanned) title.getText();
		// The first clickable span of the title is the anonymous-friend link.
		ClickableSpan anonymous = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("1位匿名好友", text.subSequence(text.getSpanStart(anonymous), text.getSpanEnd(anonymous)).toString());
		// onClick starts the list screen, which next() then picks up.
		anonymous.onClick(title);
		Activity list = TestStart.start(next());
		assertEquals("匿名好友", title(list));
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.relation_layout);
		// The rows load asynchronously, so the test waits for exactly one.
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("匿名好友", ((TextView) rows.getChildAt(0).findViewById(R.id.relation_person_name)).getText().toString());
		// Both name fields show 匿名好友, not a tagger's name.
		assertEquals("匿名好友", ((TextView) rows.getChildAt(0).findViewById(R.id.relation_person_name2)).getText().toString());
	}
}
