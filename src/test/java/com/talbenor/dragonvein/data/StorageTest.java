/*
 * Checks per-user storage. Logging in gives each account a database named after its user id and
 * holding the expected tables. Friends written through DVStorage are read back through the contact
 * manager, even after logout. The public login helper is also used by other tests to make an
 * account active.
 */
package com.talbenor.dragonvein.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.FriendEntity;
import com.talbenor.net.thrift.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: a logged-in account gets its own database, and DVStorage reads back what it wrote. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/** Makes an account active, as a login does, on a fresh database binding. */
	public static UserAccount login(long userId) {
		// Closes the previous database binding so that the next access opens the database for the
		// new user id.
		DVStorage.closeContactDB();
		UserAccount account = App.core.getUserManager().newAccount();
		account.userId = userId;
		account.token = "token" + userId;
		App.core.getUserManager().setLoginedActiveUserAccount(account);
		// Returns the active account as the app holds it, so callers can watch its fields, such as
		// the contact count.
		return App.ActiveUser();
	}

	@Test
	public void userDatabaseHasItsTablesAndKeepsFriends() {
		login(42);
		SQLiteDatabase db = DVStorage.getInstance().getReadOnlyDb();
		// For user 42 the database file name ends in dragon_vein42.
		assertTrue(db.getPath().endsWith("dragon_vein42"));
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		// containsAll lets extra tables pass, and the failure message prints the actual list.
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList("t_contacts_sync",
				"t_friends", "usrprofile", "t_feeds", "t_chat_list")));

		UserEntity entity = new UserEntity();
		entity.UserID = 7;
		entity.UserName = "李四";
		entity.MobileNumber = "13800000002";
		entity.FriendLevelForMe = ENUM_FRIEND_LEVEL.FRIEND_50;
		// The contact for user 7 is filled from the entity and saved as a first-degree friend.
		Contact friend = App.core.getContactManager().checkOutContact(7);
		FriendUtils.userInfoEntity2contact(friend, entity);
		DVStorage.saveFriendD1(friend);
		// a list where a friend with no job title follows one with a job title
		DVStorage.saveFriendD1List(Arrays.asList(new FriendEntity(8, "王五", "", "", "工程师", 1, "13800000003", 0),
				new FriendEntity(9, "赵六", "", "", "", 1, "13800000004", 0)), 0);
		cursor = db.rawQuery("SELECT job_title FROM t_friends WHERE user_id = 9", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("", cursor.getString(0));
		cursor.close();
		App.core.getContactManager().doUserLogout();

		// Friends are read after logout and all three are still expected, the earliest saved
		// first.
		List<Contact> friends = App.core.getContactManager().getAllFriendD1();
		assertEquals(3, friends.size());
		assertEquals("李四", friends.get(0).getDisplayName());
		// A number with a +86 prefix, spaces and dashes still finds user 7, so lookup matches on
		// the digits of the local number.
		assertEquals(7, App.core.getContactManager().getContactUserIdByMobile("+86 138-0000-0002"));
	}
}
