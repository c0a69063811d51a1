package com.talbenor.dragonvein.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.activity.BusinessCardActivity;
import com.talbenor.dragonvein.activity.BusinessSelfCardActivity;
import com.talbenor.dragonvein.activity.LocalContactCardActivity;
import com.talbenor.dragonvein.data.AppDataHelper;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.data.SysContactsImport;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.SysContact;
import com.talbenor.dragonvein.libs.DbUtils;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ServerError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.thrift.TException;

/**
 * The contacts of the active user: one shared Contact per user id, friends and phone-book
 * contacts from the local database, the phone-book import, friend requests and the card screens.
 */
public class ContactsManager extends AbstractManager {

	private static final String LOGTAG = ContactsManager.class.getSimpleName();

	private final HashMap<Long, Contact> mContacts = new HashMap<Long, Contact>();
	private final HashMap<String, Long> mMobileHash = new HashMap<String, Long>();
	private boolean mIsImporting = false;

	public ContactsManager(ManagerFactory core) {
		super(core);
	}

	/** The shared Contact of this user id, created on first use. */
	public synchronized Contact checkOutContact(long userId) {
		Contact contact = mContacts.get(userId);
		if (contact == null) {
			contact = new Contact();
			contact.setUserId(userId);
			if (userId != 0) {
				mContacts.put(userId, contact);
			}
		}
		return contact;
	}

	/** The friend with this user id from the local friend list, or null. */
	public Contact getFriend(long userId) {
		Contact contact = checkOutContact(userId);
		return DVStorage.fillFriend_D1(contact, userId) ? contact : null;
	}

	public synchronized void doUserLogout() {
		mContacts.clear();
		mMobileHash.clear();
	}

	/** Mobile number -> user id of the known friends; DVStorage fills it while it is empty. */
	public HashMap<String, Long> getAllContactsHashMapByMobile() {
		return mMobileHash;
	}

	public void setContactMobileHash(String mobile, long userId) {
		if (!TextUtils.isEmpty(mobile) && userId != 0) {
			mMobileHash.put(mobile, userId);
		}
	}

	/** The user id of the friend with this number (any format), 0 when unknown. */
	public long getContactUserIdByMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return 0;
		}
		String number = PhoneNumUtils.phoneNumFormat(mobile);
		if (number == null) {
			number = mobile;
		}
		Long userId = mMobileHash.get(number);
		if (userId != null) {
			return userId;
		}
		Contact friend = DVStorage.getFriendByMobileNum(number);
		return friend == null ? 0 : friend.getUserId();
	}

	public List<Contact> getAllFriendD1() {
		List<Contact> list = new ArrayList<Contact>();
		DVStorage.fillFriendsD1List(list);
		return list;
	}

	public List<Contact> getAllLocalSysContact() {
		List<Contact> list = new ArrayList<Contact>();
		DVStorage.fillSysContactsList(list);
		return list;
	}

	public boolean isExistLocalSysContactByMobile(String mobile) {
		return DVStorage.isExistSysContactByMobile(mobile);
	}

	/**
	 * Copies the phone book into the account's local contacts on a worker thread and then sends
	 * com.contact.import.finish. A call while an import runs does nothing.
	 */
	public void importContactsToLocal(final UserAccount account) {
		synchronized (this) {
			if (mIsImporting) {
				return;
			}
			mIsImporting = true;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					if (account != null) {
						importContacts(account);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					synchronized (ContactsManager.this) {
						mIsImporting = false;
					}
					App.instance.sendBroadcast(GlobleConsts.BROADCAST_IMPORT_FINISH, null);
				}
			}
		}.start();
	}

	private void importContacts(UserAccount account) {
		Log.d(LOGTAG + " importContacts begin");
		new SysContactsImport().importContacts();

		List<SysContact> sysContacts = new ArrayList<SysContact>();
		AppDataHelper appData = new AppDataHelper();
		appData.fillSysContactsList(sysContacts);
		appData.close();

		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (SysContact sysContact : sysContacts) {
			ContentValues values = new ContentValues();
			values.put("raw_contactid", sysContact.rawContactId);
			values.put("contact_id", "" + sysContact.contactId);
			values.put("display_name", sysContact.displayName);
			values.put("sort_key", DbUtils.parseSortKey(sysContact.displayName));
			values.put("jobtitle", sysContact.jobTitle);
			// the import joins the numbers as ",n1,n2", as typed; mobile numbers are stored in the
			// form the cards read them (PhoneNumUtils.phoneNumFormat)
			StringBuilder numbers = new StringBuilder();
			for (String number : sysContact.mobile.replaceFirst("^,", "").split(",")) {
				String mobile = PhoneNumUtils.phoneNumFormat(number);
				numbers.append(numbers.length() > 0 ? "," : "").append(mobile != null ? mobile : number);
			}
			values.put("phonenumex", numbers.toString());
			rows.add(values);
		}
		DVStorage.insertContactsBySplit(rows);

		account.sysContactCount = DVStorage.getContactCount();
		account.lastImportSysContactTime = System.currentTimeMillis();
		DVStorage.saveUserProfile2(account);
		Log.d(LOGTAG + " importContacts end " + account.sysContactCount);
	}

	/** Sends a friend request on a worker thread: the level asked for, a message, chosen common friends. */
	public void requestAddFriend(final long userId, final ENUM_FRIEND_LEVEL level,
			final String memo, final List<Long> commonIds) {
		new Thread() {
			@Override
			public void run() {
				RenmaiClient client = mCore.getNet().CreateRenmaiClient(App.ActiveUser());
				try {
					client.CreateFriendTask(userId, level, memo, commonIds);
				} catch (ServerError e) {
					e.printStackTrace();
					RenmaiClient.handleServerError(e);
				} catch (TException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Opens the card of this user: the own card for 0 or the active user's id. */
	public void viewContactCard(Context context, long userId) {
		UserAccount user = App.ActiveUser();
		Intent intent;
		if (userId == 0 || (user != null && user.getUserId() == userId)) {
			intent = new Intent(context, BusinessSelfCardActivity.class);
			intent.putExtra("activity.type", GlobleConsts.ACTIVITY_TYPE_BUSINESSCARD_SELF);
		} else {
			intent = new Intent(context, BusinessCardActivity.class);
			intent.putExtra("activity.type", GlobleConsts.ACTIVITY_TYPE_BUSINESSCARD_FRIEND);
			intent.putExtra("friend.id", userId);
		}
		startActivity(context, intent);
	}

	/** The card of an app user, or the phone-book card of a local contact without user id. */
	public void viewContactCard(Context context, Contact contact) {
		if (contact.getUserId() == 0 && contact.getRawContactId() != 0) {
			viewSysContactCard(context, contact);
		} else {
			viewContactCard(context, contact.getUserId());
		}
	}

	public void viewSysContactCard(Context context, Contact contact) {
		Intent intent = new Intent(context, LocalContactCardActivity.class);
		intent.putExtra("activity.type", GlobleConsts.ACTIVITY_TYPE_LOCAL_CONTACT);
		intent.putExtra("friend.id", contact.getLocalContactId());
		intent.putExtra("activity.param", contact.getRawContactId());
		intent.putExtra("friend.data", new Gson().toJson(contact));
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
