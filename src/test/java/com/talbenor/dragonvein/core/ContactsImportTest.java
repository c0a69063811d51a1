/*
 * Checks that starting CommService copies a fake phone book into the app's local contacts and then
 * stops the service. The phone book is an in-memory SQLite content provider registered under the
 * contacts authority. The test seeds three raw contacts and logs in an account, then starts the
 * service. It runs the main looper until a stopped-service intent appears or ten seconds pass.
 * Finally it reads back the local contacts and the account's contact count.
 */
package com.talbenor.dragonvein.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.ReadOnlyProvider;
import com.talbenor.dragonvein.data.StorageTest;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.service.CommService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: CommService imports the phone book into the local contacts and is stopped when done. */
@RunWith(RobolectricTestRunner.class)
public class ContactsImportTest {

	/** The phone book: raw contacts and their data rows, queried as the contacts provider is. */
	public static class PhoneBook extends ReadOnlyProvider {
		/**
		 * An in-memory database (null path) that add and query both use; subclasses also write to
		 * it directly.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// The deleted column defaults to 0, so every row that add inserts counts as a live
			// contact.
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, version TEXT, contact_id INTEGER, display_name TEXT, deleted INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data (raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
			return true;
		}

		/**
		 * Inserts one raw contact whose _id and contact_id are both id, plus one phone data row
		 * per number; passing no numbers gives a contact with no data rows.
		 */
		void add(int id, String name, String... numbers) {
			db.execSQL("INSERT INTO raw_contacts (_id, version, contact_id, display_name) VALUES (?, '1', ?, ?)",
					new Object[] { id, id, name });
			for (String number : numbers) {
				db.execSQL("INSERT INTO data VALUES (?, ?, ?)",
						new Object[] { id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number });
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI's last path segment names the table, so contacts URIs ending in raw_contacts
			// or data map straight onto these tables; no grouping or having is applied.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
		}
	}

	@Test
	public void importCopiesNumbersAndStopsCommService() throws Exception {
		PhoneBook phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		phoneBook.add(1, "张三", "138 0000 0001");
		phoneBook.add(2, "Alice", "13900000002", "010-12345678");
		phoneBook.add(3, "Bob");
		UserAccount account = StorageTest.login(43);

		Robolectric.buildService(CommService.class).create().startCommand(0, 1);

		Intent stopped = null;
		long end = System.currentTimeMillis() + 10000;
		// Polls every 20 ms and drains queued main-looper work on each pass so the import's posted
		// callbacks run; the loop ends at the first stopped service or after 10 s.
		while (stopped == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		}
		assertNotNull(stopped);
		assertEquals(CommService.class.getName(), stopped.getComponent().getClassName());

		List<Contact> contacts = App.core.getContactManager().getAllLocalSysContact();
		// The contact with no numbers is still imported, so three rows arrive; the expected order
		// puts the Latin name first and the CJK name last.
		assertEquals(3, contacts.size());
		assertEquals("Alice", contacts.get(0).getDisplayName());
		assertEquals("张三", contacts.get(2).getDisplayName());
		// kept as the card reads the numbers: a mobile number without its spaces
		assertEquals("13800000001", contacts.get(2).getMobileNum());
		// The count is read from the account object returned before the service ran, so the import
		// has to update that same active account.
		assertEquals(3, account.sysContactCount);
	}
}
