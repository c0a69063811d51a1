/*
 * Copies the device's system contacts into the app's own "contacts" table and supplies helpers for
 * reading and labelling contact data rows. importContacts runs the import in three steps. First it
 * inserts the IDs and names of raw contacts it has not seen before, with status 0. Then it
 * processes those status-0 rows in batches, gathering each contact's phone numbers and marking the
 * row done. Finally it calls a third step that currently does nothing. The static getSysContact*
 * readers share one column-index cache, SysContactCursorColumn, so repeated reads from the same
 * cursor skip the column lookup. The get*Text helpers turn ContactsContract type codes into
 * display labels.
 */
package com.talbenor.dragonvein.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.SysContact;
import com.talbenor.dragonvein.libs.DbUtils;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.libs.Log;

/**
 * 系统联系人手机号码导入
 *
 */
public class SysContactsImport
{
    /**
     * Prefix for every log line written by this class.
     */
    private static final String LOGTAG = SysContactsImport.class
            .getSimpleName();

    /**
     * Maps a StructuredPostal type code to a label. 1 (TYPE_HOME) and 2 (TYPE_WORK) get their own
     * labels. 0, 3 and any other value, including the -1 from getSysContactAddressType when the
     * column is missing, fall back to the generic address label.
     */
    public static String getAddressTypeText(int type)
    {
        switch (type)
        {
            case 3:
                return "地址";
            case 2:
                return "工作地址";
            case 1:
                return "家庭地址";
            case 0:
                return "地址";
        }
        return "地址";
    }

    /**
     * Label used for a website entry when no type-specific label is wanted; it is the same text
     * getWebSiteTypeText falls back to.
     */
    public static String getDefaultWebSiteTypeText()
    {
        return "网站";
    }

    /**
     * Maps an Event type code to a label. 3 (TYPE_BIRTHDAY) and 1 (TYPE_ANNIVERSARY) get labels. 0
     * and 2 give an empty string, and every other value gives null, so callers must handle both ""
     * and null.
     */
    public static String getEventTypeText(int type)
    {
        switch (type)
        {
            case 3:
                return "生日";
            case 2:
                return "";
            case 1:
                return "周年纪念";
            case 0:
                return "";
        }
        return null;
    }

    /**
     * Maps an Im PROTOCOL code to a protocol name, using the platform's numbering (0 AIM, 1 MSN, 3
     * Skype, 4 QQ, 5 Google Talk, 6 ICQ, 7 Jabber). Code 2 is not listed, so it returns null, as
     * does -1 for a custom protocol or a missing column.
     */
    public static String getImProtocolTypeText(int protocol)
    {
        switch (protocol)
        {
            case 4:
                return "QQ";
            case 0:
                return "AIM";
            case 1:
                return "MSN";
            case 3:
                return "Skype";
            case 5:
                return "GTalk";
            case 6:
                return "Icq";
            case 7:
                return "jabber";
        }
        return null;
    }

    /**
     * Maps an Organization type code to a label. 1 (TYPE_WORK) gives the work label and 0 gives an
     * empty string. 2 and any other value, such as -1 from a missing column, get the generic
     * organization label.
     */
    public static String getOrgTypeText(int type)
    {
        switch (type)
        {
            case 2:
                return "组织";
            case 1:
                return "工作";
            case 0:
                return "";
        }
        return "组织";
    }

    /**
     * Maps a Relation type code from 1 to 14 to a relationship label, following the platform's
     * TYPE_* numbering. 0 (custom), -1 (missing column) and any other code return null.
     */
    public static String getRelationText(int type)
    {
        switch (type)
        {
            case 1:
                return "助手";
            case 3:
                return "子女";
            case 2:
                return "兄弟";
            case 5:
                return "父亲";
            case 4:
                return "同居伴侣";
            case 7:
                return "经理";
            case 6:
                return "朋友";
            case 9:
                return "父母";
            case 8:
                return "母亲";
            case 11:
                return "介绍人";
            case 10:
                return "合作伙伴";
            case 12:
                return "亲戚";
            case 13:
                return "姐妹";
            case 14:
                return "配偶";
        }
        return null;
    }

    /**
     * Reads the street of a postal-address data row. Like every getSysContact* reader, it first
     * takes the cached index from column. A cached value of -1 means the index has not been looked
     * up yet, so it calls getColumnIndex and stores the result back. Passing a null column skips
     * the cache and looks the index up on each call.
     */
    public static String getSysContactAddress(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.addr_street;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(StructuredPostal.STREET);
            if (column != null) column.addr_street = idx;
        }
        // getColumnIndex returns -1 when the cursor has no such column. That -1 is cached, so the
        // lookup repeats on every call, and the reader returns null instead of throwing.
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Returns the postal TYPE code, or -1 when the cursor has no TYPE column. The -1 maps to the
     * generic label in getAddressTypeText.
     */
    public static int getSysContactAddressType(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.addr_type;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(StructuredPostal.TYPE);
            if (column != null) column.addr_type = idx;
        }
        if (idx < 0) return -1;
        return cursor.getInt(idx);
    }

    /**
     * Reads the email address column (Email.DATA) through the shared index cache, returning null
     * when the column is absent.
     */
    public static String getSysContactEmail(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null)
        {
            idx = column.email;
        }
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Email.DATA);
            if (column != null) column.email = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Reads the event date text (Event.DATA) through the shared index cache. The chosen index is
     * logged before it is used.
     */
    public static String getSysContactEventStartDate(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.event_startdate;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Event.DATA);
            if (column != null) column.event_startdate = idx;
        }
        Log.d(LOGTAG + " getSysContactEventStartDate columnidx " + idx);
        if (1 > idx) return null;
        return cursor.getString(idx);
    }

    /**
     * Returns the event TYPE code, or -1 when the column is missing. getEventTypeText turns -1
     * into null.
     */
    public static int getSysContactEventType(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.event_type;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Event.TYPE);
            if (column != null) column.event_type = idx;
        }
        if (idx < 0)
        {
            return -1;
        }
        return cursor.getInt(idx);
    }

    /**
     * Returns the group row ID of a group-membership data row, or 0 when the column is absent.
     * Callers pass the result to getSysContactGroupName.
     */
    public static long getSysContactGroupId(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.group;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID);
            if (column != null) column.group = idx;
        }
        if (idx < 0) return 0;
        return cursor.getLong(idx);
    }

    /**
     * 取系统联系人分组名
     */
    public static String getSysContactGroupName(long groupid)
    {
        // Looks up the group's title by its _id in the platform Groups table. The query selects
        // only "title", so the name is always at index 0 of the result.
        Cursor cursor = App.instance.getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI,
                new String[] { "title" },
                ContactsContract.Groups._ID + " = ?",
                new String[] { groupid + "" }, null);

        if (cursor != null)
        {
            try
            {
                // Only the first matching row is read. If there is no match, or reading it fails,
                // the method falls through to return null. The cursor is closed in finally on
                // every path, including the early return.
                if (cursor.moveToFirst()) { return cursor.getString(0); // 分组名称
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the IM handle (Im.DATA) through the shared index cache, logs the index, and returns
     * null when the column is absent.
     */
    public static String getSysContactImData(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.im_data;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Im.DATA);
            if (column != null) column.im_data = idx;
        }
        Log.d(LOGTAG + " getSysContactImData columnidx " + idx);
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Returns the Im PROTOCOL code for getImProtocolTypeText, or -1 when the column is missing.
     */
    public static int getSysContactImProtocol(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.im_protocol;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Im.PROTOCOL);
            if (column != null) column.im_protocol = idx;
        }
        if (idx < 0) return -1;
        return cursor.getInt(idx);
    }

    /**
     * Reads StructuredName.DISPLAY_NAME through the shared index cache. Returns null when the
     * cursor lacks that column.
     */
    public static String getSysContactName(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.displayname;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(StructuredName.DISPLAY_NAME);
            if (column != null) column.displayname = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Reads the nickname (Nickname.NAME) through the shared index cache, returning null when it is
     * absent.
     */
    public static String getSysContactNickName(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.nickname;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Nickname.NAME);
            if (column != null) column.nickname = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Reads the note text (Note.NOTE) through the shared index cache, returning null when it is
     * absent.
     */
    public static String getSysContactNote(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.note;

        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Note.NOTE);
            if (column != null) column.note = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Reads the company name of an Organization row. It caches its index in org_company, separate
     * from org_title, because the two are different columns.
     */
    public static String getSysContactOrgCompany(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.org_company;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Organization.COMPANY);
            if (column != null) column.org_company = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Reads the job title of an Organization row through the shared index cache, returning null
     * when the column is absent.
     */
    public static String getSysContactOrgTitle(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.org_title;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Organization.TITLE);
            if (column != null) column.org_title = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Returns the Organization type code for getOrgTypeText, or -1 when the column is missing.
     */
    public static int getSysContactOrgType(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.org_type;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Organization.TYPE);
            if (column != null) column.org_type = idx;
        }
        if (idx < 0) return -1;
        return cursor.getInt(idx);
    }

    /**
     * Reads the phone number column through the shared index cache.
     */
    public static String getSysContactPhone(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.number;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Phone.NUMBER);
            if (column != null) column.number = idx;
        }
        if (idx < 0) return null;
        // Unlike the other readers, this one passes the raw number through
        // PhoneNumUtils.phoneNumFormat rather than returning the cursor string as is.
        return PhoneNumUtils.phoneNumFormat(cursor.getString(idx));
    }

    /**
     * Returns the Relation type code for getRelationText, caching its index in the data2 slot, or
     * -1 when the column is missing.
     */
    public static int getSysContactRelationType(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.data2;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Relation.TYPE);
            if (column != null) column.data2 = idx;
        }
        if (idx < 0) return -1;
        return cursor.getInt(idx);
    }

    /**
     * Returns the Website type code for getWebSiteTypeText, or -1 when the column is missing.
     */
    public static int getSysContactWebSiteType(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.website_type;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Website.TYPE);
            if (column != null) column.website_type = idx;
        }
        if (idx < 0) return -1;
        return cursor.getInt(idx);
    }

    /**
     * Reads the website URL through the shared index cache, returning null when the column is
     * absent.
     */
    public static String getSysContactWebSiteUrl(Cursor cursor,
            SysContactCursorColumn column)
    {
        int idx = -1;
        if (column != null) idx = column.website_url;
        if (-1 == idx)
        {
            idx = cursor.getColumnIndex(Website.URL);
            if (column != null) column.website_url = idx;
        }
        if (idx < 0) return null;
        return cursor.getString(idx);
    }

    /**
     * Maps a Website type code to a label. 1 is the homepage, 2 (the platform's TYPE_BLOG value)
     * is a blog, and 6 is FTP. Every other code falls back to the generic website label, which is
     * also what getDefaultWebSiteTypeText returns.
     */
    public static String getWebSiteTypeText(int type)
    {
        switch (type)
        {
            case Website.TYPE_HOMEPAGE:
                return "主页";
            case 2:
                return "博客";
            case Website.TYPE_FTP:
                return "FTP";
        }
        return "网站";
    }

    private void importContactsData_info(ContentResolver resolver,
            SQLiteDatabase database)
    {

    }

    /**
     * Second import step. It repeatedly takes up to 50 local contacts still at status 0 and
     * gathers each one's phone numbers from the system Data table. It stores them in the "mobile"
     * column and moves the row to status 1, or to 255 when there are none. Because every processed
     * row leaves status 0, each pass of the outer loop selects the next batch. It depends on
     * importRawContacts having inserted those status-0 rows first.
     */
    private void importContactsData_mobile(ContentResolver resolver,
            SQLiteDatabase database)
    {
        boolean victory = true;
        ContentValues cv = new ContentValues();
        Log.d(LOGTAG + " importContactsData begin ");
        // This probe query fetches a single Data row only to learn the column positions of
        // MIMETYPE and Phone.NUMBER before the batch loop starts.
        Cursor cursor = resolver.query(Data.CONTENT_URI, null, null, null,
                "raw_contact_id limit 1");
        int mimeTypeIdx = 0;
        int mobileIdx = 1;

        mimeTypeIdx = cursor.getColumnIndex(Data.MIMETYPE);
        mobileIdx = cursor.getColumnIndex(Phone.NUMBER);
        cursor.close();
        Log.d(LOGTAG
                + mimeTypeIdx
                + " _ "
                + mobileIdx
                + " Phone.CONTENT_ITEM_TYPE"
                + Phone.CONTENT_ITEM_TYPE);

        StringBuilder sb = new StringBuilder();
        int idxid = 0;
        Cursor sqlCursor = null;
        String id = null;
        int counter = 0;
        // The loop runs until a pass finds no status-0 rows (counter stays 0) or a batch
        // transaction throws. For example, 120 pending contacts take three passes (50, 50, 20),
        // and a fourth, empty pass ends the loop.
        while (victory)
        {
            counter = 0;

            // Only raw_contactid is selected, so it sits at column index 0, which is why idxid is
            // 0.
            sqlCursor = database.query("contacts",
                    new String[] { "raw_contactid" }, "status=0", null, null,
                    null, "raw_contactid limit 50");
            try
            {
                if (sqlCursor.moveToFirst())
                {
                    counter = 1;
                    // Each batch of up to 50 updates is committed together. If the batch is rolled
                    // back, its rows keep status 0 and the loop stops, so a later import selects them again.
                    database.beginTransaction();
                    try
                    {
                        sqlCursor.moveToFirst();
                        while (sqlCursor.isAfterLast() == false)
                        {
                            // sb and cv are reused for every contact, so both are emptied first.
                            // Otherwise a contact with no numbers would inherit the previous
                            // contact's "mobile" value and numbers.
                            sb.delete(0, sb.length());
                            cv.clear();
                            id = sqlCursor.getString(idxid);
                            try
                            {
                                // Selects this raw contact's data rows whose MIMETYPE is the phone
                                // kind, so each row returned holds one phone number.
                                cursor = resolver
                                        .query(Data.CONTENT_URI,
                                                null,
                                                Data.RAW_CONTACT_ID
                                                        + "="
                                                        + id
                                                        + " and "
                                                        + Data.MIMETYPE
                                                        + "=?",
                                                new String[] { Phone.CONTENT_ITEM_TYPE },
                                                null);
                                if (cursor != null)
                                {
                                    cursor.moveToFirst();
                                    while (cursor.isAfterLast() == false)
                                    {
                                        // Each number is prefixed with a comma, so a contact with
                                        // numbers 111 and 222 is stored as ",111,222", with a
                                        // leading comma and no trailing one.
                                        sb.append("," + cursor.getString(mobileIdx));
                                        cursor.moveToNext();
                                    }
                                }
                            }
                            catch (Exception e1)
                            {
                                // A failed phone query is only printed. The contact is still
                                // updated below with whatever was gathered, and gets status 255 if
                                // nothing was.
                                e1.printStackTrace();
                            }
                            finally
                            {
                                if (cursor != null) cursor.close();
                            }
                            // A non-empty builder means at least one phone row was read. The
                            // contact is then stored with status 1 (done).
                            if (sb.length() > 0)
                            {
                                cv.put("mobile", sb.toString());
                                cv.put("status", 1);
                            }
                            else
                            // 无电话号码, 标记为0xFF
                            {
                                cv.put("status", 255);
                            }
                            // Updates the local row in place by its raw contact ID. Because status
                            // changes here, the row drops out of the next "status=0" batch query.
                            database.update("contacts", cv,
                                    "raw_contactid=" + id, null);

                            sqlCursor.moveToNext();
                        }
                        // Commits only after every row in the batch has been updated. Any
                        // exception above skips this line.
                        database.setTransactionSuccessful();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // After a batch fails, the loop stops rather than retrying the same 50
                        // rows, because they would still be at status 0.
                        victory = false;
                    }
                    finally
                    {
                        database.endTransaction();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                sqlCursor.close();
            }

            // No status-0 rows were left, so this pass did nothing and the loop ends.
            if (0 == counter) victory = false;
            Log.d(LOGTAG + " importContactsData go ");
            try
            { // 暂停一下, 不占用太多系统时间.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        Log.d(LOGTAG + " importContactsData end ");
    }

    /**
     * Compares mimeType against each common data kind in turn and hands the row to the matching
     * setContactValue_* method. It returns true when a kind matched and false when none did.
     */
    private boolean setContactValueByMimeType(ImportDataSession sessiondata,
            Cursor cursor)
    {
        boolean paramValue = true;
        String mimeType = null;

        if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Name(sessiondata, cursor);
        }
        else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Phone(sessiondata, cursor);
        }
        else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Email(sessiondata, cursor);
        }
        else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Event(sessiondata, cursor);
        }
        else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Im(sessiondata, cursor);
        }
        else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Note(sessiondata, cursor);
        }
        else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_NickName(sessiondata, cursor);
        }
        else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                .equals(mimeType))
        {
            setContactValue_Organization(sessiondata, cursor);
        }
        else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_WebSite(sessiondata, cursor);
        }
        else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                .equals(mimeType))
        {
            setContactValue_Address(sessiondata, cursor);
        }
        else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                .equals(mimeType))
        {
            setContactValue_Group(sessiondata, cursor);
        }
        else if (CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimeType))
        {
            setContactValue_Relation(sessiondata, cursor);
        }
        else paramValue = false;
        return paramValue;
    }

    /**
     * Reads the street of a postal row and, when it is non-empty, also reads its TYPE. The
     * getColumnIndex calls are made directly here, with no index cache.
     */
    private void setContactValue_Address(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String address = cursor.getString(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
        if (TextUtils.isEmpty(address) == false)
        {
            int type = cursor
                    .getInt(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
        }
    }

    /**
     * Reads the email address of the current row and tests whether it is empty.
     */
    private void setContactValue_Email(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = cursor.getString(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        if (TextUtils.isEmpty(data) == false)
        {
        }
    }

    /**
     * Reads the event date and, when it is non-empty, the event TYPE code.
     */
    private void setContactValue_Event(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = cursor.getString(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA));
        if (TextUtils.isEmpty(data) == false)
        {
            int type = cursor
                    .getInt(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
        }
    }

    /**
     * Resolves a group-membership row to its group title with a second query against the platform
     * Groups table, by the row's GROUP_ROW_ID.
     */
    private void setContactValue_Group(ImportDataSession sessiondata,
            Cursor cursor)
    {
        // 取值
        long groupid = cursor
                .getLong(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
        Cursor mCursor = App.instance.getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI,
                new String[] { ContactsContract.Groups.TITLE },
                ContactsContract.Groups._ID + " = ?",
                new String[] { groupid + "" }, null);

        if (mCursor != null)
        {
            try
            {
                // If no group has that ID, reading from the empty cursor throws. The catch prints
                // the exception and finally still closes mCursor.
                mCursor.moveToFirst();
                String data = mCursor.getString(mCursor
                        .getColumnIndex(ContactsContract.Groups.TITLE));
                if (TextUtils.isEmpty(data) == false)
                {
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                mCursor.close();
            }
        }
    }

    /**
     * Reads the IM handle and, when it is non-empty, the PROTOCOL code.
     */
    private void setContactValue_Im(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.Im.DATA));
        if (TextUtils.isEmpty(data) == false)
        {
            int type = cursor
                    .getInt(cursor.getColumnIndex(CommonDataKinds.Im.PROTOCOL));
        }
    }

    private void setContactValue_Name(ImportDataSession sessiondata,
            Cursor cursor)
    {
    }

    /**
     * Reads the nickname through Nickname.DATA and tests whether it is empty.
     */
    private void setContactValue_NickName(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.Nickname.DATA));
        if (TextUtils.isEmpty(data) == false)
        {
        }
    }

    /**
     * Reads the note text and tests whether it is empty.
     */
    private void setContactValue_Note(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.Note.NOTE));
        if (TextUtils.isEmpty(data) == false)
        {
        }
    }

    /**
     * Reads an organization row's company and title, but only when its TYPE equals 0.
     */
    private void setContactValue_Organization(ImportDataSession sessiondata,
            Cursor cursor)
    {
        int type = cursor.getInt(cursor
                .getColumnIndex(CommonDataKinds.Organization.TYPE));
        if (0 == type)
        {
            String data = cursor
                    .getString(cursor
                            .getColumnIndex(CommonDataKinds.Organization.COMPANY));
            if (TextUtils.isEmpty(data) == false)
            {
            }

            data = cursor
                    .getString(cursor
                            .getColumnIndex(CommonDataKinds.Organization.TITLE));
            if (TextUtils.isEmpty(data) == false)
            {
            }
        }
    }

    /**
     * Reads the phone number in the same formatted form as getSysContactPhone, and returns at once
     * when the formatted result is empty.
     */
    private void setContactValue_Phone(ImportDataSession sessiondata,
            Cursor cursor)
    {
        String data = PhoneNumUtils.phoneNumFormat(cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.Phone.NUMBER)));
        if (TextUtils.isEmpty(data)) return;
    }

    private void setContactValue_Relation(ImportDataSession sessiondata,
            Cursor cursor)
    {
    }

    /**
     * Reads a website row's URL, but only when its TYPE is TYPE_HOMEPAGE.
     */
    private void setContactValue_WebSite(ImportDataSession sessiondata,
            Cursor cursor)
    {
        int data_type = cursor.getInt(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
        if (Website.TYPE_HOMEPAGE == data_type)
        {
            String data = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
            if (TextUtils.isEmpty(data))
            {
            }
        }
    }

    /*
     * 开始导入系统联系人
     */
    public void importContacts()
    {
        // Entry point for the whole import. It opens the app database for writing and runs the
        // three steps in order, pausing 100 ms between them. The order matters: the mobile step
        // only processes rows the raw-contact step left at status 0. Any exception, including an
        // interrupted sleep, stops the remaining steps and is printed.
        Log.d(LOGTAG + " importContacts begin: ");
        SQLiteDatabase database = null;

        AppDataHelper helper = new AppDataHelper();
        IDBHelper oneh = helper.getAppHelper();
        // Without a helper there is nothing to open or close, so the method returns before the try
        // block. That keeps finally from calling close on null.
        if (oneh == null) return;
        try
        {
            database = oneh.getWritableDatabase();
            if (database == null) return;

            ContentResolver resolver = App.instance.getContentResolver();
            if (resolver == null) return;

            // 取raw_contact基础数据
            Log.d(LOGTAG + " importContacts importRawContacts: ");
            // Step one inserts new raw contacts as status-0 rows.
            importRawContacts(resolver, database);
            Thread.sleep(100);
            // 取电话数据手机号码.
            Log.d(LOGTAG + " importContacts importContactsData_mobile: ");
            // Step two fills in phone numbers and sets each row's status to 1 or 255.
            importContactsData_mobile(resolver, database);
            Thread.sleep(100);
            // 取联系人其它信息
            Log.d(LOGTAG + " importContacts importContactsData_info: ");
            importContactsData_info(resolver, database);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The database and helper are closed on every exit from the try, including the early
            // returns when the database or resolver is null.
            if (database != null) database.close();
            oneh.close();
        }
    }

    /*
     * 将系统联系人的ID插到我们的联系人库中.
     * 
     * 查询系统联系人raw_contact表, 取_id, version, contact_id, display_name.
     * 将内容插到本地数据库, 将status置为0.
     */
    public void importRawContacts(ContentResolver resolver,
            SQLiteDatabase database)
    {
        // First import step. Inside one transaction, it reads every non-deleted system raw contact
        // in _id order. It inserts into the local "contacts" table those whose ID is above the
        // largest raw_contactid already stored, or all of them when the table is empty. Each new
        // row starts at status 0 so that importContactsData_mobile picks it up.
        if (null == database) return;

        int curMaxRawId = -1;
        int rawCntInDB = 0;

        // All inserts share one transaction, so either every new raw contact is stored or none is.
        database.beginTransaction();
        try
        {
            long milliseStart = System.currentTimeMillis();
            Log.d(LOGTAG + " importRawContacts 1: ");

            // Only the four columns copied into the local row are fetched. The "deleted<> '1'"
            // filter leaves out raw contacts already marked deleted.
            Cursor cursor = resolver
                    .query(RawContacts.CONTENT_URI, new String[] { "_id",
                            "version", "contact_id", "display_name" },
                            "deleted<> '1'", null, "_id");
            if (null != cursor)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        Log.d(LOGTAG + " importRawContacts 2: ");
                        // Column positions are resolved once and reused for every row.
                        int idid = cursor.getColumnIndex("_id");
                        int contactidid = cursor.getColumnIndex("contact_id");
                        int versionid = cursor.getColumnIndex("version");
                        int display_nameid = cursor.getColumnIndex("display_name");

                        Log.d(LOGTAG + " importRawContacts 3: " + contactidid);
                        ContentValues cv = new ContentValues();
                        Cursor sqlCursor = null;
                        try
                        {
                            // 取库中的最大值.
                            sqlCursor = database.query("contacts",
                                    new String[] { "raw_contactid" }, null, null,
                                    null, null, "raw_contactid");

                            // This loop scans every local row to find both the largest stored
                            // raw_contactid and the row count. For example, stored IDs 5, 9 and
                            // 120 give curMaxRawId 120 and rawCntInDB 3.
                            sqlCursor.moveToFirst();
                            // 取本地数据库中当前最大的raw_id
                            while (!sqlCursor.isAfterLast())
                            {
                                if (curMaxRawId < sqlCursor.getInt(0))
                                {
                                    curMaxRawId = sqlCursor.getInt(0);
                                }
                                rawCntInDB = rawCntInDB + 1;
                                sqlCursor.moveToNext();
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        finally
                        {
                            if (sqlCursor != null) sqlCursor.close();
                        }

                        Log.d(LOGTAG + " importRawContacts 4: ");
                        int counter = 0;
                        // 如果数据库中没有数据. 不需要比对了, 全插进去.
                        if (1 > rawCntInDB)
                        {
                            // When the local table is empty, every system row is inserted without
                            // comparison.
                            cursor.moveToFirst();
                            while (cursor.isAfterLast() == false)
                            {
                                counter = counter + 1;
                                // cv is reused across rows, but every key is overwritten on each
                                // insert, so no value from the previous contact carries over.
                                cv.put("raw_contactid",
                                        cursor.getInt(idid));
                                cv.put("contactid",
                                        cursor.getInt(contactidid));
                                cv.put("dataversion",
                                        cursor.getString(versionid));
                                // store display_name
                                cv.put("display_name",
                                        cursor.getString(display_nameid));
                                // sort_key is derived from the display name by
                                // DbUtils.parseSortKey, and status 0 queues the row for the
                                // phone-number step.
                                cv.put("sort_key",
                                        DbUtils.parseSortKey(cursor
                                                .getString(display_nameid)));
                                cv.put("status", 0);
                                database.insert("contacts", null, cv);
                                cursor.moveToNext();
                            }
                        }
                        // 将之后新增的raw内容插进去
                        else
                        {
                            cursor.moveToFirst();
                            while (cursor.isAfterLast() == false)
                            {
                                int rawid = cursor.getInt(idid);

                                // Only IDs above the stored maximum count as new. For example,
                                // with curMaxRawId 120 and system IDs 118, 121 and 130, rows 121
                                // and 130 are inserted. Row 118 is skipped even if it is not
                                // stored locally.
                                if (curMaxRawId < rawid)
                                {
                                    counter = counter + 1;
                                    cv.put("raw_contactid", rawid);
                                    cv.put("contactid",
                                            cursor.getInt(contactidid));
                                    cv.put("dataversion",
                                            cursor.getString(versionid));
                                    // store display_name
                                    cv.put("display_name",
                                            cursor.getString(display_nameid));
                                    cv.put("sort_key",
                                            DbUtils.parseSortKey(cursor
                                                    .getString(display_nameid)));
                                    cv.put("status", 0);
                                    database.insert("contacts", null, cv);
                                }
                                cursor.moveToNext();
                            }
                        }
                        Log.d(LOGTAG + " importContacts simple:  counter "
                                + counter);
                    }
                    else
                    {
                        // With no system raw contacts, the method returns before the transaction
                        // is marked successful. Nothing was inserted, and finally still ends the
                        // transaction.
                        return;
                    }
                }
                finally
                {
                    cursor.close();
                }
            }

            long milliseEnd = System.currentTimeMillis();

            // Reached only when no exception was thrown. It commits every insert made above when
            // endTransaction runs in finally.
            database.setTransactionSuccessful();
            Log.d(LOGTAG + " importContacts simple:  time " + milliseStart
                    + " -- " + milliseEnd);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * SysContactCursorColumn is a non-static inner class, so code outside this class needs this
     * factory, called on a SysContactImport instance, to create one.
     */
    public SysContactCursorColumn newSysContactCursorColumn()
    {
        return new SysContactCursorColumn();
    }

    /**
     * Per-cursor cache of column indexes shared by the static getSysContact* readers. A fresh
     * instance should be used for each cursor layout, because a cached index is reused without
     * rechecking it against the cursor it is applied to.
     */
    public class SysContactCursorColumn
    {
        /**
         * Every field starts at -1, which the readers treat as "not looked up yet". A column the
         * cursor lacks also stays -1, so its lookup is retried on each call.
         */
        public int displayname = -1;
        public int number = -1;
        public int email = -1;
        public int event_type = -1;
        public int event_startdate = -1;
        public int im_protocol = -1;
        public int im_data = -1;
        public int note = -1;
        public int nickname = -1;
        public int org_type = -1;
        public int org_company = -1;
        public int org_title = -1;
        public int website_type = -1;
        public int website_url = -1;
        public int addr_street = -1;
        public int addr_type = -1;
        public int group = -1;
        public int data2 = -1;
    }

    /**
     * Per-row state handed to each setContactValue_* method: the target contact entity and a
     * mimetype code that starts at -1.
     */
    private class ImportDataSession
    {
        SysContact contact;
        int data_mimetype = -1;
    }
}
