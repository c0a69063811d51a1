/*
 * Holds the app-wide keys shared by screens, receivers and handlers: storage paths, intent extra
 * names, activity types, message and request codes, broadcast actions and chat attributes. It also
 * converts Extra_Param to and from JSON with Gson, so a few values can travel as one string. App
 * uses ROOT_DIREC for its image disk cache and MSG_TOAST for toasts, and CommBroadcastReceiver
 * switches on the user and import broadcast actions.
 */
package com.talbenor.dragonvein;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GlobleConsts {
	/**
	 * Built from external storage when the class initializes, not at compile time; CAMERA_TEMP and
	 * PIC_TALK_CATCH are derived from it.
	 */
	public static final String ROOT_DIREC = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.dragonvein/";

	public static final String ROOT_DOWNLOAD_DIREC = Environment
			.getExternalStorageDirectory().getAbsolutePath() +"/RMQ_Download/";
	public final static String CAMERA_TEMP = ROOT_DIREC + "camera.jpg";
	public static final String GROUP_USERNAME = "item_groups";

	// -----------strings

	public static final String EXTRA_GSON = "extra.gson";

	/**
	 * The extra keys are plain strings, so sender and receiver must use the same constant to find
	 * a value.
	 */
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_RESULT1 = "result1";
	public static final String EXTRA_RESULT2 = "result2";
	public static final String EXTRA_REGISTERUSER = "user.register";


	public final static String EXTRA_FRIEND_DATA = "friend.data";
	public static final String EXTRA_FRIEND_ID = "friend.id";
	public static final String EXTRA_FRIEND_TYPE = "friend.type";
	public static final String FRIEND_TYPE_LOCAL = "friend.type.local";
	
	public final static String EXTRA_SELECT_DATA1 = "select.data1";
	public final static String EXTRA_SELECT_DATA2 = "select.data2";
	public final static String EXTRA_SELECT_POSITION1 = "select.pos";
	public final static String EXTRA_FLAG_1 = "1";
	public final static String EXTRA_FLAG_2 = "2";
	public final static String EXTRA_SELECT_LIMIT = "select.limit";
	public final static String EXTRA_FLAG_SAVE="flag.save";
	
	public final static String EXTRA_ACTIVITY_TYPE = "activity.type";
	public final static String EXTRA_ACTIVITY_PARAM = "activity.param";
	public final static String EXTRA_ACTIVITY_PARAM2 = "activity.param2";
	public final static String EXTRA_TAG_WORKID = "tag.work.id";
	public final static String EXTRA_TAG_WORKNAME = "tag.work.name";
	public final static String EXTRA_TAG_INDUSTRYID = "tag.industry.id";
	public final static String EXTRA_TAG_INDUSTRYNAME = "tag.industry.name";
	public final static String EXTRA_PARAM_RETURN = "param.returnback";
	public static final String EXTRA_IS_FULL_SCREEN = "screen.full";
	public static final String EXTRA_DIALOG_RESULT = "dialog.result";
	public static final String EXTRA_TITLE = "title";

	// ==========activity type
	// for screen
	public static final String ACTIVITY_TYPE_INDUSTRY = "activity.type.industry";
	public static final String ACTIVITY_TYPE_WORKHISTORY = "activity.type.work.history";
	public static final String ACTIVITY_TYPE_WORKSKILL = "activity.type.work.skill";
	public static final String ACTIVITY_TYPE_PERSONTAG = "activity.type.person";
	public static final String ACTIVITY_TYPE_EDUCATIONHISTORY = "activity.type.eduhistory";
	// for new activities
	public static final String ACTIVITY_TYPE_USER_REGISTER = "activity.type.user.register";
	public static final String ACTIVITY_TYPE_USER_SETTING_NORMAL = "activity.type.user.setting";
	public static final String ACTIVITY_TYPE_USER_SETTING_ANONYMOUS = "activity.type.user.setting.anonymous";
	public static final String ACTIVITY_TYPE_SELECT_GENDER = "activity.type.select.gender";
	public static final String ACTIVITY_TYPE_USER_FEED_NAME="activity.type.user.feed.name";
	public static final String ACTIVITY_TYPE_USER_FEED_NONAME="activity.type.user.feed.noname";
	public static final String ACTIVITY_TYPE_LOCAL_CONTACT= "activity.type.localcontact";
	public static final String ACTIVITY_TYPE_USER_LOGIN = "activity.type.user.login";
	public static final String ACTIVITY_TYPE_BUSINESSCARD_SELF="activity.type.busicard.self";
	public static final String ACTIVITY_TYPE_BUSINESSCARD_FRIEND="activity.type.busicard.friend";
	public static final String ACTIVITY_TYPE_DEGREE_ONE = "activity.type.degreeone";
	public static final String ACTIVITY_TYPE_DEGREE_TWO = "activity.type.degreetwo";
	public static final String ACTIVITY_TYPE_COMMONINPUT="activity.type.common.input";

	// ==========prox
	public static final int MSG_SUCCESS = 2000;

	// ==========message

	public static final int MSG_ACTIVITY_REFRESH = 1201;
	public static final int MSG_SHOW_ERROR = 5001;
	/**
	 * App.handleAppMessage shows a toast for this code and expects a String in msg.obj.
	 */
	public static final int MSG_TOAST = 1101;
	public static final int MSG_ACTIVITY_CLOSE = 1501;

	// ==========Request And Result
	public static final int REQUEST_EDIT_IMG = 104;
	/**
	 * The photo request codes 101 to 104 are all distinct, so one result callback can tell camera,
	 * album, zoom and edit apart.
	 */
	public static final int REQUEST_TAKE_PHOTOGRAPH = 102;
	public static final int REQUEST_TAKE_ALBUM = 101;
	public static final int REQUEST_TAKE_ZOOM = 103;

	public static final int RESULT_SELECT_TAKE_PHOTOGRAPH = 2001;
	public static final int RESULT_SELECT_TAKE_ALBUM = 2002;
	
	/**
	 * The dialog codes 201 to 231 are all distinct.
	 */
	public static final int REQUEST_DIALOG_OKCANCEL = 201;
	public static final int REQUEST_DIALOG_APPUPDATE = 202;
	public static final int REQUEST_DIALOG_DOWNLOAD = 204;
	public static final int REQUEST_DIALOG_SELECT_PICSOURCE = 203;
	public static final int REQUEST_DIALOG_SELECT = 211;
	public static final int REQUEST_DIALOG_TYPE1 = 212;
	public static final int REQUEST_DIALOG_TYPE2 = 213;
	public static final int REQUEST_DIALOG_TYPE3 = 214;
	public static final int REQUEST_DIALOG_TYPE4 = 215;
	public static final int REQUEST_DIALOG_TYPE5 = 216;
	public static final int REQUEST_DIALOG_TYPE6 = 217;
	public static final int REQUEST_DIALOG_TYPE7 = 218;
	public static final int REQUEST_DIALOG_TYPE8 = 219;
	public static final int REQUEST_DIALOG_TYPE9 = 220;
	public static final int REQUEST_DIALOG_INPUT = 231;

	// ===========broadcast
	public final static String BROADCAST_MESSAGE_UPDATE="com.talbenor.dragonvein.message_update";
	/**
	 * CommBroadcastReceiver logs into chat and may start CommService on LOGIN, REGISTER and ENTER,
	 * and logs out of chat on LOGOUT.
	 */
	public static final String BROADCAST_USER_LOGIN = "com.user.logined";
	public static final String BROADCAST_USER_LOGOUT = "com.user.logout";
	public static final String BROADCAST_USER_REGISTER = "com.user.register";
	public static final String BROADCAST_USER_ENTER = "com.user.enter";
	public static final String BROADCAST_USER_REQUEST_LOGOUT = "com.user.request.logout";

	public static final String BROADCAST_CREATETAG_AFTERMOBILE = "com.talbenor.dragonvein.createtag4mobile";
	public final static String BROADCAST_REFRESH_FEEDS = "com.talbenor.dragonvein.refresh_feeds";
	/**
	 * On this action CommBroadcastReceiver stops CommService.
	 */
	public static final String BROADCAST_IMPORT_FINISH = "com.contact.import.finish";

	public final static String BROADCAST_TALKACTIVITY_STOP_STRING = "com.talbenor.dragonvein.talkactivity_stop_action";
	public final static String BROADCAST_TOGGLE_WIDGET = "com.talbenor.dragonvein.toggle.widget";
	public final static String BROADCAST_NOTIFY_ACTION = "com.talbenor.dragonvein.notifyaction";

	public final static String BROADCAST_CHATUPDATE = "com.talbenor.dragonvein.chatupdate";
	public final static String CHAT_UPDATE_TIME = "chat_update_time";

	public final static String BROADCAST_APP_UPDATE_PREPARED = "com.app.update.prepared";
	
	public static final String NOTICE_ACTION_MESSAGE = "notice_message";
	public static final String NOTICE_ACTION_FEED = "notice_feed";

	public static final int TALK_NOTIFICATION_ID = 1;
	
	public static final String PIC_TALK_CATCH=ROOT_DIREC+"talk_pic/";
	
	//main_emoji
	public final static String EMOJI_MACHER="f0[0-9]{2}|f10[0-7]";
	
	// 加入QQ群的群号
	public final static String QQGROUP="123456789";
	
	//huanxin
	public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    
    //user picture
    public static final int AVATAR_ANGLE = 10 ;
    

	// -------------Helper Functions---------------------
	public static Extra_Param getExtra_Param(String result) {

		// A null or empty string gives null without calling Gson.
		if (TextUtils.isEmpty(result))
			return null;
		Extra_Param param = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<Extra_Param>() {
			}.getType();
			// Keys match the public field names, and fields missing from the JSON keep their
			// initializer values, so {"StringParam1":"a"} gives StringParam1 "a" and LongParam1 0.
			// Malformed JSON is caught and yields null.
			param = gson.fromJson(result, type);

		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}

		return param;
	}

	public static String getExtra_ParamString(Extra_Param param) {

		Gson gson;
		String result;
		// A null param gives null rather than the JSON literal "null".
		if (param == null)
			return null;

		gson = new Gson();
		// Gson leaves out null fields by default, so a fresh Extra_Param serializes as
		// {"LongParam1":0,"LongParam2":0}.
		result = gson.toJson(param);

		return result;
	}

	public static Extra_Param newExtra_Param() {

		return new Extra_Param();
	}

	// ------------- Struct define ----------------
	public static class Extra_Param {
		/**
		 * Field names are the JSON keys used by the two helpers above, so renaming one breaks
		 * strings that were already serialized.
		 */
		public String StringParam1 = null;
		public String StringParam2 = null;
		public String StringParam3 = null;
		public String StringParam4 = null;
		public long LongParam1 = 0;
		public long LongParam2 = 0;
	}

}
