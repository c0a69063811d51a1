/*
 * Drives the contacts screens end to end for a logged-in user against a fake phone book and the
 * test backend. The tests cover the tab's group counts and search, the phone-book import, and a
 * local contact's card with its SMS, dial and copy actions. They also cover the friends list, the
 * paged friends-of-friends list and its search, and the shared-friends screen. Shared helpers
 * register the phone book, log in and open the tab, open a list row, collect Contact names from a
 * list, and wait for the n-th import-finished broadcast. Asynchronous loads are awaited with
 * waitFor, not fixed sleeps.
 */
package com.talbenor.dragonvein.core;

import static com.talbenor.dragonvein.TestStart.next;
import static com.talbenor.dragonvein.TestStart.open;
import static com.talbenor.dragonvein.TestStart.pick;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.texts;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.TestBackend;
import com.talbenor.dragonvein.TestStart;
import com.talbenor.dragonvein.activity.BusinessCardActivity;
import com.talbenor.dragonvein.activity.ContactsShareActivity;
import com.talbenor.dragonvein.activity.ContactsUploadActivity;
import com.talbenor.dragonvein.activity.LocalContactCardActivity;
import com.talbenor.dragonvein.activity.Tab3Activity;
import com.talbenor.dragonvein.entity.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Seed;

/** The contacts jobs J07.1–J07.7, as A = 张三 (id 1) reaches them; A–B and B–C are friends. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	/** The phone book, with no photos. */
	public static class Book extends ContactsImportTest.PhoneBook {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the data and raw_contacts tables are served; any other contacts URI, such as a
			// photo lookup, gets a null cursor.
			String table = uri.getLastPathSegment();
			return "data".equals(table) || "raw_contacts".equals(table) ? super.query(uri, projection, selection, args, sortOrder) : null;
		}

		/**
		 * The email is stored in data1 under the email MIME type, in the same data table as the
		 * phone rows.
		 */
		void addEmail(int id, String email) {
			db.execSQL("INSERT INTO data VALUES (?, ?, ?)", new Object[] { id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email });
		}
	}

	/** Waits for the n-th end of a phone-book import in this test. */
	static void imported(int n) throws Exception {
		// Counts every import-finished broadcast sent since the test began, so n is a running
		// total; because the check is for equality, it has to be met before any further import
		// finishes.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> GlobleConsts.BROADCAST_IMPORT_FINISH.equals(i.getAction())).count() == n);
	}

	static Book book() {
		// Registering under ContactsContract.AUTHORITY sends the app's contacts queries to a fresh
		// Book for each test.
		return Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
	}

	/** A logged in, on the contacts tab (J07.1 reaches it from the app's start). */
	static Tab3Activity tab3() {
		return tab3("13800000001", "111111");
	}

	static Tab3Activity tab3(String mobile, String password) {
		// Logs in against the test backend before the tab starts, so the tab finds an active user.
		TestBackend.login(mobile, password);
		return TestStart.start(new Intent(App.instance, Tab3Activity.class));
	}

	static <T extends Activity> T openRow(ListView list, int position) {
		// Clicks the row with no view and then starts the activity that the click launched; T is
		// chosen by the caller, and a mismatched type fails with a ClassCastException where the
		// result is assigned.
		list.performItemClick(null, position, 0);
		return TestStart.start(next());
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Headers, footers and other non-Contact rows are skipped, so only contact names come
		// back, in adapter order; a list without an adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Contact) {
				names.add(((Contact) list.getAdapter().getItem(i)).getDisplayName());
			}
		}
		return names;
	}

	@Test
	public void contactsTabShowsTheGroupsAndSearchFindsALocalContactAFriendAndAFriendOfAFriend() throws Exception {
		book().add(1, "赵六", "13900000009");
		// the main screen imports the phone book when it starts
		Tab3Activity tab = TestStart.tab(TestStart.main("13800000001", "111111"), 2);
		// This first import is the one the main screen starts on its own.
		imported(1);
		// the friends screen fetches the friends
		Activity friends = open(tab.findViewById(R.id.item_friend));
		waitFor(() -> names(friends.findViewById(R.id.contacts_list)).size() == 1);
		friends.finish();
		// The friends screen is closed and the tab resumed by hand, so the counts below are read
		// after the friends list has loaded.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		assertEquals("手机联系人", text(tab.findViewById(R.id.item_contact), R.id.item_title));
		assertEquals("(1)", text(tab.findViewById(R.id.item_contact), R.id.item_titlehint));
		assertEquals("朋友", text(tab.findViewById(R.id.item_friend), R.id.item_title));
		assertEquals("(1)", text(tab.findViewById(R.id.item_friend), R.id.item_titlehint));
		assertEquals("朋友的朋友", text(tab.findViewById(R.id.item_friendd2), R.id.item_title));

		tab.findViewById(R.id.layout_masksearch).performClick();
		EditText search = tab.findViewById(R.id.edit_search);
		ListView list = tab.findViewById(R.id.contacts_list);
		// Each pair is a search text and the single name it should list; the phone-book match
		// opens the local card, while the friend and the friend of a friend open a business card.
		for (String[] find : new String[][] { { "赵", "赵六" }, { "李", "李四" }, { "王", "王五" } }) {
			search.setText(find[0]);
			waitFor(() -> names(list).equals(List.of(find[1])));
			list.performItemClick(null, 0, 0);
			assertEquals(find[0].equals("赵") ? LocalContactCardActivity.class.getName() : BusinessCardActivity.class.getName(),
					next().getComponent().getClassName());
		}
		// A text that matches nobody shows the no-results hint and hides the list.
		search.setText("钱");
		waitFor(() -> "没有找到相关结果".equals(((TextView) tab.findViewById(R.id.txt_searchhint)).getText().toString()));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void importingThePhoneBookFillsTheLocalListAndSaysSo() throws Exception {
		Book book = book();
		book.add(1, "赵六", "139 0000 0009");
		book.add(2, "Alice", "13900000008");
		Tab3Activity tab = tab3();
		// as the settings tab's 更新通讯录 opens it
		Activity upload = TestStart.start(new Intent(App.instance, ContactsUploadActivity.class));
		// The button starts the import, which ends with a toast.
		upload.findViewById(R.id.btn_action).performClick();
		waitFor(() -> "通讯录导入完成".equals(ShadowToast.getTextOfLatestToast()));

		Activity local = open(tab.findViewById(R.id.item_contact));
		assertEquals(List.of("Alice", "赵六"), names(local.findViewById(R.id.contacts_list)));
		// Opening the local list starts another import, so two have finished by now.
		imported(2);
	}

	@Test
	public void aLocalContactsCardShowsNumbersAndEmailAndOffersSmsCallAndCopy() throws Exception {
		Book book = book();
		book.add(1, "赵六", "139 0000 0009", "139 0000 0007");
		book.addEmail(1, "zl@example.com");
		Tab3Activity tab = tab3();
		// Imports directly instead of through the UI, and waits for the first finished broadcast
		// before the list is opened.
		App.core.getContactManager().importContactsToLocal(App.ActiveUser());
		imported(1);
		Activity local = open(tab.findViewById(R.id.item_contact));
		// Opening the local list runs a second import, which has to end before the card is read.
		imported(2);
		Activity card = openRow(local.findViewById(R.id.contacts_list), 0);
		ViewGroup infos = card.findViewById(R.id.layout_infos);
		// The card shows the numbers with their spaces removed.
		waitFor(() -> texts(infos).containsAll(List.of("13900000009", "13900000007", "zl@example.com")));
		// each number once, as the card reads it
		assertEquals(1, texts(infos).stream().filter(t -> t.replace(" ", "").equals("13900000009")).count());
		assertEquals("赵六", ((TextView) card.findViewById(R.id.txt_name)).getText().toString());

		// Each info row tags its value view with the number, so the row is that view's parent;
		// btn1 sends an SMS and btn2 dials.
		View row = (View) infos.findViewWithTag("13900000007").getParent();
		row.findViewById(R.id.btn1).performClick();
		assertEquals("smsto:13900000007", next().getData().toString());
		row.findViewById(R.id.btn2).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000007", dial.getData().toString());

		ArrayList<View> email = new ArrayList<View>();
		infos.findViewsWithText(email, "zl@example.com", View.FIND_VIEWS_WITH_TEXT);
		((View) email.get(0).getParent()).performClick();
		pick(card, "复制");
		ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("zl@example.com", clipboard.getText().toString());
	}

	@Test
	public void aSeesBAmongFriends() throws Exception {
		Activity friends = open(tab3().findViewById(R.id.item_friend));
		// the title the contacts tab hands over in "title"
		assertEquals("朋友", text(friends, R.id.header_title));
		waitFor(() -> names(friends.findViewById(R.id.contacts_list)).equals(List.of("李四")));
		// shown as soon as the server's list arrives, in place of the no-contacts hint
		assertEquals(View.VISIBLE, friends.findViewById(R.id.contacts_list).getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.layout_hint).getVisibility());

		// back closes it, and once destroyed it no longer listens for the logout
		int receivers = shadowOf(App.instance).getReceiversForIntent(new Intent(GlobleConsts.BROADCAST_USER_LOGOUT)).size();
		friends.findViewById(R.id.btnback).performClick();
		assertTrue(friends.isFinishing());
		// The back click only finishes the screen, so the destroy is driven by hand to check the
		// unregistering.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(friends);
		assertEquals(receivers - 1, shadowOf(App.instance).getReceiversForIntent(new Intent(GlobleConsts.BROADCAST_USER_LOGOUT)).size());
	}

	@Test
	public void aSeesCAmongFriendsOfFriendsPagesOnAndFindsThemByName() throws Exception {
		book().add(1, "路人甲", "13900000001");
		Tab3Activity tab = tab3();
		// Imports the single phone-book contact so that the tab's search later has one local
		// match.
		App.core.getContactManager().importContactsToLocal(App.ActiveUser());
		imported(1);
		// 30 more friends of B, so that A has 31 friends of friends: two pages
		List<String> seed = new ArrayList<String>();
		// The numbers run from i = 10 to 39, giving 30 users, each linked as a friend of the
		// second user's number.
		for (int i = 10; i < 40; i++) {
			seed.add("user|139000000" + i + "|x|路人" + i);
			seed.add("friend|13800000002|139000000" + i);
		}
		// Each seed line is a pipe-separated record added to the running backend.
		Seed.add(TestBackend.start(), seed.toArray(new String[0]));

		Activity d2 = open(tab.findViewById(R.id.item_friendd2));
		ListView list = d2.findViewById(R.id.contacts_list);
		// The first page holds 25 rows; 31 in all means the second page adds 6.
		waitFor(() -> names(list).size() == 25);
		assertEquals("王五", names(list).get(0));
		assertEquals("1个共同好友", text(list.getAdapter().getView(0, null, list), R.id.txt_relation));
		// scrolled to the footer
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// a tap on the footer row opens nothing
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), list.getCount() - 1, 0);
		((AbsListView.OnScrollListener) d2).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(list).size() == 31);

		d2.findViewById(R.id.layout_masksearch).performClick();
		((EditText) d2.findViewById(R.id.edit_search)).setText("王");
		waitFor(() -> names(list).equals(List.of("王五")));

		// the tab's search: the phone-book match and a page of the 30 others, then the rest
		tab.findViewById(R.id.layout_masksearch).performClick();
		((EditText) tab.findViewById(R.id.edit_search)).setText("路人");
		ListView found = tab.findViewById(R.id.contacts_list);
		// 26 is the one phone-book match plus a first server page of 25.
		waitFor(() -> names(found).size() == 26);
		// one search for one edit: the queued tasks end and the list keeps its first page
		FutureTask<Void> queued = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26, names(found).size());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.layout_searching).getVisibility());
		found.setSelection(found.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		found.performItemClick(found.getChildAt(found.getChildCount() - 1), found.getCount() - 1, 0);
		// The tab, as scroll listener, loads the rest of the results: 1 local match plus all 30
		// others gives 31.
		tab.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(found).size() == 31);
		// A set of 31 names means no name repeats across the two pages.
		assertEquals(31, new HashSet<String>(names(found)).size());
	}

	@Test
	public void theSharedFriendsOfAAndCIncludeB() throws Exception {
		tab3();
		// as C's card opens them
		Activity shared = TestStart.start(new Intent(App.instance, ContactsShareActivity.class)
				.putExtra("friend.id", 3L).putExtra("activity.param", "王五"));
		assertEquals("共同好友 - 王五", ((TextView) shared.findViewById(R.id.header_title)).getText().toString());
		waitFor(() -> names(shared.findViewById(R.id.contacts_list)).equals(List.of("李四")));
	}
}
