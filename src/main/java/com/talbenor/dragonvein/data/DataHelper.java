/*
 * Gives each user a separate SQLite database and hands out its tables. DataHelper holds the
 * current user id and creates a UserDBOpenHelper on first use. When the database is first created,
 * onCreate builds the contact-sync, friend, profile, feed and chat-list tables through the static
 * builders below. Each builder appends column clauses through IDBHelper into a StringBuilder, runs
 * the CREATE statement and then adds indexes in separate calls. Message tables are created on
 * demand, one per id, through createMessageTable. Callers get databases through getReadOnlyDb or
 * getWriteableDb, and setUserId or close release the current helper.
 */
package com.talbenor.dragonvein.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talbenor.dragonvein.App;
import com.talbenor.libs.Log;

/**
 * 数据访问辅助类。
 */
public class DataHelper {

	/**
	 * Open helper for one user's database, at schema version 1; the user id is part of the file
	 * name, so switching users opens a different file.
	 */
	private static class UserDBOpenHelper extends IDBHelper {

		private UserDBOpenHelper(Context context, long userId) {
			// For example, user id 42 gives a database named "dragon_vein42".
			super(context, "dragon_vein" + userId, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is created, so tables added here later will not
			// appear in databases that already exist.
			createSysContactSyncTable(this, db);
			createFriendTable(this, db);
			createUserProfileTable(this, db);
			createFeedTable(this, db);
			createChatListTable(this, db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	/**
	 * Builds the chat-list table and indexes it on lasttime_stamp, in one pass inside the creating
	 * transaction.
	 */
	private static void createChatListTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// The builder is new and still empty here, so this delete has no effect.
		sql.delete(0, sql.length());
		helper.addSqlCreate(sql, "t_chat_list");
		sql.append("(");
		{
			// Throughout these builders, the second argument is true only for the final column
			// before the closing parenthesis; adding a column after it means moving that flag as
			// well.
			helper.addSqlFiedByType(sql, "chat_avatar_id", false, IDBHelper.DataType.TEXT, true, "");
			// chat_id is the only column here built with the eight-argument overload and no
			// default value.
			helper.addSqlFiedByType(sql, "chat_id", false, IDBHelper.DataType.TEXT, true, null, true, false);
			helper.addSqlFiedByType(sql, "chat_title", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "chat_type", false, IDBHelper.DataType.INTEGER, true, "1");
			helper.addSqlFiedByType(sql, "chat_user_id", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "chat_user_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "chat_user_title", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "is_notify", false, IDBHelper.DataType.INTEGER, true, "1");
			helper.addSqlFiedByType(sql, "last_msg", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "lasttime_stamp", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "member_json", false, IDBHelper.DataType.TEXT, true, "");
			// Unlike its neighbours, lasttime_open is built with false and no default value.
			helper.addSqlFiedByType(sql, "lasttime_open", false, IDBHelper.DataType.INTEGER, false, null);

			// draft_box_message is last, so it carries the true flag.
			helper.addSqlFiedByType(sql, "draft_box_message", true, IDBHelper.DataType.TEXT, true, "");
			sql.append(")");
			db.execSQL(sql.toString());
			// Clearing the builder after execSQL leaves it empty; the index call below does not
			// use it.
			sql.delete(0, sql.length());
			// The index is built by a separate call on db, so it must come after the table exists.
			helper.addSqlCreateIdx(db, "t_chat_list", "lasttime_stamp");
		}
	}

	/**
	 * Builds the feed table with three fixed slots of comment data (c1 to c3), then indexes it on
	 * updatetime_stamp.
	 */
	private static void createFeedTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.delete(0, sql.length());
		helper.addSqlCreate(sql, "t_feeds");
		sql.append("(");
		{
			helper.addSqlFiedByType(sql, "c1_comment", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "c1_user_id", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "c1_user_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "c2_comment", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "c2_user_id", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "c2_user_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "c3_comment", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "c3_user_id", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "c3_user_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "comment_count", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "content", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "content_type", false, IDBHelper.DataType.TEXT, true,
					"text/plain");
			helper.addSqlFiedByType(sql, "createtime_stamp", false, IDBHelper.DataType.INTEGER, true,
					"0");
			// The feed id column name comes from DBConsts instead of a literal, so code that reads
			// this table by that constant matches the schema.
			helper.addSqlFiedByType(sql, DBConsts.Columns_Feed.FEED_ID, false, IDBHelper.DataType.INTEGER, true, null, true,
					false);
			helper.addSqlFiedByType(sql, "feed_type", false, IDBHelper.DataType.INTEGER, true, "1");
			helper.addSqlFiedByType(sql, "forward_count", false, IDBHelper.DataType.INTEGER, true,
					"0");
			helper.addSqlFiedByType(sql, "from_avatar_id", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "from_distance", false, IDBHelper.DataType.INTEGER, true,
					"1");
			helper.addSqlFiedByType(sql, "from_location", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "from_user_id", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "from_user_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "from_user_title", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "img_count", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "img_id_list", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "praise_count", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "praise_id_list", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "target_id", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "target_type", false, IDBHelper.DataType.INTEGER, true, "1");
			// updatetime_stamp is the last column and is also the column indexed below.
			helper.addSqlFiedByType(sql, "updatetime_stamp", true, IDBHelper.DataType.INTEGER, true,
					"0");
			sql.append(")");
			// Logs the full CREATE statement before it runs, which helps when a malformed column
			// clause makes execSQL throw.
			Log.d("sql ==" + sql.toString());
			db.execSQL(sql.toString());
			sql.delete(0, sql.length());
			helper.addSqlCreateIdx(db, "t_feeds", "updatetime_stamp");
		}
	}

	/**
	 * Builds the friend table and gives it two indexes, on sort_key and user_id.
	 */
	private static void createFriendTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.delete(0, sql.length());
		helper.addSqlCreate(sql, "t_friends");
		sql.append("(");
		{
			helper.addSqlFiedByType(sql, "avatar_id", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "common_friend_count", false, IDBHelper.DataType.INTEGER,
					true, "0");
			helper.addSqlFiedByType(sql, "email", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "friend_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "friend_type", false, IDBHelper.DataType.INTEGER, true,
					"-1");
			helper.addSqlFiedByType(sql, "friend_type2", false, IDBHelper.DataType.INTEGER, true,
					"-1");
			helper.addSqlFiedByType(sql, "company", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "job_title", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "lasttime_stamp", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "link_type", false, IDBHelper.DataType.INTEGER, true, "1");
			helper.addSqlFiedByType(sql, "local_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "mobile_number", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "qq", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "sex", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "sort_key", false, IDBHelper.DataType.TEXT, true, "");
			// user_id uses the eight-argument overload with no default, like the key-like columns
			// of the other tables.
			helper.addSqlFiedByType(sql, "user_id", false, IDBHelper.DataType.INTEGER, true, null, true, false);
			helper.addSqlFiedByType(sql, "profile", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "isdragon", false, IDBHelper.DataType.INTEGER, true, "");
			helper.addSqlFiedByType(sql, "weixin", true, IDBHelper.DataType.TEXT, true, "");
			sql.append(")");
			db.execSQL(sql.toString());
			sql.delete(0, sql.length());
			helper.addSqlCreateIdx(db, "t_friends", "sort_key");
			// Each index is a separate call, so a second index only needs another line here.
			helper.addSqlCreateIdx(db, "t_friends", "user_id");
		}
	}

	/**
	 * Unlike the builders used by onCreate, this one opens the writable database itself, so it can
	 * run at any time after a user is set. It returns the table name, for example "t_message_7"
	 * for id 7, so the caller can query the table it just created.
	 */
	private String createMessageTable(IDBHelper helper, long userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// 创建表
		StringBuilder sql = new StringBuilder();
		// The id passed in is part of the table name, so each id gets its own message table in the
		// same user database.
		helper.addSqlCreate(sql, "t_message_" + userId);
		sql.append("(");
		{
			helper.addSqlFiedByType(sql, "audio_url", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "audio_url_local", false, IDBHelper.DataType.TEXT, true,
					"");
			helper.addSqlFiedByType(sql, "content", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "createtime_stamp", false, IDBHelper.DataType.INTEGER,
					true, "0");
			helper.addSqlFiedByType(sql, "from_jid", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "from_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "from_user_id", false, IDBHelper.DataType.INTEGER, true,
					"0");
			helper.addSqlFiedByType(sql, "img_thumb_url", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "img_thumb_url_local", false, IDBHelper.DataType.TEXT, true,
					"");
			helper.addSqlFiedByType(sql, "img_url_local", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "msg_content_type", false, IDBHelper.DataType.TEXT, true,
					"text/plain");
			// msg_id is the one column built with the eight-argument overload and no default.
			helper.addSqlFiedByType(sql, "msg_id", false, IDBHelper.DataType.INTEGER, true, null,
					true, false);
			helper.addSqlFiedByType(sql, "msg_state", false, IDBHelper.DataType.INTEGER, true, "0");
			helper.addSqlFiedByType(sql, "msg_type", false, IDBHelper.DataType.INTEGER, true, "1");
			helper.addSqlFiedByType(sql, "to_jid", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "to_name", false, IDBHelper.DataType.TEXT, true, "");
			helper.addSqlFiedByType(sql, "to_user_id", true, IDBHelper.DataType.INTEGER, true, "0");
			sql.append(")");
			db.execSQL(sql.toString());
			sql.delete(0, sql.length());
			// The index name and column are tied to this id's table, so each message table gets
			// its own createtime_stamp index.
			helper.addSqlCreateIdx(db, "t_message_" + userId, "createtime_stamp");
		}
		return "t_message_" + userId;
	}

	/**
	 * Builds the contact-sync table with the simpler typed helpers. Its first column is an
	 * auto-increment key, and four lookup columns get indexes.
	 */
	private static void createSysContactSyncTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		helper.addSqlCreate(sql, "t_contacts_sync");
		sql.append("(");
		{
			helper.addSqlAutoIncKey(sql, "local_contactid", false);
			helper.addSqlIntField(sql, "raw_contactid", false);
			helper.addSqlIntField(sql, "owner_id", false);
			helper.addSqlTextField(sql, "contact_id", false);
			helper.addSqlTextField(sql, "contacttype", false);
			helper.addSqlTextField(sql, "status", false);
			// This raw fragment ends with its own comma separator, so it must never be the last
			// column in the list.
			sql.append("createtime DATETIME NOT NULL DEFAULT '0' , ");
			helper.addSqlTextField(sql, "updatetime", false);

			helper.addSqlTextField(sql, "sort_key", false);
			helper.addSqlTextField(sql, "sex", false);
			helper.addSqlTextField(sql, "birthday", false);
			helper.addSqlTextField(sql, "memoryday", false);
			helper.addSqlIntField(sql, "local_photo_id", false);

			helper.addSqlTextField(sql, "important", false);
			helper.addSqlTextField(sql, "display_name", false);
			helper.addSqlTextField(sql, "familyname", false);
			helper.addSqlTextField(sql, "givenname", false);
			helper.addSqlTextField(sql, "english_name", false);
			helper.addSqlTextField(sql, "nickname", false);
			helper.addSqlTextField(sql, "school", false);

			helper.addSqlTextField(sql, "company", false);
			helper.addSqlTextField(sql, "jobtitle", false);
			helper.addSqlTextField(sql, "phonenum", false);
			helper.addSqlTextField(sql, "phonenumex", false);
			helper.addSqlTextField(sql, "place", false);
			helper.addSqlTextField(sql, "bloodtype", false);
			helper.addSqlTextField(sql, "workaddress", false);

			helper.addSqlTextField(sql, "homeaddress", false);
			helper.addSqlTextField(sql, "email", false);
			helper.addSqlTextField(sql, "qq", false);
			helper.addSqlTextField(sql, "weixin", false);
			helper.addSqlTextField(sql, "weibo", false);
			helper.addSqlTextField(sql, "skype", false);
			helper.addSqlTextField(sql, "blog", false);
			helper.addSqlTextField(sql, "homepage", false);

			helper.addSqlTextField(sql, "brief", false);
			helper.addSqlTextField(sql, "groups", false);
			helper.addSqlTextField(sql, "relations", false);
			helper.addSqlTextField(sql, "notify", false);
			// data is the final column, so only it carries true.
			helper.addSqlTextField(sql, "data", true);
			sql.append(")");
			db.execSQL(sql.toString());
			sql.delete(0, sql.length());
			helper.addSqlCreateIdx(db, "t_contacts_sync", "raw_contactid");
			helper.addSqlCreateIdx(db, "t_contacts_sync", "sort_key");
			helper.addSqlCreateIdx(db, "t_contacts_sync", "contact_id");
			helper.addSqlCreateIdx(db, "t_contacts_sync", "phonenum");
		}
	}

	/**
	 * Builds the profile table of key, updatetime and data through shorter overloads; no index is
	 * created for it.
	 */
	private static void createUserProfileTable(IDBHelper helper, SQLiteDatabase db) {
		{
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			helper.addSqlCreate(sql, "usrprofile");
			sql.append("(");
			{
				helper.addSqlFiedByType(sql, "key", false, IDBHelper.DataType.TEXT, true);
				helper.addSqlFiedByType(sql, "updatetime", false, IDBHelper.DataType.INTEGER);
				helper.addSqlFiedByType(sql, "data", true, IDBHelper.DataType.TEXT);
				sql.append(")");
				db.execSQL(sql.toString());
			}
		}
	}

	/**
	 * Stays null until getUserHelper runs with a non-zero user id; close and setUserId set it back
	 * to null.
	 */
	private IDBHelper mUserHelper = null;
	/**
	 * Zero means no user, and then no database is opened.
	 */
	private long mUserId = 0L;

	/**
	 * Only stores the id; no database is opened until a getter is called.
	 */
	public DataHelper(long lUserId) {
		mUserId = lUserId;
	}

	/**
	 * Can be called more than once; a later getter opens the same user's database again.
	 */
	public void close() {
		if (mUserHelper != null) {
			mUserHelper.close();
			mUserHelper = null;
		}
	}

	/**
	 * Returns null when no user is set, otherwise the name of the message table for this id.
	 */
	public String createMessageTable(long id) {
		IDBHelper helper = getUserHelper();
		if (helper == null) {
			return null;
		}
		return createMessageTable(helper, id);
	}

	/**
	 * Returns null when the user id is 0.
	 */
	public SQLiteDatabase getReadOnlyDb() {
		IDBHelper helper = getUserHelper();
		if (helper == null) {
			return null;
		}
		return helper.getReadableDatabase();
	}

	/**
	 * Creates the helper lazily, using the App.instance context. After setUserId(0) the old helper
	 * has already been cleared, so this returns null instead of the previous user's helper.
	 */
	public IDBHelper getUserHelper() {
		if (mUserHelper == null && 0L != mUserId) {
			mUserHelper = new UserDBOpenHelper(App.instance, mUserId);
		}
		return mUserHelper;
	}

	/** 获取当前用户ID */
	public long getUserId() {
		return mUserId;
	}

	/**
	 * Returns null when the user id is 0; otherwise returns the writable database from the current
	 * user's helper.
	 */
	public SQLiteDatabase getWriteableDb() {
		IDBHelper helper = getUserHelper();
		if (helper == null) {
			return null;
		}
		return helper.getWritableDatabase();
	}

	/*
	 * 切换用户，关闭原用户的数据库。
	 */
	public void setUserId(long lUserId) {
		// Setting the same id keeps the open helper and database as they are.
		if (mUserId == lUserId)
			return;
		mUserId = lUserId;
		if (mUserHelper != null) {
			// Closing errors are only printed, so the switch still finishes, and the next getter
			// opens the new user's database.
			try {
				mUserHelper.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mUserHelper = null;
		}
	}
}
