/*
 * Opens and queries the app's own SQLite database, app.db, kept in a databases folder under
 * GlobleConsts.ROOT_DIREC and used only while external storage is mounted. getAppHelper lazily
 * builds one AppDBOpenHelper over an SDCardDBContext, whose getDatabasePath points the file there,
 * and getReadOnlyDb and getWriteableDb hand out databases from that shared helper. On first
 * creation the helper builds the contacts table with an index on its sort key, which
 * fillSysContactsList reads back into SysContact objects. close drops the helper so the next
 * access opens a new one.
 */
package com.talbenor.dragonvein.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.entity.SysContact;
import com.talbenor.libs.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppDataHelper {
	public static final String LOGTAG = AppDataHelper.class
			.getSimpleName();

	private IDBHelper mAppHelper = null;

	/**
	 * The field is cleared even when closing throws, so a failed close still leads to a fresh
	 * helper on the next call.
	 */
	public void close() {
		if (mAppHelper != null) {
			try {
				mAppHelper.close();
				mAppHelper = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAppHelper = null;
		}
	}


	/**
	 * The list is cleared first, so on failure it ends up empty or holding only the rows read
	 * before the error. Only rows whose status equals 1 are read, in sort_key order.
	 */
	public void fillSysContactsList(List<SysContact> filist) {
		filist.clear();
		SQLiteDatabase db = getReadOnlyDb();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.query(SysContact_Table.TABLE_NAME,
						new String[] {SysContact_Table.RAW_CONTACTID,
								SysContact_Table.CONTACTID,
                                SysContact_Table.NAME, SysContact_Table.MOBILE, SysContact_Table.COMPANY,
                                SysContact_Table.JOBTITLE, SysContact_Table.USER_ID},
						SysContact_Table.STATUS + "=1", null, null,
						null, SysContact_Table.SORT_KEY);
				
				if (cursor != null) {

					try {
					    if (cursor.moveToFirst()) {
					        
					        // Column indexes are looked up once before the loop so each row only
					        // does indexed reads.
					        int row_contactid = cursor
                                    .getColumnIndex(SysContact_Table.RAW_CONTACTID);
					        int contactid = cursor
                                    .getColumnIndex(SysContact_Table.CONTACTID);
                            int display_name = cursor
                                    .getColumnIndex(SysContact_Table.NAME);
                            int mobile = cursor.getColumnIndex(SysContact_Table.MOBILE);
                            int jobtitle = cursor.getColumnIndex(SysContact_Table.JOBTITLE);
					        int userid = cursor.getColumnIndex(SysContact_Table.USER_ID);
					        
					        cursor.moveToFirst();
					        while (!cursor.isAfterLast()) {
					            SysContact item = new SysContact();
					            item.rawContactId = cursor.getInt(row_contactid);
                                item.userId = cursor.getLong(userid);
					            item.contactId = cursor.getInt(contactid);
					            item.displayName = cursor.getString(display_name);
					            item.jobTitle = cursor.getString(jobtitle);
					            item.mobile = cursor.getString(mobile);
					            filist.add(item);
					            
					            cursor.moveToNext();
					        }
					    }
					    
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Closed in finally so the cursor is released even if mapping a row
						// throws.
						cursor.close();
					}
					Log.d(LOGTAG + " fillSysContactsList " + filist.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Builds the CREATE statement piece by piece with the helper's append methods; the final
	 * boolean argument is true only for the last column before the closing parenthesis. The two
	 * time columns are written by hand as DATETIME NOT NULL with default '0', ending with the same
	 * ' , ' separator as the other non-final columns.
	 */
	private static void createSysContactTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder strbld = new StringBuilder();
		helper.addSqlCreate(strbld, SysContact_Table.TABLE_NAME);
		strbld.append("(");
		helper.addSqlIntPrimaryKey(strbld, SysContact_Table.RAW_CONTACTID, false);
		helper.addSqlIntField(strbld, SysContact_Table.CONTACTID, false);
		helper.addSqlTextField(strbld, SysContact_Table.DATAVERSION, false);
		helper.addSqlIntField(strbld, SysContact_Table.USER_ID, false);
		helper.addSqlTextField(strbld, SysContact_Table.NAME, false);
		helper.addSqlTextField(strbld, SysContact_Table.MOBILE, false);
		helper.addSqlTextField(strbld, SysContact_Table.COMPANY, false);
		helper.addSqlTextField(strbld, SysContact_Table.JOBTITLE, false);
		helper.addSqlIntField(strbld, SysContact_Table.STATUS, false);
		strbld.append(SysContact_Table.CREATETIME + " DATETIME NOT NULL DEFAULT '0' , ");
		strbld.append(SysContact_Table.UPDATETIME + " DATETIME NOT NULL DEFAULT '0' , ");
		helper.addSqlTextField(strbld, SysContact_Table.SORT_KEY, false);
		helper.addSqlTextField(strbld, SysContact_Table.DATA, true);
		strbld.append(")");
		db.execSQL(strbld.toString());
		strbld.delete(0, strbld.length());
		helper.addSqlCreateIdx(db, SysContact_Table.TABLE_NAME, SysContact_Table.SORT_KEY);
	}

	/**
	 * Creates a phone-number table keyed by the number text, with the raw contact ID as its second
	 * column and an index on each.
	 */
	private static void createSysContactMobileTable(IDBHelper helper, SQLiteDatabase db) {
		StringBuilder strbld = new StringBuilder();
		strbld.delete(0, strbld.length());
		helper.addSqlCreate(strbld, ContactMobile_Table.TABLE_NAME);
		strbld.append("(");
		helper.addSqlTextPrimaryKey(strbld, ContactMobile_Table.PHONENUM, false);
		helper.addSqlIntField(strbld, ContactMobile_Table.RAW_CONTACTID, true);
		strbld.append(")");
		db.execSQL(strbld.toString());
		strbld.delete(0, strbld.length());
		helper.addSqlCreateIdx(db, ContactMobile_Table.TABLE_NAME, ContactMobile_Table.PHONENUM);
		helper.addSqlCreateIdx(db, ContactMobile_Table.TABLE_NAME, ContactMobile_Table.RAW_CONTACTID);

	}

	/**
	 * Returns null if the helper cannot open the database; the exception is only printed, so
	 * callers must check for null as fillSysContactsList does.
	 */
	public SQLiteDatabase getReadOnlyDb() {
		SQLiteDatabase retdb = null;
		IDBHelper helper = getAppHelper();
		if (helper != null) {
			try {
			    retdb = helper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retdb;
	}

	/**
	 * Same null-on-failure rule as getReadOnlyDb, but asks the helper for a writable database.
	 */
	public SQLiteDatabase getWriteableDb() {
		SQLiteDatabase retdb = null;
		IDBHelper helper = getAppHelper();
		if (helper != null) {
			try {
				retdb = helper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retdb;
	}

	public IDBHelper getAppHelper() {
		if (mAppHelper == null) {
			mAppHelper = new AppDBOpenHelper(new SDCardDBContext(App.instance));
		}
		return mAppHelper;
	}

	// Places the database files on external storage
	private class SDCardDBContext extends ContextWrapper {
		public SDCardDBContext(Context base) {
			super(base);
		}

		/**
		 * Returns null when external storage is not mounted or the empty file cannot be created;
		 * otherwise it makes the directory if needed and creates an empty file so the path exists
		 * before SQLite opens it.
		 */
		@Override
		public File getDatabasePath(String name) {
			File retDb = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String dbDir = GlobleConsts.ROOT_DIREC + "databases/";
				String dbPath = dbDir + name;
				File dir = new File(dbDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				boolean isFileCreateSuccess = false;
				File dbf = new File(dbPath);
				if (!dbf.exists()) {
					try {
						isFileCreateSuccess = dbf.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					isFileCreateSuccess = true;
				}
				if (isFileCreateSuccess) {
					retDb = dbf;
				}
			} else {
				retDb = null;
				Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
			}
			return retDb;
		}

		/**
		 * Opens the file from getDatabasePath directly; the mode and factory arguments are not
		 * passed on.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory) {

			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
					null);
		}

		/**
		 * Same as the three-argument form; the error handler is not passed on either.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory,
				DatabaseErrorHandler errorHandler) {

			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
					null);
		}
	}

	/**
	 * Database version 1 with an empty onUpgrade, so a version change runs no migration; onCreate
	 * builds only the contacts table.
	 */
	private static class AppDBOpenHelper extends IDBHelper {

		public AppDBOpenHelper(Context context) {
			super(context, "app.db", 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createSysContactTable(this, db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
  /**
   * Column names of the contacts table; NAME maps to display_name and JOBTITLE to job_title, so
   * constant names differ from stored names.
   */
  public static final class SysContact_Table {
      public static final String TABLE_NAME = "contacts";
      public static final String RAW_CONTACTID = "raw_contactid";
      public static final String CONTACTID = "contactid";
      public static final String DATAVERSION = "dataversion";
      public static final String USER_ID = "userid";
      public static final String NAME = "display_name";
      public static final String MOBILE = "mobile";
      public static final String COMPANY = "company";
      public static final String JOBTITLE = "job_title";
      public static final String STATUS = "status";
      public static final String CREATETIME = "createtime";
      public static final String UPDATETIME = "updatetime";
      public static final String SORT_KEY = "sort_key";
      public static final String DATA = "data";

  }

  /**
   * PHONENUM is stored in a column named mobile, the same name as the contacts table's mobile
   * column.
   */
  public static final class ContactMobile_Table {
      public static final String TABLE_NAME = "contactmobile";
      public static final String RAW_CONTACTID = "raw_contactid";
      public static final String PHONENUM = "mobile";
  }
}
