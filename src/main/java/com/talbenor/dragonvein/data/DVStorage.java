/*
 * Stores one user's chats, messages, friends, synced phone contacts and profile values in a SQLite
 * database, and keeps each user's account as JSON in SharedPreferences. All database access goes
 * through getReadOnlyDb or getWriteableDb, which use getUserHelper to pick a DataHelper: a user id
 * of 0 means the active user, and the first helper created is kept in mUserHelper until
 * closeContactDB clears it. Chat rows live in t_chat_list and each chat's messages live in their
 * own table, which createChatTable makes on demand before any message read or write. Profile
 * values are key/data rows in usrprofile, written by saveKeyValue and read by getKeyValue.
 */
package com.talbenor.dragonvein.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.core.AppUserManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Talk.ChatWindowEntity;
import com.talbenor.dragonvein.entity.Talk.MessageEntity;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.FriendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DVStorage {
	private static final String LOGTAG = DVStorage.class.getSimpleName();
	public static final String PREF_USERCFG = "user";
	public static final String KEY_USERACCOUNT = "account";

	/**
	 * Closes the cached helper and clears it, so the next call for user 0 builds a helper again
	 * for whoever is the active user at that time; a failure while closing is only printed, and
	 * the cache is still cleared.
	 */
	public static void closeContactDB() {
		if (mUserHelper != null) {
			try {
				mUserHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mUserHelper = null;
		}
	}

	/**
	 * Returns the name of the chat's message table, made through the helper if needed, or null
	 * when there is no active user and no cached helper; getMessagesCursor,
	 * getUnReadMessageCountByChatID and inserMessage all call this first to get the table name.
	 */
	public static String createChatTable(long chatID) {
		String szTableName = null;
		getInstance();

		DataHelper dataHelper = getHelper();
		if (dataHelper != null)
			szTableName = dataHelper.createMessageTable(chatID);
		return szTableName;
	}

	/**
	 * Returns how many t_chat_list rows were removed; messages are cleared only when a chat row
	 * really existed, so an unknown id leaves everything untouched and returns 0.
	 */
	public static int deleteChatWithID(long paramLong) {
		int count = 0;
		SQLiteDatabase db = getInstance().getReadOnlyDb();
		if (db != null) {
			count = db.delete("t_chat_list", "chat_id = ?",
					new String[] { "" + paramLong });
			if (0 < count) {
				// Empties the table named "t_message_" plus the id (for chat 42, "t_message_42")
				// but does not drop it.
				db.delete("t_message_" + paramLong, null, null);
			}
		}
		return count;
	}

	/**
	 * Fills the given contact from the t_friends row for userID and returns true only when a row
	 * was found and read; a user id of 0, a null contact or no database gives false without a
	 * query.
	 */
	public static boolean fillFriend_D1(final Contact contact, final long userID) {
		if (0L == userID || null == contact)
			return false;

		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb();
		if (null == db)
			return false;

		boolean bFilled = false;
		try {
			Cursor cursor = getFriendCursorByUserId(userID);
			if (cursor != null) {
				try {
					// Column indexes are looked up once by name, so the order of FIELDS only has
					// to match the indexes[] uses below.
					final int FLEN = 4;
					final String[] FIELDS = new String[FLEN];
					FIELDS[0] = "avatar_id";
					FIELDS[1] = "friend_name";
					FIELDS[2] = "local_name";
					FIELDS[3] = "user_id";
					int[] indexes = new int[FLEN];

					if (cursor.moveToFirst()) {
						for (int i = 0; i < FLEN; ++i) {
							int index = cursor.getColumnIndex(FIELDS[i]);
							indexes[i] = index;
						}
						contact.setFriendName(cursor.getString(indexes[1]));
						contact.setLocalName(cursor.getString(indexes[2]));
						contact.setUserId(cursor.getLong(indexes[3]));
						contact.setAvatarID(cursor.getString(indexes[0]));
						contact.setRelation(3, false);
						bFilled = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bFilled;
	}

	/**
	 * Rebuilds friends from t_friends, ordered by sort_key; the list is cleared first, so with no
	 * database it stays empty, and an exception partway leaves the friends read so far.
	 */
	public static void fillFriendsD1List(List<Contact> friends) {
		friends.clear();

		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb();
		if (null == db)
			return;

		// When the contact manager's mobile-to-user map is empty, every friend read below is also
		// added to it; a null map counts as not empty, so nothing is added then.
		HashMap<String, Long> mobileMap = App.core.getContactManager()
				.getAllContactsHashMapByMobile();
		boolean isCacheEmpty = false;
		if (null != mobileMap) {
			isCacheEmpty = mobileMap.isEmpty();
		}

		try {
			Cursor cursor = db.query("t_friends",
					new String[] { "user_id", "avatar_id", "friend_name",
							"local_name", "link_type", "isdragon",
							"mobile_number", "friend_type", "friend_type2" },
					null, null, null, null, "sort_key");

			if (cursor != null) {
				try {
					final int FLEN = 7;
					final String[] FIELDS = new String[FLEN];
					FIELDS[0] = "avatar_id";
					FIELDS[1] = "friend_name";
					FIELDS[2] = "local_name";
					FIELDS[3] = "user_id";
					FIELDS[4] = "friend_type";
					FIELDS[5] = "friend_type2";
					FIELDS[6] = "isdragon";
					int[] indexes = new int[FLEN];

					int mobileIndex = -1;

					if (cursor.moveToFirst()) {
						for (int i = 0; i < FLEN; ++i) {
							int index = cursor.getColumnIndex(FIELDS[i]);
							indexes[i] = index;
						}
						cursor.getColumnIndex("link_type");
						mobileIndex = cursor.getColumnIndex("mobile_number");
					}

					Log.d(LOGTAG + " ");
					long userID = App.ActiveUser().getUserId();
					cursor.moveToFirst();

					// Two kinds of rows are skipped: the active user's own row, and rows whose
					// friend_type maps to no ENUM_FRIEND_LEVEL or to BLACK_10.
					while (!cursor.isAfterLast()) {

						long friend_user_id = cursor.getLong(indexes[3]);
						if (userID == friend_user_id) {
							cursor.moveToNext();
							continue;
						}

						int val = cursor.getInt(indexes[4]);
						ENUM_FRIEND_LEVEL friend_level = ENUM_FRIEND_LEVEL
								.findByValue(val);
						if (null == friend_level
								|| friend_level
										.equals(ENUM_FRIEND_LEVEL.BLACK_10)) {
							cursor.moveToNext();
							continue;
						}

						// Contacts come from the contact manager rather than being built here, so
						// the objects put in the list are the manager's own and get the values set
						// below.
						Contact contact = App.core.getContactManager()
								.checkOutContact(friend_user_id);
						String mobile = cursor.getString(mobileIndex);
						contact.setMobileNum(mobile);
						contact.setRelation(3, false);
						contact.setFriendName(cursor.getString(indexes[1]));
						contact.setLocalName(cursor.getString(indexes[2]));
						val = cursor.getInt(indexes[4]);
						// friend_type is stored as the other side's level toward me, and
						// friend_type2 as mine toward them.
						contact.setFriendTypeTa2Me(val);
						val = cursor.getInt(indexes[5]);
						contact.setFriendTypeMe2Ta(val);
						val = cursor.getInt(indexes[6]);
						contact.isDragonFlag = val;
						// The avatar is set only when the column was found, because getColumnIndex
						// gives -1 for a missing column.
						if (0 <= indexes[0]) {
							String AvatarID = cursor.getString(indexes[0]);
							contact.setAvatarID(AvatarID);
						}
						if (isCacheEmpty) {
							App.core.getContactManager().setContactMobileHash(
									contact.getMobileNum(),
									contact.getUserId());
						}

						friends.add(contact);
						cursor.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds list from t_contacts_sync ordered by sort_key, making a fresh Contact per row with
	 * relation 1; owner_id becomes the contact's user id and local_contactid its local id.
	 */
	public static void fillSysContactsList(List<Contact> list) {
		list.clear();
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb();
		if (null == db)
			return;

		try {
			Cursor cursor = db
					.query("t_contacts_sync", new String[] { "local_contactid",
							"raw_contactid", "display_name", "phonenum",
							"owner_id" }, null, null, null, null, "sort_key");

			if (cursor != null) {
				try {
					final int FLEN = 4;
					final String[] FIELDS = new String[FLEN];
					FIELDS[0] = "display_name";
					FIELDS[1] = "local_contactid";
					FIELDS[2] = "owner_id";
					FIELDS[3] = "phonenum";
					int[] indexes = new int[FLEN];

					int raw_contactid_index = -1;

					if (cursor.moveToFirst()) {
						for (int i = 0; i < FLEN; ++i) {
							int index = cursor.getColumnIndex(FIELDS[i]);
							indexes[i] = index;
						}

						raw_contactid_index = (int) cursor
								.getColumnIndex("raw_contactid");
					}

					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {

						Contact contact = new Contact();
						int val;
						String value;

						value = cursor.getString(indexes[0]);
						contact.setFriendName(value);

						value = cursor.getString(indexes[0]);
						contact.setLocalName(value);

						val = cursor.getInt(indexes[1]);
						contact.setLocalContactId(val);

						long lvalue = cursor.getLong(indexes[2]);
						contact.setUserId(lvalue);

						value = cursor.getString(indexes[3]);
						contact.setMobileNum(value);

						val = (int) cursor.getInt(raw_contactid_index);
						contact.setRawContactId(val);
						contact.setRelation(1, true);
						list.add(contact);

						cursor.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns every phone number in t_contacts_sync in sort_key order; an exception while reading
	 * is swallowed and returns what was read so far.
	 */
	public static List<String> getAllContactNumList() {
		final List<String> list = new ArrayList<String>();
		DVStorage localStorage = getInstance();
		SQLiteDatabase rdb = localStorage.getReadOnlyDb();
		Cursor cursor = null;

		if (rdb != null) {
			cursor = rdb.query("t_contacts_sync", new String[] { "phonenum" },
					null, null, null, null, "sort_key");
			if (cursor != null && cursor.getCount() > 0) {
				try {
					// A cursor starts before the first row, and moving back from there keeps it
					// there, so the loop's first moveToNext lands on row 0.
					cursor.move(-1);
					while (cursor.moveToNext()) {
						list.add(cursor.getString(0));
					}
				} catch (Exception exception) {
				} finally {
					cursor.close();
				}
			}
		}

		return list;
	}

	/**
	 * A count of 0 or less returns all chats, newest first; a positive count is appended to the
	 * ORDER BY text, so 20 gives "lasttime_stamp desc limit 20 offset 0". The caller must close
	 * the cursor, and null means there is no database.
	 */
	public static Cursor getChatListCursor(int paramInt) {
		SQLiteDatabase db = getInstance().getReadOnlyDb();
		if (db != null) {
			if (paramInt <= 0)
				return db.query("t_chat_list", null, null, null, null, null,
						"lasttime_stamp desc");
			return db.query("t_chat_list", null, null, null, null, null,
					"lasttime_stamp desc limit " + paramInt + " offset 0");
		}
		return null;
	}

	/**
	 * Counts every chat row by loading the unlimited chat list cursor.
	 */
	public static int getChatRecordCount() {
		int count = 0;
		Cursor cursor = getChatListCursor(0);
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} catch (Exception exception) {
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Builds chat entities newest first, up to paramInt chats (all when it is 0 or less); rows
	 * that fail to convert come back as null and are left out rather than stopping the loop.
	 */
	public static List<ChatWindowEntity> getChatWindowEntities(int paramInt) {
		List<ChatWindowEntity> list = new ArrayList<ChatWindowEntity>();
		Cursor cursor1 = getChatListCursor(paramInt);
		Cursor cursor2 = cursor1;
		if (cursor1 != null) {
			cursor2 = cursor1;
			if (cursor1.getCount() > 0) {
				try {
					cursor1.moveToFirst();
					do {
						ChatWindowEntity chatWindowEntity = getChatWindownEntityWithCursor(cursor1);
						if (chatWindowEntity != null)
							list.add(chatWindowEntity);
					} while (cursor1.moveToNext());
					cursor2 = cursor1;
				} catch (Exception exception) {
					exception.printStackTrace();
					cursor2 = cursor1;
				} finally {
					cursor2.close();
				}
			}
		}
		return list;

	}

	/**
	 * Maps the cursor's current row to a ChatWindowEntity marked as existing; a missing column or
	 * any other failure returns null instead of a half-filled entity.
	 */
	public static ChatWindowEntity getChatWindownEntityWithCursor(
			Cursor paramCursor) {
		ChatWindowEntity chatWindowEntity = null;
		if (paramCursor != null)
			try {
				ChatWindowEntity chatWindowEntity1 = new ChatWindowEntity();
				chatWindowEntity1.setIsExist(true);
				chatWindowEntity1.setChatAvatarID(paramCursor
						.getString(paramCursor.getColumnIndex("chat_avatar_id")));
				chatWindowEntity1.setChatID(paramCursor.getLong(paramCursor
						.getColumnIndex("chat_id")));
				chatWindowEntity1.setChatTitle(paramCursor
						.getString(paramCursor.getColumnIndex("chat_title")));
				chatWindowEntity1.setChatType(paramCursor.getInt(paramCursor
						.getColumnIndex("chat_type")));
				chatWindowEntity1.setChatUserID(paramCursor.getLong(paramCursor
						.getColumnIndex("chat_user_id")));
				chatWindowEntity1
						.setChatUserTitle(paramCursor.getString(paramCursor
								.getColumnIndex("chat_user_title")));
				chatWindowEntity1.setIsNotify(paramCursor.getInt(paramCursor
						.getColumnIndex("is_notify")));
				chatWindowEntity1.setLastMsg(paramCursor.getString(paramCursor
						.getColumnIndex("last_msg")));
				chatWindowEntity1
						.setLasttimeStamp(paramCursor.getLong(paramCursor
								.getColumnIndex("lasttime_stamp")));
				chatWindowEntity1.setMemebersJson(paramCursor
						.getString(paramCursor.getColumnIndex("member_json")));
				chatWindowEntity1.setUserName(paramCursor.getString(paramCursor
						.getColumnIndex("chat_user_name")));
				chatWindowEntity1
						.setLasttimeOpen(paramCursor.getLong(paramCursor
								.getColumnIndex("lasttime_open")));
				// The unread count is the number of messages in this chat's table with
				// createtime_stamp strictly after lasttime_open, so this runs one more query, and
				// may create the table, for every chat read.
				long id = paramCursor.getLong(paramCursor
						.getColumnIndex("chat_id"));
				long timm = paramCursor.getLong(paramCursor
						.getColumnIndex("lasttime_open"));
				int count = getUnReadMessageCountByChatID(id, timm);
				chatWindowEntity1.setUnReadCount(count);

				String draftBoxMsg = paramCursor.getString(paramCursor
						.getColumnIndex("draft_box_message"));
				chatWindowEntity1.setDraftBoxMessage(draftBoxMsg);

				chatWindowEntity = chatWindowEntity1;
			} catch (Exception exception) {
				exception.printStackTrace();
				chatWindowEntity = null;
			}
		return chatWindowEntity;
	}

	/**
	 * Never returns null: when no row matches, or reading fails, a new ChatWindowEntity is
	 * returned, and because only getChatWindownEntityWithCursor sets IsExist, callers use
	 * getIsExist to tell a stored chat from this placeholder.
	 */
	public static ChatWindowEntity getChatWindownEntityWithID(long paramLong) {
		ChatWindowEntity result = null;
		DVStorage localStorage = getInstance();
		SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
		Cursor localCursor = null;

		if (localSQLiteDatabase != null) {
			localCursor = localSQLiteDatabase.query("t_chat_list", null,
					"chat_id = ?", new String[] { "" + paramLong }, null, null,
					null);
		}
		if (localCursor != null) {
			try {
				if (localCursor.moveToFirst()) {
					ChatWindowEntity localChatWindowEntity3 = getChatWindownEntityWithCursor(localCursor);
					result = localChatWindowEntity3;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				localCursor.close();
			}

		}

		if (result == null) {
			result = new ChatWindowEntity();
		}

		return result;
	}

	/**
	 * Returns the number of rows in t_contacts_sync, or 0 with no database; the sort order has no
	 * effect on the count.
	 */
	public static int getContactCount() {
		int noteCount = 0;
		DVStorage localStorage = getInstance();
		SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
		Cursor localCursor = null;

		if (localSQLiteDatabase != null) {
			localCursor = localSQLiteDatabase.query("t_contacts_sync",
					new String[] { "phonenum" }, null, null, null, null,
					"sort_key");
		}
		if (localCursor != null) {
			try {
				noteCount = localCursor.getCount();
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				localCursor.close();
			}
		}
		return noteCount;
	}

	/**
	 * Looks up the first t_friends row with this mobile number and returns the contact manager's
	 * contact for its user id, filled from the row; a user id of 0, no row or a failure gives
	 * null. Because "" + mobile turns null into the text "null", a null number is matched as that
	 * text.
	 */
	public static Contact getFriendByMobileNum(String mobile) {
		Contact out_friend = null;
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb();
		if (null == db)
			return out_friend;

		try {
			Cursor cursor = db.query("t_friends", null, "mobile_number= ?",
					new String[] { "" + mobile }, null, null, null, null);
			if (cursor != null) {
				try {

					if (cursor.moveToFirst()) {
						long user_id = cursor.getLong(cursor
								.getColumnIndex("user_id"));

						if (0 != user_id) {
							Contact contact = App.core.getContactManager()
									.checkOutContact(user_id);
							if (null != contact) {

								contact.setMobileNum(cursor.getString(cursor
										.getColumnIndex("mobile_number")));
								contact.setRelation(3, false);
								contact.setFriendName(cursor.getString(cursor
										.getColumnIndex("friend_name")));
								contact.setLocalName(cursor.getString(cursor
										.getColumnIndex("local_name")));
								int val = cursor
										.getInt(cursor
												.getColumnIndex("friend_type"));
								contact.setFriendTypeTa2Me(val);
								val = cursor.getInt(cursor
										.getColumnIndex("friend_type2"));
								contact.setFriendTypeMe2Ta(val);
								val = cursor.getInt(cursor
										.getColumnIndex("isdragon"));
								contact.isDragonFlag = val;
								contact.setAvatarID(cursor.getString(cursor
										.getColumnIndex("avatar_id")));

								// Each match found here is also recorded in the manager's
								// mobile-to-user map, whether or not the map was empty.
								App.core.getContactManager().setContactMobileHash(
										contact.getMobileNum(),
										contact.getUserId());

								out_friend = contact;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return out_friend;
	}

	/**
	 * Returns a cursor over t_friends rows for this user id, which the caller must close; a user
	 * id of 0 or no database gives null.
	 */
	public static Cursor getFriendCursorByUserId(long paramLong) {
		Cursor cursor = null;
		DVStorage localStorage;
		SQLiteDatabase localSQLiteDatabase;
		if (0L != paramLong) {
			localStorage = getInstance();
			localSQLiteDatabase = localStorage.getReadOnlyDb();
			if (localSQLiteDatabase != null)
				cursor = localSQLiteDatabase.query("t_friends", null,
						"user_id= ?", new String[] { "" + paramLong }, null,
						null, null);
		}
		return cursor;
	}

	/**
	 * Uses user id 0, so it returns the cached helper, or a helper for the active user.
	 */
	private static DataHelper getHelper() {
		return getUserHelper(0L);
	}

	/**
	 * Creates the single instance on first use; it holds no fields of its own, because the shared
	 * state is in the static fields below.
	 */
	public static DVStorage getInstance() {
		if (mStorage == null) {
			mStorage = new DVStorage();
		}
		return mStorage;
	}

	/**
	 * Reads the data column of the first row whose key column equals key in a key/data table; an
	 * empty key, no row or any failure gives null.
	 */
	public static String getKeyValue(SQLiteDatabase db, String table_name,
			String key) {
		String result = null;
		if (TextUtils.isEmpty(key))
			return result;

		try {
			Cursor c = db.query(table_name, null, "key= ?",
					new String[] { key }, null, null, null, null);
			if (c == null)
				return null;

			try {
				if (c.moveToFirst()) {
					result = c.getString(c.getColumnIndex("data"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != c) {
					c.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the stored friend-sync timestamp, or 0 when none was saved or the text is not a
	 * valid long.
	 */
	public static long getLastTimeStampOfGetFriend() {
		long tstamp = 0;
		String sztstamp = getUserProfile("tstamp.getfriend");
		if (!TextUtils.isEmpty(sztstamp)) {
			try {
				tstamp = Long.parseLong(sztstamp);
			} catch (Exception exception) {
			}
		}

		return tstamp;
	}

	/**
	 * Returns all messages of a chat, oldest first; rows that fail to convert are skipped, and the
	 * cursor is closed whether or not it has rows.
	 */
	public static List<MessageEntity> getMessageEntities(long paramLong) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		Cursor cursor = getMessagesCursor(paramLong);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				do {
					MessageEntity messageEntity = getMessageEntity(cursor);
					if (messageEntity != null)
						list.add(messageEntity);
				} while (cursor.moveToNext());
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Maps the cursor's current row of a message table to a MessageEntity, returning null if any
	 * column read fails.
	 */
	public static MessageEntity getMessageEntity(Cursor paramCursor) {
		MessageEntity entity = null;

		if (paramCursor != null)
			try {
				MessageEntity localMessageEntity1 = new MessageEntity();
				localMessageEntity1.setAudioUrl(paramCursor
						.getString(paramCursor.getColumnIndex("audio_url")));
				localMessageEntity1
						.setAudioUrlLocal(paramCursor.getString(paramCursor
								.getColumnIndex("audio_url_local")));
				localMessageEntity1.setContent(paramCursor.getString(paramCursor
						.getColumnIndex("content")));
				localMessageEntity1
						.setCreatetimeStamp(paramCursor.getLong(paramCursor
								.getColumnIndex("createtime_stamp")));
				localMessageEntity1.setFromJID(paramCursor.getString(paramCursor
						.getColumnIndex("from_jid")));
				localMessageEntity1.setFromName(paramCursor
						.getString(paramCursor.getColumnIndex("from_name")));
				localMessageEntity1
						.setFromUserID(paramCursor.getLong(paramCursor
								.getColumnIndex("from_user_id")));
				localMessageEntity1.setImgTumbUrl(paramCursor
						.getString(paramCursor.getColumnIndex("img_thumb_url")));
				localMessageEntity1
						.setImgTumbUrlLocal(paramCursor.getString(paramCursor
								.getColumnIndex("img_thumb_url_local")));
				localMessageEntity1.setImgUrlLocal(paramCursor
						.getString(paramCursor.getColumnIndex("img_url_local")));

				localMessageEntity1.setMsgContentType(paramCursor
						.getString(paramCursor
								.getColumnIndex("msg_content_type")));
				localMessageEntity1.setMessageID(paramCursor.getLong(paramCursor
						.getColumnIndex("msg_id")));
				localMessageEntity1.setMsgState(paramCursor.getInt(paramCursor
						.getColumnIndex("msg_state")));
				localMessageEntity1.setMsgType(paramCursor.getInt(paramCursor
						.getColumnIndex("msg_type")));
				localMessageEntity1.setToJID(paramCursor.getString(paramCursor
						.getColumnIndex("to_jid")));
				localMessageEntity1.setToName(paramCursor.getString(paramCursor
						.getColumnIndex("to_name")));
				localMessageEntity1.setToUserID(paramCursor.getLong(paramCursor
						.getColumnIndex("to_user_id")));

				entity = localMessageEntity1;
			} catch (Exception exception) {
				exception.printStackTrace();
				entity = null;
			}

		return entity;
	}

	/**
	 * Ensures the chat's message table exists before querying it ordered by createtime_stamp
	 * ascending; the caller must close the cursor.
	 */
	public static Cursor getMessagesCursor(long paramLong) {
		Cursor cursor = null;
		String szTableName = createChatTable(paramLong);
		DVStorage localStorage = getInstance();
		SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
		if (localSQLiteDatabase != null)
			cursor = localSQLiteDatabase.query(szTableName, null, null, null,
					null, null, "createtime_stamp");
		return cursor;
	}

	/**
	 * Unlike most lookups here, this opens the database of the given user id (0 meaning the active
	 * user) and returns rows whose local_contactid matches; the caller closes the cursor.
	 */
	public static Cursor getSysContactCursorByLocalId(long userid,
			int paramInt) {

		Cursor cursor = null;
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb(userid);

		if (db != null) {
			cursor = db.query("t_contacts_sync", null,
					"local_contactid= ?", new String[] { "" + paramInt }, null,
					null, null);
		}

		return cursor;
	}

	/**
	 * Counts messages strictly newer than paramLong2: with paramLong2 = 1000 and messages stamped
	 * 900, 1000 and 1500, the result is 1.
	 */
	public static int getUnReadMessageCountByChatID(long paramLong1,
			long paramLong2) {
		String str = createChatTable(paramLong1);
		int nRet = 0;
		DVStorage localStorage = getInstance();
		SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
		Cursor localCursor = localSQLiteDatabase.query(str, null,
				"createtime_stamp > ?",
				new String[] { "" + paramLong2 }, null, null,
				"createtime_stamp");

		if (localCursor != null) {
			try {
				nRet = localCursor.getCount();
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				localCursor.close();
			}
		}
		return nRet;
	}

	// get db file helper
	private static DataHelper getUserHelper(long user_id) {
		DataHelper helper = null;
		UserAccount account = App.ActiveUser();
		if ((0 == user_id) && null == account) {
			return helper;
		}

		if (0L == user_id) {
			if (mUserHelper != null) {
				return mUserHelper;
			}
			user_id = account.getUserId();
		}

		if (mUserHelper != null && user_id == mUserHelper.getUserId()) {
			helper = mUserHelper;
			return helper;
		}

		helper = new DataHelper(user_id);
		if (mUserHelper == null) {
			mUserHelper = helper;
		}

		return helper;
	}

	/**
	 * Reads one key from the usrprofile table of the current database; an empty key or no database
	 * gives null.
	 */
	public static String getUserProfile(String paramString) {
		String str = null;
		if (!TextUtils.isEmpty(paramString)) {
			DVStorage localStorage = getInstance();
			SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
			if (localSQLiteDatabase != null)
				str = getKeyValue(localSQLiteDatabase, "usrprofile",
						paramString);
		}
		return str;
	}

	/**
	 * Sums unread counts over every chat, which runs one count query per chat, and returns true as
	 * soon as the total is above 0.
	 */
	public static boolean hasUnReadMessage() {
		boolean result = false;
		int unread_count = 0;
		List<ChatWindowEntity> listChatWind = getChatWindowEntities(0);
		if (listChatWind != null && listChatWind.size() != 0) {
			for (ChatWindowEntity chat : listChatWind) {
				unread_count += chat.getUnReadCount();
			}
		}
		if (unread_count > 0)
			result = true;

		return result;
	}

	/**
	 * Inserts the message into the chat's own table, creating that table first if needed, and
	 * returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public static long inserMessage(MessageEntity paramMessageEntity,
			long paramLong) {
		String str = createChatTable(paramLong);
		DVStorage localStorage = getInstance();
		long lRet = localStorage.getWriteableDb().insert(str, null,
				paramMessageEntity.toContent());
		return lRet;
	}

	/**
	 * Each input row holds a comma-separated phonenumex; one t_contacts_sync row is written per
	 * number, copying every other column, so "111,222" gives two rows. The whole batch is one
	 * transaction: any exception, including a row with no phonenumex, ends it without success, so
	 * nothing from the batch is kept and the exception is passed on.
	 */
	public static void insertContactsBySplit(List<ContentValues> paramList) {
		if (paramList != null) {

			DVStorage localStorage = getInstance();
			SQLiteDatabase localSQLiteDatabase = localStorage.getWriteableDb();
			if (localSQLiteDatabase != null) {

				localSQLiteDatabase.beginTransaction();
				try {
					Iterator<ContentValues> localIterator = paramList
							.iterator();
					while (localIterator.hasNext()) {
						ContentValues localContentValues = (ContentValues) localIterator
								.next();

						for (String str : localContentValues.getAsString(
								"phonenumex").split(",")) {

							ContentValues localContentValues1 = new ContentValues();
							localContentValues1.putAll(localContentValues);
							localContentValues1.put("phonenum", str);
							localContentValues1.put("phonenumex", "");

							// A number is inserted only when no row already matches it with LIKE,
							// and rows inserted earlier in this same transaction are seen too, so
							// a number repeated in the batch is stored once.
							Cursor localCursor = localSQLiteDatabase
									.query("t_contacts_sync", null,
											"phonenum like ? ",
											new String[] { localContentValues1
													.getAsString("phonenum") },
											null, null, null);
							if (localCursor != null) {

								if (localCursor.getCount() == 0)
									localSQLiteDatabase.insert(
											"t_contacts_sync", null,
											localContentValues1);
								localCursor.close();
							}
						}
					}
					localSQLiteDatabase.setTransactionSuccessful();
				} finally {
					localSQLiteDatabase.endTransaction();

				}

				Log.d(LOGTAG + " insertContacts end");
			}
		}
	}

	/**
	 * Returns true when at least one synced contact has exactly this phone number; an empty
	 * number, no database or a failure gives false.
	 */
	public static boolean isExistSysContactByMobile(String phone_num) {
		boolean nRet = false;
		if (!TextUtils.isEmpty(phone_num)) {
			DVStorage instance = DVStorage.getInstance();
			SQLiteDatabase db = instance.getReadOnlyDb();
			if (null == db)
				return false;

			try {
				Cursor cursor = db.query("t_contacts_sync",
						new String[] { "local_contactid" }, "phonenum = ?",
						new String[] { phone_num }, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							nRet = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return nRet;
	}

	private DVStorage() {
	}

	/**
	 * The helper shared by every user-0 call, set by the first helper getUserHelper builds and
	 * cleared only by closeContactDB.
	 */
	private static DataHelper mUserHelper = null;

	private static DVStorage mStorage = null;

	public SQLiteDatabase getReadOnlyDb() {
		return getReadOnlyDb(0);
	}

	/**
	 * A user id of 0 means the active user; null comes back when there is no helper for it, so
	 * callers check for null before querying.
	 */
	public SQLiteDatabase getReadOnlyDb(long user_id) {
		DataHelper helper = getUserHelper(user_id);
		if (null == helper) {
			return null;
		}
		return helper.getReadOnlyDb();
	}

	public SQLiteDatabase getWriteableDb() {
		return getWriteableDb(0L);
	}

	/**
	 * Same helper choice as getReadOnlyDb(long), but it returns the helper's writable database.
	 */
	public SQLiteDatabase getWriteableDb(long user_id) {
		DataHelper helper = getUserHelper(user_id);
		if (null == helper) {
			return null;
		}
		return helper.getWriteableDb();
	}

	/**
	 * Reads the account saved by saveUserProfile2 from the preferences named "user" plus the id
	 * (for user 42, "user42"); a user id of 0, no JSON or JSON that Gson cannot parse gives null.
	 */
	public static UserAccount loadUserAccount(long user_id) {
		if (0L == user_id)
			return null;

		SharedPreferences prefs = App.instance.getSharedPreferences(PREF_USERCFG
				+ user_id, Context.MODE_PRIVATE);
		if (prefs == null)
			return null;

		UserAccount account = null;
		String szJson = prefs.getString(KEY_USERACCOUNT, null);
		if (TextUtils.isEmpty(szJson))
			return null;

		try {
			account = new Gson().fromJson(szJson,
					new TypeToken<UserAccount>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			account = null;
		}

		return account;
	}

	/**
	 * Copies one usrprofile row into the account by its key; unknown keys, such as "displayname"
	 * and "tstamp.getfriend", are ignored. A count that is not a valid int throws, and the empty
	 * catch leaves that field as it was.
	 */
	private static void loadUserProfile(UserAccount account, Cursor cursor) {
		if (null == account)
			return;

		try {
			String key = cursor.getString(cursor.getColumnIndex("key"));
			if (TextUtils.isEmpty(key)) {
				return;
			}

			String data = cursor.getString(cursor.getColumnIndex("data"));

			if ("avatar".equals(key)) {
				account.setAvatarId(data);
			} else if ("name".equals(key)) {
				account.name = data;
			} else if ("gender".equals(key)) {
				Log.d(LOGTAG + " loadUserProfile gender:" + data);
				account.gender = AppUserManager.getGender(data);
			} else if ("token".equals(key)) {
				account.token = data;
			} else if ("chatpwd".equals(key)) {
				account.chatPwd = data;
			} else if ("account".equals(key)) {
				account.loginAccount = data;
			} else if ("source".equals(key)) {
				account.source = data;
			} else if ("friend_d1.count".equals(key)) {
				if (!TextUtils.isEmpty(data)) {
					account.friendD1Count = Integer.parseInt(data);
				}
			} else if ("syscontact.count".equals(key)) {
				if (!TextUtils.isEmpty(data)) {
					account.sysContactCount = Integer.parseInt(data);
				}
			} else if ("friend_d2.count".equals(key)) {
				if (!TextUtils.isEmpty(data)) {
					account.friendD2Count = Integer.parseInt(data);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Applies every usrprofile row of the given user's database to the account; it returns false
	 * only for a null account or no database, and true even when the query or a row fails.
	 */
	public static boolean loadUserProfile(UserAccount account, long user_id) {

		Log.d(LOGTAG + " loadUserProfile " + user_id);
		if (null == account)
			return false;

		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb(user_id);
		if (null == db)
			return false;

		try {
			Cursor cursor = db.query("usrprofile", null, null, null, null,
					null, null);
			if (cursor == null)
				return false;

			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					loadUserProfile(account, cursor);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Saves the draft only for a chat that already has a row, since the placeholder from
	 * getChatWindownEntityWithID is not marked as existing.
	 */
	public static void saveDraftBoxMessage(long chatID, String message) {
		ChatWindowEntity chatWin = getChatWindownEntityWithID(chatID);
		if (chatWin.getIsExist()) {
			chatWin.setDraftBoxMessage(message);
			updateChatInfoToDB(chatWin);
		}
	}

	/**
	 * The friend info's own columns are put first, so the columns set after it replace any of the
	 * same name; company and job title are written only when not empty, and sex is always 0.
	 * Deleting by user_id before inserting makes this a replace, leaving one row per user, and the
	 * caller owns the transaction.
	 */
	public static void saveFriendD1(SQLiteDatabase db, Contact contact,
			ContentValues values) {
		if (null == db || null == contact || null == values)
			return;

		Contact.FriendInfo friendInfo = contact.getFriendInfo(false);
		if (null != friendInfo) {
			friendInfo.putContent(values);
		}

		setContentValue(values, "user_id", contact.getUserId());
		setContentValue(values, "avatar_id", contact.getAvatarID());
		setContentValue(values, "mobile_number", contact.getMobileNum());
		if (!TextUtils.isEmpty(contact.getCompanyName())) {
			setContentValue(values, "company", contact.getCompanyName());
		}
		if (!TextUtils.isEmpty(contact.getJobTitle())) {
			setContentValue(values, "job_title", contact.getJobTitle());
		}
		setContentValue(values, "link_type", contact.getLinkType());
		setContentValue(values, "sort_key", contact.getSortKey());
		setContentValue(values, "sex", 0L);
		db.delete("t_friends", "user_id= ?",
				new String[] { "" + contact.getUserId() });
		db.insert("t_friends", null, values);
	}

	/**
	 * Saves one friend inside its own transaction; on an exception it is printed and the
	 * transaction ends without success, so neither the delete nor the insert is kept.
	 */
	public static void saveFriendD1(Contact contact) {
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getWriteableDb();
		if (null == db)
			return;

		try {
			db.beginTransaction();
			saveFriendD1(db, contact, new ContentValues());
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores a batch of server friends in one transaction, skipping entries with user id 0,
	 * filling the manager's contact for each entry and recording its mobile in the manager's map.
	 * Any exception ends the transaction without success, so none of the batch is stored.
	 */
	public static void saveFriendD1List(List<FriendEntity> list, long timestamp) {
		if (null == list)
			return;

		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getWriteableDb();
		if (null == db)
			return;

		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (int i = 0; i < list.size(); ++i) {
				FriendEntity p = list.get(i);
				if (p.lastTimestamp > timestamp) {
					timestamp = p.lastTimestamp;
				}

				long user_id = p.getUserID();
				if (0L == user_id)
					continue;

				Contact contact = App.core.getContactManager().checkOutContact(
						user_id);
				if (null != contact) {
					FriendUtils.friendEntity2contact(contact, p);

					App.core.getContactManager().setContactMobileHash(
							contact.getMobileNum(), contact.getUserId());

					Contact.FriendInfo info = contact.getFriendInfo(true);
					if (null != info) {

					}

					// The ContentValues object is reused for each friend, so it is cleared to keep
					// one friend's optional columns, such as company, from carrying over to the
					// next.
					values.clear();
					saveFriendD1(db, contact, values);
				}

			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Replaces a key's row: the old row is always deleted, and an empty data value stops there, so
	 * saving empty or null data removes the key. The shared ContentValues only ever holds key and
	 * data, so reusing it across calls is fine.
	 */
	private static void saveKeyValue(SQLiteDatabase db, String table_name,
			ContentValues values, String key, String data) {
		if (TextUtils.isEmpty(key))
			return;

		db.delete(table_name, "key= ?", new String[] { key });
		if (TextUtils.isEmpty(data)) {
			return;
		}

		values.put("key", key);
		values.put("data", data);
		db.insert(table_name, null, values);
	}

	/**
	 * Stores the timestamp as decimal text under "tstamp.getfriend", which
	 * getLastTimeStampOfGetFriend reads back.
	 */
	public static void saveLastTimeStampOfGetFriend(long timestamp) {
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getWriteableDb();
		if (null == db)
			return;

		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			saveUserProfile(db, values, "tstamp.getfriend", "" + timestamp);

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private static void saveUserProfile(SQLiteDatabase db,
			ContentValues values, String key, String data) {
		saveKeyValue(db, "usrprofile", values, key, data);
	}

	/**
	 * Writes every profile field in one transaction; the name is stored under both "displayname"
	 * and "name", and string fields that are null or empty delete their key. An exception is
	 * swallowed and the transaction ends without success, so no field is saved.
	 */
	private static void saveUserProfile(UserAccount paramUserAccount) {
		if (paramUserAccount != null) {
			DVStorage localStorage = getInstance();
			SQLiteDatabase localSQLiteDatabase = localStorage.getWriteableDb();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.beginTransaction();

				try {
					ContentValues localContentValues = new ContentValues();
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"displayname", paramUserAccount.name);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"avatar", paramUserAccount.avatarId);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"name", paramUserAccount.name);
					// Gender is stored as its int value in text, and the private loadUserProfile
					// turns it back through AppUserManager.getGender.
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"gender", "" + (int) paramUserAccount.gender);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"token", paramUserAccount.token);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"chatpwd", paramUserAccount.chatPwd);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"account", paramUserAccount.loginAccount);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"source", paramUserAccount.source);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"friend_d1.count", "" + paramUserAccount.friendD1Count);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"friend_d2.count", "" + paramUserAccount.friendD2Count);
					saveUserProfile(localSQLiteDatabase, localContentValues,
							"syscontact.count", "" + paramUserAccount.sysContactCount);
					localSQLiteDatabase.setTransactionSuccessful();

				} catch (Exception localException) {

				} finally {
					localSQLiteDatabase.endTransaction();
				}
			}
		}
	}

	/**
	 * Saves or deletes one profile key in its own transaction.
	 */
	private static void saveUserProfile(String key, String data) {
		if (TextUtils.isEmpty(key))
			return;

		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getWriteableDb();
		if (null == db)
			return;

		db.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			saveUserProfile(db, values, key, data);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Saves the whole account as Gson JSON in that user's preferences, which loadUserAccount
	 * reads; a null account or a user id of 0 saves nothing, and commit writes before it returns.
	 */
	public static void saveUserProfile2(UserAccount account) {
		if (null == account) {
			return;
		}
		long userid = account.getUserId();
		if (0L == userid) {
			return;
		}

		SharedPreferences prefs = App.instance.getSharedPreferences(PREF_USERCFG
				+ userid, Context.MODE_PRIVATE);
		if (prefs == null)
			return;

		prefs.edit().putString(KEY_USERACCOUNT, new Gson().toJson(account))
				.commit();

	}

	private static void setContentValue(ContentValues contentvalues,
			String column, long l) {
		contentvalues.put(column, Long.valueOf(l));
	}

	/**
	 * A null string is stored as an empty string, so these columns hold "" rather than SQL NULL.
	 */
	private static void setContentValue(ContentValues contentvalues,
			String column, String value) {
		if (value == null) {
			contentvalues.put(column, "");
		} else {
			contentvalues.put(column, value);
		}
	}

	/**
	 * Inserts the chat when it is not marked as existing and returns the new row id; otherwise
	 * updates the row with the same chat_id and returns how many rows changed, for example 1 or 0.
	 * No database gives 0.
	 */
	public static long updateChatInfoToDB(ChatWindowEntity chatEntity) {
		DVStorage instance = DVStorage.getInstance();
		SQLiteDatabase db = instance.getReadOnlyDb();
		long lret = 0;
		if (null != db) {
			if (!chatEntity.getIsExist())
				lret = db.insert("t_chat_list", null, chatEntity.toContent());
			else
				lret = db.update("t_chat_list", chatEntity.toContent(),
						"chat_id = ?",
						new String[] { "" + chatEntity.getChatID() });
		}

		return lret;

	}

	/**
	 * Sets the chat's lasttime_open to the current time in milliseconds, which is the value
	 * getChatWindownEntityWithCursor compares message timestamps against when it counts unread
	 * messages.
	 */
	public static void updateChatOpenTime(long paramLong) {
		DVStorage localStorage = getInstance();
		SQLiteDatabase localSQLiteDatabase = localStorage.getReadOnlyDb();
		if (localSQLiteDatabase != null) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("lasttime_open",
					Long.valueOf(System.currentTimeMillis()));

			localSQLiteDatabase.update("t_chat_list", localContentValues,
					"chat_id = ?", new String[] { "" + paramLong });
		}
	}

}
