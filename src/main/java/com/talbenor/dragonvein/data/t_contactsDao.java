/*
 * Reads and writes t_contacts rows in SQLite through the supplied open helper, converting between
 * rows and t_contacts objects with the COLUMNS names and COLUMNINDEXS positions. Each write
 * method, single or bulk, fetches a writable database and closes it in finally. Bulk insert and
 * bulk update run inside one transaction, so one failing row rolls back the whole batch. Reads
 * build a SELECT over all fifteen columns with a caller-supplied WHERE fragment. The list and
 * count queries hold SYNC while reading, and the writes do not take it. createTable and dropTable
 * are static and expect a database the caller already holds.
 */
package com.talbenor.dragonvein.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class t_contactsDao {

    public static final String TABLENAME = "t_contacts";

    /**
     * Lock held by queryToList and queryTotalRows around their reads; no write method here takes
     * it.
     */
    public static final Object SYNC = new Object();

    /**
     * Source of every database handle; reads take the readable one, writes the writable one.
     */
    private final SQLiteOpenHelper mOpenHelper;

    public t_contactsDao(final SQLiteOpenHelper openHelper) {
        super();
        this.mOpenHelper = openHelper;
    }

    /**
     * True only if at least one row was deleted.
     */
    private static final boolean deleteRows(final SQLiteDatabase db, final String where, final String[] params) {
        return db.delete(TABLENAME, where, params) > 0;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. As INTEGER PRIMARY KEY, user_id is SQLite's rowid
     * alias, so it is each row's unique key.
     */
    static final void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "("
                + "[common_friend_count] INTEGER DEFAULT('0') NOT NULL,"
                + "[job_title] TEXT DEFAULT('') NOT NULL,"
                + "[friend_name] TEXT DEFAULT('') NOT NULL,"
                + "[avatar_id] TEXT DEFAULT('') NOT NULL,"
                + "[user_id] INTEGER PRIMARY KEY,"
                + "[sex] INTEGER DEFAULT('0') NOT NULL,"
                + "[qq] TEXT DEFAULT('') NOT NULL,"
                + "[mobile_number] TEXT DEFAULT('') NOT NULL,"
                + "[link_type] INTEGER DEFAULT('1') NOT NULL,"
                + "[weixin] TEXT DEFAULT('') NOT NULL,"
                + "[local_name] TEXT DEFAULT('') NOT NULL,"
                + "[email] TEXT DEFAULT('') NOT NULL,"
                + "[sort_key] TEXT DEFAULT('') NOT NULL,"
                + "[lasttime_stamp] INTEGER DEFAULT('0') NOT NULL,"
                + "[friend_type] INTEGER DEFAULT('-1') NOT NULL"
                + ");");
    }

    /**
     * SQLiteDatabase.insert returns the new rowid, or -1 on failure. Since user_id is the rowid,
     * the value checked is the entity's user_id, so this is true only when the insert worked and
     * user_id is positive; for example, 42 gives true.
     */
    private static final boolean insertRow(final SQLiteDatabase db, final t_contacts entity) {
        return db.insert(TABLENAME, null, toContentValues(entity, true)) > 0;
    }

    /**
     * containsId is false for updates so the key column is never rewritten; size is only the
     * initial capacity, 15 columns with the key or 14 without.
     */
    private static final ContentValues toContentValues(final t_contacts entity, final boolean containsId) {
        final int size = containsId ? 15 : 14;
        final ContentValues cv = new ContentValues(size);
        cv.put(COLUMNS.COMMON_FRIEND_COUNT, entity.getCommon_friend_count());
        cv.put(COLUMNS.JOB_TITLE, entity.getJob_title());
        cv.put(COLUMNS.FRIEND_NAME, entity.getFriend_name());
        cv.put(COLUMNS.AVATAR_ID, entity.getAvatar_id());
        if (containsId) {
            cv.put(COLUMNS.USER_ID, entity.getUser_id());
        }
        cv.put(COLUMNS.SEX, entity.getSex());
        cv.put(COLUMNS.QQ, entity.getQq());
        cv.put(COLUMNS.MOBILE_NUMBER, entity.getMobile_number());
        cv.put(COLUMNS.LINK_TYPE, entity.getLink_type());
        cv.put(COLUMNS.WEIXIN, entity.getWeixin());
        cv.put(COLUMNS.LOCAL_NAME, entity.getLocal_name());
        cv.put(COLUMNS.EMAIL, entity.getEmail());
        cv.put(COLUMNS.SORT_KEY, entity.getSort_key());
        cv.put(COLUMNS.LASTTIME_STAMP, entity.getLasttime_stamp());
        cv.put(COLUMNS.FRIEND_TYPE, entity.getFriend_type());
        return cv;
    }

    /**
     * True if the where clause matched at least one row.
     */
    private static final boolean updateRow(final SQLiteDatabase db, final t_contacts entity,final String where, final String[] params) {
        return db.update(TABLENAME, toContentValues(entity, false), where, params) > 0;
    }

    /**
     * Deletes every listed contact in one statement by putting the ids into an IN list; for
     * example, ids 3 and 7 give "[user_id] IN(3, 7 )". The ids are ints, so no bind parameters are
     * needed. No transaction is used, and the result is true if any row was removed.
     */
    public boolean bulkDelete(final List<t_contacts> entities) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            StringBuffer inClause = new StringBuffer().append(COLUMNS.USER_ID).append(" IN(");
            final int c = entities.size()-1;
            for (int i = 0; i <= c; i++) {
                inClause.append(entities.get(i).getUser_id()).append(i == c ? " )" : ", ");
            }
            db = this.mOpenHelper.getWritableDatabase();
            success = deleteRows(db, inClause.toString(), null);
        }
        catch (final SQLException exception) {
            exception.printStackTrace();
            success = false;
        }
        finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return success;
    }

    /**
     * Inserts all entities in one transaction. Returning false on the first failed row skips
     * setTransactionSuccessful, so endTransaction in finally rolls back every row this call had
     * already inserted.
     */
    public boolean bulkInsert(final List<t_contacts> entities) {
        SQLiteDatabase db = null;
        try {
            db = this.mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0, c = entities.size(); i < c; i++) {
                if (!insertRow(db, entities.get(i))) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (final SQLException exception) {
            exception.printStackTrace();

        }
        finally {
            if (db != null) {
                // endTransaction must run before close; it commits or rolls back depending on
                // whether setTransactionSuccessful was reached.
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return false;
    }

    /**
     * Updates each entity by user_id in one transaction; an entity whose id matches no row makes
     * the whole batch roll back and return false.
     */
    public boolean bulkUpdate(final List<t_contacts> entities) {
        SQLiteDatabase db = null;
        try {
            db = this.mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            // One array is reused for each row's id, since each update runs before the next
            // overwrite.
            final String[] params = new String[1];
            for (int i = 0, c = entities.size(); i < c; i++) {
                final t_contacts entity = entities.get(i);
                params[0] = String.valueOf(entity.getUser_id());
                if (!updateRow(db, entity, COLUMNS.USER_ID + "=?", params)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (final SQLException exception) {
            exception.printStackTrace();

        }
        finally {
            if (db != null) {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return false;
    }

    /**
     * Deletes the row with the entity's user_id; false if none existed or on SQLException.
     */
    public boolean delete(final t_contacts entity) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = this.mOpenHelper.getWritableDatabase();
            success = deleteRows(db, COLUMNS.USER_ID + "=?", new String[] { String.valueOf(entity.getUser_id()) });
        }
        catch (final SQLException exception) {
            exception.printStackTrace();
            success = false;
        }
        finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return success;
    }

    /**
     * Removes the table if present, along with all its rows.
     */
    static final void dropTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
    }

    /**
     * Inserts one row outside any transaction; see insertRow for when it reports success.
     */
    public boolean insert(final t_contacts entity) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = this.mOpenHelper.getWritableDatabase();
            success = insertRow(db, entity);
        }
        catch (final SQLException exception) {
            success = false;
            exception.printStackTrace();
        }
        finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return success;
    }

    /**
     * where is appended after WHERE as raw SQL, and params bind to its ? placeholders in order.
     * The caller owns the returned cursor and must close it; the database is left open. Columns
     * come back in the order COLUMNINDEXS relies on.
     */
    public Cursor query(final String where, final String[] params) {
        StringBuilder sb = new StringBuilder(128);
        sb.append("SELECT " + COLUMNS.COMMON_FRIEND_COUNT + "," + COLUMNS.JOB_TITLE + "," + COLUMNS.FRIEND_NAME+ "," + COLUMNS.AVATAR_ID + "," + COLUMNS.USER_ID + "," + COLUMNS.SEX+ "," + COLUMNS.QQ + "," + COLUMNS.MOBILE_NUMBER + "," + COLUMNS.LINK_TYPE + "," + COLUMNS.WEIXIN + "," + COLUMNS.LOCAL_NAME + "," + COLUMNS.EMAIL + "," + COLUMNS.SORT_KEY + "," + COLUMNS.LASTTIME_STAMP + "," + COLUMNS.FRIEND_TYPE + " ");
        // An empty or null where selects the whole table.
        sb.append("FROM ").append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME +" WHERE "+ where);
        return this.mOpenHelper.getReadableDatabase().rawQuery(sb.toString(), params);
    }

    /**
     * Loads every matching row and returns the first, or null when there is none.
     */
    public t_contacts queryFirst(final String where, final String[] params) {
        final List<t_contacts> entities = queryToList(where, params);
        return entities != null && entities.size() > 0 ? entities.get(0) : null;
    }

    /**
     * Returns one t_contacts per row, or null rather than an empty list when nothing matches or
     * the query fails.
     */
    public List<t_contacts> queryToList(final String where, final String[] params) {
        List<t_contacts> entities = null;
        Cursor c = null;
        try {
            synchronized (SYNC) {
                c = query(where, params);
                if ((c != null) && (c.getCount() >= 1)) {
                    entities = new ArrayList<t_contacts>(c.getCount());
                    while (c.moveToNext()) {
                        final t_contacts entity = new t_contacts();
                        // Reads by fixed position, which holds only while query's SELECT list
                        // keeps the COLUMNINDEXS order.
                        entity.setCommon_friend_count(c.getInt(COLUMNINDEXS.COMMON_FRIEND_COUNT));
                        entity.setJob_title(c.getString(COLUMNINDEXS.JOB_TITLE));
                        entity.setFriend_name(c.getString(COLUMNINDEXS.FRIEND_NAME));
                        entity.setAvatar_id(c.getString(COLUMNINDEXS.AVATAR_ID));
                        entity.setUser_id(c.getInt(COLUMNINDEXS.USER_ID));
                        entity.setSex(c.getInt(COLUMNINDEXS.SEX));
                        entity.setQq(c.getString(COLUMNINDEXS.QQ));
                        entity.setMobile_number(c.getString(COLUMNINDEXS.MOBILE_NUMBER));
                        entity.setLink_type(c.getInt(COLUMNINDEXS.LINK_TYPE));
                        entity.setWeixin(c.getString(COLUMNINDEXS.WEIXIN));
                        entity.setLocal_name(c.getString(COLUMNINDEXS.LOCAL_NAME));
                        entity.setEmail(c.getString(COLUMNINDEXS.EMAIL));
                        entity.setSort_key(c.getString(COLUMNINDEXS.SORT_KEY));
                        entity.setLasttime_stamp(c.getInt(COLUMNINDEXS.LASTTIME_STAMP));
                        entity.setFriend_type(c.getInt(COLUMNINDEXS.FRIEND_TYPE));
                        entities.add(entity);
                    }
                    c.close();
                }
            }
        }
        catch (final SQLException exception) {
            entities = null;
            exception.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return entities;
    }

    /**
     * Counts matching rows with the same where and params rules as query; returns 0 when there are
     * none or on SQLException.
     */
    public int queryTotalRows(final String where, final String[] params) {
        final StringBuilder sb = new StringBuilder(128);
        sb.append("SELECT COUNT(*) ");
        sb.append("FROM ").append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME +" WHERE "+ where);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            synchronized (SYNC) {
                db = this.mOpenHelper.getReadableDatabase();
                cursor = db.rawQuery(sb.toString(), params);
                // COUNT(*) yields exactly one row, so moveToFirst succeeds whenever the query ran.
                if ((cursor != null) && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
                return 0;
            }
        }
        catch (final SQLException exception) {
            exception.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return 0;
    }

    /**
     * Rewrites every column except user_id on the row with this entity's id; false if no row
     * matched or on SQLException.
     */
    public boolean update(final t_contacts entity) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = this.mOpenHelper.getWritableDatabase();
            success = updateRow(db, entity, COLUMNS.USER_ID + "=?", new String[] {String.valueOf(entity.getUser_id())});
        }
        catch (final SQLException exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return success;
    }

    /**
     * Positions of the columns in query's SELECT list; changing that list's order requires
     * changing these.
     */
    public static final class COLUMNINDEXS {
        public static final int COMMON_FRIEND_COUNT = 0;
        public static final int JOB_TITLE = 1;
        public static final int FRIEND_NAME = 2;
        public static final int AVATAR_ID = 3;
        public static final int USER_ID = 4;
        public static final int SEX = 5;
        public static final int QQ = 6;
        public static final int MOBILE_NUMBER = 7;
        public static final int LINK_TYPE = 8;
        public static final int WEIXIN = 9;
        public static final int LOCAL_NAME = 10;
        public static final int EMAIL = 11;
        public static final int SORT_KEY = 12;
        public static final int LASTTIME_STAMP = 13;
        public static final int FRIEND_TYPE = 14;
    }

    /**
     * Column names in SQLite's bracket quoting, usable both inside SQL text and as ContentValues
     * keys.
     */
    public static final class COLUMNS {
        /**
         * `common_friend_count` INTEGER DEFAULT('0') NOT NULL
         */
        public static final String COMMON_FRIEND_COUNT = "[common_friend_count]";
        /**
         * `job_title` TEXT DEFAULT('') NOT NULL
         */
        public static final String JOB_TITLE = "[job_title]";
        /**
         * `friend_name` TEXT DEFAULT('') NOT NULL
         */
        public static final String FRIEND_NAME = "[friend_name]";
        /**
         * `avatar_id` TEXT DEFAULT('') NOT NULL
         */
        public static final String AVATAR_ID = "[avatar_id]";
        /**
         * `user_id` INTEGER PRIMARY KEY
         */
        public static final String USER_ID = "[user_id]";
        /**
         * `sex` INTEGER DEFAULT('0') NOT NULL
         */
        public static final String SEX = "[sex]";
        /**
         * `qq` TEXT DEFAULT('') NOT NULL
         */
        public static final String QQ = "[qq]";
        /**
         * `mobile_number` TEXT DEFAULT('') NOT NULL
         */
        public static final String MOBILE_NUMBER = "[mobile_number]";
        /**
         * `link_type` INTEGER DEFAULT('1') NOT NULL
         */
        public static final String LINK_TYPE = "[link_type]";
        /**
         * `weixin` TEXT DEFAULT('') NOT NULL
         */
        public static final String WEIXIN = "[weixin]";
        /**
         * `local_name` TEXT DEFAULT('') NOT NULL
         */
        public static final String LOCAL_NAME = "[local_name]";
        /**
         * `email` TEXT DEFAULT('') NOT NULL
         */
        public static final String EMAIL = "[email]";
        /**
         * `sort_key` TEXT DEFAULT('') NOT NULL
         */
        public static final String SORT_KEY = "[sort_key]";
        /**
         * `lasttime_stamp` INTEGER DEFAULT('0') NOT NULL
         */
        public static final String LASTTIME_STAMP = "[lasttime_stamp]";
        /**
         * `friend_type` INTEGER DEFAULT('-1') NOT NULL
         */
        public static final String FRIEND_TYPE = "[friend_type]";
    }

}
