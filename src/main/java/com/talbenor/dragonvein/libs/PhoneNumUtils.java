/*
 * Static helpers for phone features: they open the dialer, place a direct call or open an SMS
 * compose screen through intents, look up a contact's name or photo by number through the contacts
 * provider, and collect recent call-log numbers. getRecentMobileRecords can pass numbers through
 * phoneNumFormat, which reduces a string to an 11-digit number starting with 1 or to null, and can
 * keep only numbers found among the app's local contacts. The name and call-log lookups close
 * their cursor in a finally block.
 */
package com.talbenor.dragonvein.libs;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *	电话号码相关工具集合 
 */
public class PhoneNumUtils {
	
	static private final String LOGTAG = PhoneNumUtils.class.getSimpleName();

	static public void checkRight() {
	}
	
	/**
	 * 调用拨号程序加载Number
	 * @param num 所拨打的电话
	 */
	static public void doCallMobile(Context context, String num) {
		if (null == context || TextUtils.isEmpty(num)) {
			return;
		}

		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Uri uri 		= Uri.parse("tel:" + num);
		Intent intent 	= new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}
	
	/**
	 * 直接调用打电话
	 * @param num 所拨打的电话
	 */
	static public void doCallMobile_direct(Context context, String num) {
		if (null == context || TextUtils.isEmpty(num)) {
			return;
		}
		
		Uri uri 		= Uri.parse("tel:" + num);
		// ACTION_CALL places the call at once, which Android allows only with the CALL_PHONE
		// permission.
		Intent intent 	= new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);
	}
	
	/**
	 * 发短信
	 * @param num 号码
	 * @param msg 短信内容
	 */
	static public void doCallSendSms(Context context, String num, String msg) {
		if (null == context) {
			return;
		}
		
		Uri uri 		= Uri.parse("smsto:" + num);
		Intent intent 	= new Intent(Intent.ACTION_SENDTO, uri);
		// FLAG_ACTIVITY_NO_HISTORY keeps the SMS screen out of the back stack once the user leaves
		// it; the text goes in the sms_body extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("sms_body", msg);
		context.startActivity(intent);
	}
	
	/**
	 * 根据号码查找联系人名字
	 * @param phoneNum 电话号码
	 */
	static public String getContactNameByPhoneNumber(Context context, String phoneNum) {
		String[] projection = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	        ContactsContract.CommonDataKinds.Phone.NUMBER,
		};
	    
	    // Matches the stored NUMBER column by exact string, so a number saved with other spacing
	    // or a country prefix is not found.
	    Cursor cursor = context.getContentResolver().query(
	    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	    		projection,
	                        ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
	                        new String[] { phoneNum },
	                        null);
	    if (cursor == null) {
	    	Log.d(LOGTAG +" getContactNameByPhoneNumber null" + phoneNum);
	        return null;
	    }
	    try {
	    	 if(cursor.moveToFirst()) {
		        int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		        String ret = cursor.getString(nameFieldColumnIndex);
		        return (TextUtils.isEmpty(ret) ? phoneNum : ret); // 如果联系人名字为空，返回电话号码
	    	 } 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
	    // Reached when no row matches or reading the row fails.
	    return null;
	}
	
	/**
	 * 根据电话号码查找联系人头像
	 * @param activity 
	 * @param phoneNum
	 */
	static public Bitmap getPhoneAvatar(Activity activity, String phoneNum){
		// The phones filter path lets the provider match the number itself; only the contact of
		// the first matching row is used.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum);

		Cursor cursor   = activity.getContentResolver().query(uri,null,null,null,null);
		Bitmap bitmap   = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			long contactID = cursor.getLong(cursor.getColumnIndex("contact_id"));   // 获取联系人id
			Uri phoneDataUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
			InputStream is  = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), phoneDataUri);
			bitmap          = BitmapFactory.decodeStream(is);
		}
		
		return bitmap;
	}
	
	/**
	 * 获取最近通话记录电话号码
	 * @param isFilterContacts 是否过滤本地联系人之外的电话 
	 * @param isFormatNum 	   是否需要格式化电话号码，根据格式化规则，格式化不是有效的手机号码直接舍弃
	 * @param maxCallCount 	   最多通话记录个数
	 * @return 返回按时间排序的最近电话记录
	 */
	static public List<String> getRecentMobileRecords(Context context, boolean isFilterContacts, boolean isFormatNum, int maxCallCount) {
		List<String> contacts 	= new ArrayList<String>();
		List<String> records 	= new ArrayList<String>();
		
		if (isFilterContacts) {
			// 需要过滤非本地联系人
			List<Contact> localContacts = App.core.getContactManager().getAllLocalSysContact();
			if (null != localContacts) {
				for (int i = 0; i < localContacts.size(); ++i) {
		        	String mobile = localContacts.get(i).getMobileNum();
		        	if (!TextUtils.isEmpty(mobile)) {
		        		contacts.add(mobile);
		        	}
				}
			}
			
			if (1 > contacts.size()) {
				// With filtering on and no usable contact numbers nothing could pass, so the empty
				// list is returned without querying the call log.
				return records;
			}
		}
		
        // Sorted newest first, so the first maxCallCount distinct numbers kept are the most recent
        // ones.
        Cursor cursor = context.getContentResolver().query(
        		CallLog.Calls.CONTENT_URI, 
        		new String[] {
        				CallLog.Calls.NUMBER, 
        				CallLog.Calls.CACHED_NAME, 
        				CallLog.Calls.TYPE, 
        				CallLog.Calls.DATE
        				}, 
        				null, // selection, selectionArgs, 
        				null, 
        				CallLog.Calls.DATE + " DESC");

        if (null != cursor) {
        	try {
	        	int numberColumn 	= cursor.getColumnIndex(CallLog.Calls.NUMBER);
	    	    
	            // 列表内容
	            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {         
		        	String num = null;
		        	if (isFormatNum) {
		        		num = phoneNumFormat(cursor.getString(numberColumn));
		        	} else {
		        		num = cursor.getString(numberColumn);
		        	}
		        	// Once maxCallCount numbers are kept the remaining rows are still walked but
		        	// add nothing; a count of zero or less gives an empty list.
		        	if (!TextUtils.isEmpty(num) && maxCallCount > records.size()) {
		        		if (0 > records.indexOf(num)) { // 过滤重复的号码
		        			if (isFilterContacts) { // 过滤联系人
		        				// Contact numbers are compared as stored, so with isFormatNum the
		        				// formatted number must equal the contact's saved string exactly.
		        				if (0 <= contacts.indexOf(num)) {
		        	        		records.add(num);
		        				}
		        			} else {
		        				records.add(num);
		        			}
		        		}
		        	}
	            }
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		cursor.close();
        	}
        }
		
		return records;
	}

	/** 电话号码格式化 */
	static public String phoneNumFormat(String src) {
		// Example: "+86 138-0013-8000" becomes "8613800138000" after the digit filter, then the
		// leading 86 is stripped, giving "13800138000"; likewise "1795113800138000" loses its
		// 17951 prefix.
		String result = src;
		
		// 只取0~9数字，去除分割符号等
		// 去除86国家码及17951等IP拨号前缀
		result = result.replaceAll("[^0-9]+", "").replaceAll("^(86)?(17951|17909|17969|17908|12593)?(86)?", "");
		
		// 非手机号码
		if (result.length() != 11 || !result.substring(0, 1).equals("1")) {
			// A kept result has exactly 11 digits and starts with 1; "01012345678" has 11 digits
			// but starts with 0, so it gives null.
			return null;
		}
		
		return result;
	}
	
	/** 电话通联信息 */
	public static class PhoneRecord {
		
		public String num		 	= null;
		public String cachedName 	= null; // 电话通联的名字，可能没有
		public String type 			= null; // 通联方式：SEND？INCOMING？missed？
		public String date 			= null;
        public int rawContactId 	= 0;
        
	}

}
