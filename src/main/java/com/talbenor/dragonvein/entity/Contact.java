/*
 * Models one person known to the user by merging an address-book entry with a server-side friend
 * record, and derives what the UI shows from them: a display name, a sortable key, a relation
 * sentence and an avatar. Two inner entity classes map database rows to and from ContentValues and
 * Cursors. Both read and write fields of the enclosing Contact, so an inner object acts on the
 * Contact it was created under. getSysContactInfo and getFriendInfo query DVStorage lazily and
 * keep the loaded object until clear or assign replaces it. The relation rank only rises unless
 * setRelation is told to overwrite, and isFriendD1/isFriendD2 can raise it while answering.
 */
package com.talbenor.dragonvein.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.data.BaseEntity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.DbUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.EntityTools;
import com.talbenor.net.thrift.ENUM_CONTACT_TYPE;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Mutable holder with no synchronization. The friend-record fields here are the ones FriendInfo
 * persists, and mobileNum, userId, companyName and jobTitle are also written by
 * LocalContactInfo.loadFromCursor.
 */
public class Contact {
		//是否是应用用户枚举
		public final static int APPUSER_FLAG_NOTUSER = 0; //非应用用户
		/**
		 * A flag value for appUserFlag, read and written only through its getter and setter here.
		 */
		public final static int APPUSER_FLAG_NORAMLUSER = 1;
	
		/**
		 * Relation ranks are ordered by value (UNKNOWN 0 < LOCAL 1 < D2 2 < D1 3 < BLACK 255)
		 * because setRelation without overwrite keeps the larger one, so a first-degree friend
		 * outranks a second-degree one.
		 */
		public final static int RELATION_FRIEND_UNKNOWN = 0;
		public final static int RELATION_FRIEND_LOCAL = 1;
		public final static int RELATION_FRIEND_D2 = 2;
		public final static int RELATION_FRIEND_D1 = 3;
		
		/**
		 * The largest rank, so a non-overwriting setRelation can never move a contact off it.
		 */
		public final static int RELATION_FRIEND_BLACK = 255;
		
		/**
		 * Zero means no server user yet: getFriendInfo then skips the query, and
		 * FriendInfo.loadFromCursor fills it from the row only while it is still zero.
		 */
		public long userId;

		public long getUserId() {
			return userId;
		}
		public void setUserId(long userId) {
			this.userId = userId;
		}
		
		/**
		 * Id of the matching address-book row; 0 means none, and getSysContactInfo returns null
		 * without querying in that case.
		 */
		private int sysContactId;
		public int getSysContactId() {
			return sysContactId;
		}
		/**
		 * Filled from the raw_contactid column when LocalContactInfo loads.
		 */
		private int rawContactId;
		public int getRawContactId(){
			return rawContactId;
		}
		public void setRawContactId(int rawContactId){
			this.rawContactId = rawContactId;
		}
		private int appUserFlag;
		public void setAppUserFlag(int appUserFlag){
			this.appUserFlag = appUserFlag;
		}
		public int getAppUserFlag(){
			return appUserFlag;
		}
		
		private String friendName;
		public String getFriendName() {
			return friendName;
		}		
		public void setFriendName(String friendName) {
			this.friendName = friendName;
		}
		
		private String localName;
		public String getLocalName() {
			return localName;
		}
		/**
		 * Alias for sysContactId; LocalContactInfo.getLocalContactId reads the same value, and
		 * setLocalContactId on either class writes it.
		 */
		public int getLocalContactId(){
			return getSysContactId();
		}
		
		//提供给用户看的显示名称
		public String getDisplayName() {
			// The server-side friend name wins over the local address-book name; getSortKey uses
			// the opposite order, so the shown name and the sort order can come from different
			// sources.
			if (!TextUtils.isEmpty(getFriendName())) {
				return getFriendName();
			}
			return getLocalName();
		}	
		//排序关键字：好友类型、是否龙脉用户、共同好友数、联系人名称
		public String getSortKey(){
			// Builds the key in three parts: a letter for friendTypeTa2Me, then A for an app user
			// or B otherwise, then a four-digit inverted shared-friend count and the parsed name.
			StringBuilder sb = new StringBuilder();
			
			int friendType = getFriendTypeTa2Me();
			// Level order in the key is FRIEND_40 (A), FRIEND_50 (B), FRIEND_OF_FRIEND_30 (C),
			// ALL_20 (D), BLACK_10 (Z), so blacklisted contacts sort last. A value matching none
			// of these adds no letter and the key starts with the app-user letter.
			if (ENUM_FRIEND_LEVEL.BLACK_10.getValue() == friendType) {
				sb.append("Z");
			}
			if (ENUM_FRIEND_LEVEL.ALL_20.getValue() == friendType) {
				sb.append("D");
			}
			if (ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30.getValue() == friendType) {
				sb.append("C");
			}
			if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendType) {
				sb.append("A");
			}
			if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendType) {
				sb.append("B");
			}	
			//同类别下的排序先共同好友数，后联系人名称
			int sharedFriendCount = 9000 - this.sharedFriendCount;
			// Name fallback is local name, friend name, mobile number, then the literal Z, so a
			// contact with nothing known still gets a key and sorts near the end.
			String displayName = getLocalName();
			if (TextUtils.isEmpty(displayName)) {
				displayName = getFriendName();
			}
			if (TextUtils.isEmpty(displayName)) {
				displayName = getMobileNum();
			}
			if (TextUtils.isEmpty(displayName)) {
				displayName = "Z";
			}
			// Subtracting from 9000 makes more shared friends sort first as text: 12 shared gives
			// 8988 and 3 gives 8997. String order matches numeric order only while the result
			// keeps four digits, i.e. counts 0 to 8000. Example: FRIEND_40, app user, 12 shared
			// friends gives "A" + "A8988" + the parsed name.
			if (getIsDragon()) {
				sb.append("A" + sharedFriendCount + DbUtils.parseSortKey(displayName));
			} else {
				sb.append("B" + sharedFriendCount + DbUtils.parseSortKey(displayName));
			}
			
			return sb.toString();
		}	
		
		private String mobileNum;
		
		public String getMobileNum() {
			return mobileNum;
		}		
		public void setMobileNum(String mobileNum) {
			this.mobileNum = mobileNum;
		}

		//通讯录关系类型，取值见 ENUM_CONTACT_TYPE
		private int linkType;
		
		public int getLinkType() {
			return linkType;			
		}
		public void setLinkType(int linkType) {
			this.linkType = linkType;
		}
		
		private String avatarId;
		
		//头像ID为"0"或"null"时返回null
		public String getAvatarID() {
			// FriendInfo.loadFromCursor assigns avatarId directly, skipping the setter, so "0" and
			// "null" can still be stored and are filtered here too.
			if (!("0".equals(avatarId) || "null".equals(avatarId))) {
				return avatarId;
			}
			return null;
		}		
		public void setAvatarID(String avatarId) {
			// Stores the empty string rather than null for "0" and "null", so getAvatarID then
			// returns "" and initAvatarImageView falls back to the text avatar.
			if ("0".equals(avatarId)) {
				avatarId = "";
			}
			if ("null".equals(avatarId)) {
				avatarId = "";
			}
			this.avatarId = avatarId;
		}
		
		public String getAvatarThumbUrl() {
			// Both URLs are built by the server settings from the same stored avatarId and differ
			// only in the suffix argument: null here, "_lg" for the original.
			return App.instance.getConfig().serverSetting.getAvatarUrl( avatarId, null );			
		}
		public String getAvatarOriginUrl() {
			return App.instance.getConfig().serverSetting.getAvatarUrl( avatarId, "_lg" );			
		}
		
		/**
		 * Common-friend count, persisted as common_friend_count and used inverted in getSortKey.
		 */
		public int sharedFriendCount;
		public int getSharedFriendCount() {
			return sharedFriendCount;
		}
		public void setSharedFriendCount(int sharedFriendCount) {
			this.sharedFriendCount = sharedFriendCount;
		}
		//好友类型 Me2Ta
		public int friendTypeMe2Ta = ENUM_FRIEND_LEVEL.ALL_20.getValue();
		public int getFriendTypeMe2Ta() {
			return friendTypeMe2Ta;
		}
		public void setFriendTypeMe2Ta(int friendTypeMe2Ta) {
			this.friendTypeMe2Ta = friendTypeMe2Ta;
		}
		
		//好友类型 Ta2Me
		public int friendTypeTa2Me = ENUM_FRIEND_LEVEL.ALL_20.getValue();
		public int getFriendTypeTa2Me() {
			return friendTypeTa2Me;
		}
		public void setFriendTypeTa2Me(int friendTypeTa2Me) {
			this.friendTypeTa2Me = friendTypeTa2Me;
		}
		
		//好友关系枚举值（在好友的基础上增加1，2度）：RELATION_FRIEND_UNKNOWN，RELATION_FRIEND_LOCAL，RELATION_FRIEND_D1，RELATION_FRIEND_D2
		private int relation = RELATION_FRIEND_UNKNOWN;
		/**
		 * The value read here can already have been raised by an earlier isFriendD1 or isFriendD2
		 * call.
		 */
		public int getRelation() {
			return relation;
		}
		/**
		 * Besides answering, this raises relation to RELATION_FRIEND_D1 when friendTypeTa2Me is
		 * FRIEND_40 or FRIEND_50. BLACK stays.
		 */
		public boolean isFriendD1() {
			// A relation already stored as D1 answers true without reading the level, even if
			// friendTypeTa2Me has since changed.
			if (RELATION_FRIEND_D1 == getRelation()) {
				return true;
			}
			// If findByValue yields null for an unknown number, both equals calls are false and
			// the method returns false without touching relation.
			ENUM_FRIEND_LEVEL level = ENUM_FRIEND_LEVEL.findByValue(getFriendTypeTa2Me());
			if (ENUM_FRIEND_LEVEL.FRIEND_40.equals(level)
					|| ENUM_FRIEND_LEVEL.FRIEND_50.equals(level)) {
				setRelation(RELATION_FRIEND_D1, false);
				return true;
			}
			return false;
		}
		/**
		 * This raises relation to RELATION_FRIEND_D2 when friendTypeTa2Me is FRIEND_OF_FRIEND_30.
		 * D1 and BLACK stay.
		 */
		public boolean isFriendD2() {
			// A stored D2 answers true at once; a stored D1 or BLACK does not match here and falls
			// through to the level check.
			if (RELATION_FRIEND_D2 == getRelation()) {
				return true;
			}
			ENUM_FRIEND_LEVEL level = ENUM_FRIEND_LEVEL.findByValue(getFriendTypeTa2Me());
			// The answer follows the level, not the stored rank: with relation D1 (3) and level
			// FRIEND_OF_FRIEND_30 this returns true while setRelation leaves relation at 3.
			if (ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30.equals(level)) {
				setRelation(RELATION_FRIEND_D2, false);
				return true;
			}
			return false;
		}
		/**
		 * With isOverwrite false the rank only rises: from LOCAL (1), a D1 request (3) is stored,
		 * but from D1 a later D2 request (2) is ignored. Overwrite is the only way to lower it,
		 * for example off BLACK.
		 */
		public void setRelation(int value, boolean isOverwrite) {
			if (isOverwrite) {
				relation = value;
			} else {
				if (relation < value) {
					relation = value;
				}
			}
		}
		
		public String getRelationText(){
  			String msg;
			
			// Address-book link type is checked before any friend level, so linkType BOTH_3 with
			// friendTypeTa2Me BLACK_10 yields the mutual-contact text rather than the blacklist
			// text.
			if (ENUM_CONTACT_TYPE.CONTACT_1.getValue() == linkType) {
				msg = "Ta是你的通讯录朋友";
			}
			else if (ENUM_CONTACT_TYPE.CONTACTED_2.getValue() == linkType) {
				msg = "你是Ta的通讯录联系人";
			}
			else if (ENUM_CONTACT_TYPE.BOTH_3.getValue() == linkType) {
				msg = "你们互为通讯录朋友";
			}
			else if (ENUM_FRIEND_LEVEL.BLACK_10.getValue() == friendTypeTa2Me) {
				msg = "已列入黑名单";
			}
			else if (ENUM_FRIEND_LEVEL.ALL_20.getValue() == friendTypeTa2Me) {
				// When they see the user only at ALL_20, the text follows the user's own level
				// toward them. FRIEND_40 and FRIEND_50 reuse the CONTACTED_2 sentence, and
				// anything else, including ALL_20 and BLACK_10, gets the same suggestion text as
				// the final fallback.
				if (ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30.getValue() == friendTypeMe2Ta) {
					msg = "朋友的朋友";
				} else if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendTypeMe2Ta) {
					msg = "你是Ta的通讯录联系人";
				} else if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendTypeMe2Ta) {
					msg = "你是Ta的通讯录联系人";
				} else {
					msg = "可能想认识的人";
				}
			}
			else if (ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30.getValue() == friendTypeTa2Me) {
				if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendTypeMe2Ta) {
					
				} else if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendTypeMe2Ta) {
					
				} else if (ENUM_FRIEND_LEVEL.ALL_20.getValue() == friendTypeMe2Ta) {
					
				} else if (ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30.getValue() == friendTypeMe2Ta) {
					
				} else if (ENUM_FRIEND_LEVEL.BLACK_10.getValue() == friendTypeMe2Ta) {
					
				}
				// Whatever friendTypeMe2Ta holds, this branch ends with the friend-of-friend text.
				msg = "朋友的朋友";
			}
			else if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendTypeTa2Me) {
				// Mutual text only when the user also ranks them at FRIEND_40 or FRIEND_50; any
				// other own level gives the one-way CONTACT_1 sentence. The FRIEND_50 branch below
				// uses the same table.
				if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendTypeMe2Ta) {
					msg = "你们互为通讯录朋友";
				} else if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendTypeMe2Ta) {
					msg = "你们互为通讯录朋友";
				} else {
					msg = "Ta是你的通讯录朋友";
				}
			}
			else if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendTypeTa2Me) {
				if (ENUM_FRIEND_LEVEL.FRIEND_40.getValue() == friendTypeMe2Ta) {
					msg = "你们互为通讯录朋友";
				} else if (ENUM_FRIEND_LEVEL.FRIEND_50.getValue() == friendTypeMe2Ta) {
					msg = "你们互为通讯录朋友";
				} else {
					msg = "Ta是你的通讯录朋友";
				}
			}
			else {
				// Reached for a friendTypeTa2Me value outside the five known levels.
				msg = "可能想认识的人";
			}
  			return msg;
		}
		
		
		
		/**
		 * Tri-state: 0 means not yet known, 1 means app user and 2 means not; setIsDragon writes
		 * only 1 or 2, so 0 comes only from the default or a stored isdragon column.
		 */
		public int isDragonFlag = 0;
		
		/**
		 * 有头像ID时加载网络头像，否则根据显示名称生成文字头像
		 * @param image
		 * @param isClearCache
		 */
		public void initAvatarImageView(ImageView image,
				boolean isClearCache) {
			// Null image views are ignored so list adapters can pass an unbound view.
			if( image == null )
				return;
			// 若头像图片id为空，则根据显示名称生成文字头像
			if (!TextUtils.isEmpty(getAvatarID())) {
					// The thumbnail URL serves as both the cache key and the download source.
					String thumbUrl = getAvatarThumbUrl();
					// When isClearCache is set, ChaoticUtil.ClearImageLoaderCache is given the
					// same URL before display, so clearing and loading refer to one entry.
					if (isClearCache) {
						ChaoticUtil.ClearImageLoaderCache(thumbUrl);
					}

					DisplayImageOptions options;
					// Empty URI or a failed load shows pictures_no; results are cached in memory
					// and on disk, drawn with corner radius 10 and no scaling, and decoded as
					// RGB_565 (16 bits per pixel, no alpha).
					DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.pictures_no)
							.showImageOnFail(R.drawable.pictures_no)
							.cacheInMemory(true)
							.displayer(
									new RoundedBitmapDisplayer(
											10)
									).imageScaleType(ImageScaleType.NONE)
							.cacheOnDisc(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					options = imageOptions;
					ImageLoader.getInstance().displayImage(thumbUrl,
							image, options);
			}

			else {
				// With no usable avatar id, the avatar is drawn from getDisplayName, so the friend
				// name is preferred over the local name here too.
				ChaoticUtil.setTextAvatar(image, getDisplayName());
			}

		}	
		
		
		/**
		 * Only flag 1 counts; both 0 (unknown) and 2 read as false, and getSortKey then uses B.
		 */
		public boolean getIsDragon() {
			return 1 == getIsDragonFlag(); 
		}
		public int getIsDragonFlag() {
			return isDragonFlag;
		}
		/**
		 * Never writes 0, so once set the unknown state cannot be restored through this method.
		 */
		public void setIsDragon(boolean isDragon) {
			if (isDragon) {
				isDragonFlag = 1;
			} else {
				isDragonFlag = 2;
			}
		}
		
		
		/**
		 * Stored as a short and persisted to the friend table's sex column; LocalContactInfo keeps
		 * its own sex as a String.
		 */
		public short getGender() {
			return gender;
		}
		public void setGender(short gender) {
			this.gender = gender;
		}
		public long getLastTimeStamp() {
			return lastTimeStamp;
		}
		public void setLastTimeStamp(long lastTimeStamp) {
			this.lastTimeStamp = lastTimeStamp;
		}
		public short gender;	//性别
		/**
		 * Persisted as lasttime_stamp by putContent and read back by FriendInfo.loadFromCursor.
		 */
		public long lastTimeStamp;
		
		
		/**
		 * Belongs to the friend record; LocalContactInfo has a separate email field for the
		 * address-book row.
		 */
		public String email;
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}		
		/**
		 * Shared between tables: FriendInfo and Contact.putContent use the company column of the
		 * friend row, and LocalContactInfo reads and writes the company column of the local row
		 * into this same field.
		 */
		public String companyName;
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		/**
		 * Column names differ by table: job_title for the friend row and jobtitle for the local
		 * row, both mapped to this field.
		 */
		public String jobTitle;
		public String getJobTitle() {
			return jobTitle;
		}
		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}
		/**
		 * Friend-record copies; LocalContactInfo keeps its own qq and weixin for the address-book
		 * row.
		 */
		public String qq;
		public String getQQ() {
			return qq;
		}
		public void setQQ(String qq) {
			this.qq = qq;
		}
		public String weixin;
		public String getWeixin() {
			return weixin;
		}
		public void setWeixin(String weixin) {
			this.weixin = weixin;
		}
	
	
		
		/**
		 * Inner, non-static class: every instance is bound to the Contact that created it, whose
		 * sysContactId, userId, mobileNum, companyName and jobTitle it uses as its own columns.
		 */
		public class LocalContactInfo implements BaseEntity {
			protected int contactType;
			protected int localPhotoId;
			
			
			protected String sortKey;
			protected String gender;
			protected String important;
			protected String displayName;
			protected String phoneNumEx;
			protected String groups;
			protected String nickName;
			protected String englishName;
			protected String school;
			protected String contactId;
			protected String birthday;
			protected String createTime;
			protected long updateTime;
			//纪念日 
			protected String memoryDay;			
			//出生地 
			protected String place;
			protected String bloodType;
			protected String workAddress;
			protected String homeAddress;
			protected String email;
			//QQ号码
			protected String qq;
			//微信号
			protected String weixin;
			//微博号 
			protected String weibo;
			protected String skype;	
			protected String blog;
			protected String homepage;
			//remark，备注
			protected String brief;
			protected String relations;
			protected String notify;
			protected String data;
			
			
			@Override
			public BaseEntity clone() {
				// The copy is created with this object's enclosing Contact, so getLocalContactId
				// and putContent on it read that Contact, even when clone or assign stores it in a
				// different Contact.
				LocalContactInfo info = new LocalContactInfo();
				info.contactType = this.contactType;
				info.localPhotoId = this.localPhotoId;
				info.sortKey = this.sortKey;
				info.gender = this.gender;
				info.important = this.important;
				info.displayName = this.displayName;
				info.phoneNumEx = this.phoneNumEx;
				info.groups = this.groups;
				info.nickName = this.nickName;
				info.englishName = this.englishName;
				info.school = this.school;
				info.contactId = this.contactId;
				info.birthday = this.birthday;
				info.createTime = this.createTime;
				info.updateTime = this.updateTime;
				info.memoryDay = this.memoryDay;
				info.place = this.place;
				info.bloodType = this.bloodType;
				info.workAddress = this.workAddress;
				info.homeAddress = this.homeAddress;
				info.email = this.email;
				info.qq = this.qq;
				info.weixin = this.weixin;
				info.weibo = this.weibo;
				info.skype = this.skype;
				info.blog = this.blog;
				info.homepage = this.homepage;
				info.brief = this.brief;
				info.relations = this.relations;
				info.notify = this.notify;
				info.data = this.data;
				
				return info;
			}
			@Override
			public void clear() {
				// Resets only this object's own fields; the enclosing Contact's id, phone, company
				// and job title are left as they are.
				this.contactType = 0;
				this.localPhotoId = 0;
				
				this.sortKey = null;
				this.gender = null;
				this.important = null;
				this.displayName = null;
				this.phoneNumEx = null;
				this.groups = null;
				this.nickName = null;
				this.englishName = null;
				this.school = null;
				this.contactId = null;
				this.birthday = null;
				this.createTime = null;
				this.updateTime = 0L;
				this.memoryDay = null;
				this.place = null;
				this.bloodType = null;
				this.workAddress = null;
				this.homeAddress = null;
				this.email = null;
				this.qq = null;
				this.weixin = null;
				this.weibo = null;
				this.skype = null;
				this.blog = null;
				this.homepage = null;
				this.brief = null;
				this.relations = null;
				this.notify = null;
				this.data = null;
			}
			@Override
			public ContentValues getContent() {
				// A fresh ContentValues filled by putContent, so both paths write the same
				// columns.
				ContentValues values = new ContentValues();
				putContent( values );
				return values;
			}
			public String getSortKey() {
				return sortKey;
			}
			public String getDisplayName() {
				return displayName;
			}

			public String getEnglishName() {
				return englishName;
			}
			

			/**
			 * Reads the outer Contact's sysContactId, so every local-info object of one Contact
			 * reports the same id.
			 */
			public int getLocalContactId() {
				return Contact.this.getSysContactId();
			}
			
			public int getLocalPhotoId() {
				return localPhotoId;
			}
			public String getRelations(){
				return relations;
			}
			public String getNotify(){
				return notify;
			}
			public String getData(){
				return data;
			}
			public String getContactId(){
				return contactId;
			}
			public String getImportant(){
				return important;
			}
			/**
			 * Gender as the raw String from the local row's sex column, independent of
			 * Contact.gender.
			 */
			public String getSex(){
				return gender;
			}
			public String getPhoneNumEx(){
				return phoneNumEx;
			}
			public String getGroups(){
				return groups;
			}
			public String getNickName(){
				return nickName;
			}
			public String getSchool(){
				return school;
			}
			public String getBirthday(){
				return birthday;
			}
			public String getCreateTime(){
				return createTime;
			}
			public long getUpdateTime(){
				return updateTime;
			}
			public String getMemoryDay(){
				return memoryDay;
			}
			public String getPlace(){
				return place;
			}
			public String getBloodType(){
				return bloodType;
			}
			public String getWorkAddress(){
				return workAddress;
			}
			public String getHomeAddress(){
				return homeAddress;
			}
			public String getEmail(){
				return email;
			}
			public String getQQ(){
				return qq;
			}
			public String getWeixin(){
				return weixin;
			}
			public String getWeibo(){
				return weibo;
			}
			public String getSkype(){
				return skype;
			}
			public String getBlog(){
				return blog;
			}
			public String getHomepage(){
				return homepage;
			}
			public String getBrief(){
				return brief;
			}
			public void setSkype(String skype) {
				this.skype = skype;
			}
			public void setBlog(String blog) {
				this.blog = blog;
			}
			public void setHomepage(String homepage) {
				this.homepage = homepage;
			}
			public void setBrief(String brief) {
				this.brief = brief;
			}
			public void setRelations(String relations) {
				this.relations = relations;
			}
			public void setNotify(String notify) {
				this.notify = notify;
			}
			public void setData(String data) {
				this.data = data;
			}
			public void setContactId(String contactId) {
				this.contactId = contactId;
			}
			public void setImportant(String important) {
				this.important = important;
			}
			public void setSex(String gender) {
				this.gender = gender;
			}
			public void setPhoneNumEx(String phoneNumEx) {
				this.phoneNumEx = phoneNumEx;
			}
			public void setGroups(String groups) {
				this.groups = groups;
			}
			public void setNickName(String nickName) {
				this.nickName = nickName;
			}
			public void setSchool(String school) {
				this.school = school;
			}
			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}
			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}
			public void setUpdateTime(long updateTime) {
				this.updateTime = updateTime;
			}
			public void setMemoryDay(String memoryDay) {
				this.memoryDay = memoryDay;
			}
			public void setPlace(String place) {
				this.place = place;
			}
			public void setBloodType(String bloodType) {
				this.bloodType = bloodType;
			}
			public void setWorkAddress(String workAddress) {
				this.workAddress = workAddress;
			}
			public void setHomeAddress(String homeAddress) {
				this.homeAddress = homeAddress;
			}
			public void setEmail(String email) {
				this.email = email;
			}
			public void setQQ(String qq) {
				this.qq = qq;
			}
			public void setWeixin(String weixin) {
				this.weixin = weixin;
			}
			public void setWeibo(String weibo) {
				this.weibo = weibo;
			}
			public void setContactType(int contactType) {
				this.contactType = contactType;
			}
			public void setSortKey(String sortKey) {
				this.sortKey = sortKey;
			}
			public void setDisplayName(String displayName) {
				this.displayName = displayName;
			}
			public void setLocalPhotoId(int localPhotoId) {
				this.localPhotoId = localPhotoId;
			}
			/**
			 * Writes the enclosing Contact's sysContactId, which also changes what
			 * getSysContactInfo queries later.
			 */
			public void setLocalContactId(int localContactId) {
				Contact.this.sysContactId = localContactId;
			}
			public void setEnglishName(String englishName) {
				this.englishName = englishName;
			}
			public int getContactType() {
				return contactType;
			}

			@Override
			public void putContent(ContentValues values) {
				// Mixes columns from this object with owner id, phone, company and job title taken
				// from the enclosing Contact; raw_contactid is read on load but not written here.
				EntityTools.valuePut(values, "local_contactid", this.getLocalContactId());
				EntityTools.valuePut(values, "owner_id", Contact.this.getUserId());
				EntityTools.valuePut(values, "contacttype", this.contactType);
				EntityTools.valuePut(values, "sort_key", this.sortKey);
				EntityTools.valuePut(values, "sex", this.gender);
				EntityTools.valuePut(values, "local_photo_id", this.localPhotoId);
				EntityTools.valuePut(values, "important", this.important);
				EntityTools.valuePut(values, "display_name", this.displayName);
				EntityTools.valuePut(values, "phonenum", Contact.this.getMobileNum());
				EntityTools.valuePut(values, "phonenumex", this.phoneNumEx);
				EntityTools.valuePut(values, "updatetime", this.updateTime);

				EntityTools.valuePut(values, "contact_id", this.contactId);
				EntityTools.valuePut(values, "groups", this.groups);
				EntityTools.valuePut(values, "relations", this.relations);
				EntityTools.valuePut(values, "nickname", this.nickName);
				EntityTools.valuePut(values, "createtime", this.createTime);
				EntityTools.valuePut(values, "birthday", this.birthday);
				EntityTools.valuePut(values, "memoryday", this.memoryDay);
				EntityTools.valuePut(values, "english_name", this.englishName);
				EntityTools.valuePut(values, "school", this.school);
				EntityTools.valuePut(values, "company", Contact.this.companyName);
				EntityTools.valuePut(values, "jobtitle", Contact.this.jobTitle);
				EntityTools.valuePut(values, "place", this.place);
				EntityTools.valuePut(values, "bloodtype", this.bloodType);
				EntityTools.valuePut(values, "workaddress", this.workAddress);
				EntityTools.valuePut(values, "homeaddress", this.homeAddress);
				EntityTools.valuePut(values, "email", this.email);
				EntityTools.valuePut(values, "qq", this.qq);
				EntityTools.valuePut(values, "weixin", this.weixin);
				EntityTools.valuePut(values, "weibo", this.weibo);
				EntityTools.valuePut(values, "skype", this.skype);
				EntityTools.valuePut(values, "blog", this.blog);
				EntityTools.valuePut(values, "homepage", this.homepage);
				EntityTools.valuePut(values, "brief", this.brief);
				EntityTools.valuePut(values, "notify", this.notify);
				EntityTools.valuePut(values, "data", this.data);
				
			}

			@Override
			public boolean loadFromCursor(Cursor cursor) {				
				// Returns false without changing anything when the cursor is not on a valid row;
				// otherwise the cursor must expose every column named below.
				if( !DbUtils.isValidCursorPosition( cursor ) )
					return false;
				
				// Loading overwrites the enclosing Contact's phone number, owner user id, raw id,
				// company and job title with the local row's values.
				Contact.this.setMobileNum(cursor.getString(cursor.getColumnIndex("phonenum")));
				Contact.this.setUserId(cursor.getLong(cursor.getColumnIndex("owner_id")));
				Contact.this.rawContactId = cursor.getInt(cursor.getColumnIndex("raw_contactid"));
				Contact.this.companyName = cursor.getString(cursor.getColumnIndex("company"));
				Contact.this.jobTitle = cursor.getString(cursor.getColumnIndex("jobtitle"));
				this.contactType = cursor.getInt(cursor.getColumnIndex("contacttype"));
				this.contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
				this.localPhotoId = cursor.getInt(cursor.getColumnIndex("local_photo_id"));
				this.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
				this.gender = cursor.getString(cursor.getColumnIndex("sex"));
				this.phoneNumEx = cursor.getString(cursor.getColumnIndex("phonenumex"));
				this.groups = cursor.getString(cursor.getColumnIndex("groups"));
				this.relations = cursor.getString(cursor.getColumnIndex("relations"));
				this.important = cursor.getString(cursor.getColumnIndex("important"));
				this.updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
				this.sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
				this.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				this.blog = cursor.getString(cursor.getColumnIndex("blog"));
				this.bloodType = cursor.getString(cursor.getColumnIndex("bloodtype"));
				this.brief = cursor.getString(cursor.getColumnIndex("brief"));
				this.createTime = cursor.getString(cursor.getColumnIndex("createtime"));
				this.data = cursor.getString(cursor.getColumnIndex("data"));
				this.email = cursor.getString(cursor.getColumnIndex("email"));
				this.englishName = cursor.getString(cursor.getColumnIndex("english_name"));
				this.homeAddress = cursor.getString(cursor.getColumnIndex("homeaddress"));
				this.homepage = cursor.getString(cursor.getColumnIndex("homepage"));
				this.memoryDay = cursor.getString(cursor.getColumnIndex("memoryday"));
				this.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
				this.notify = cursor.getString(cursor.getColumnIndex("notify"));
				this.place = cursor.getString(cursor.getColumnIndex("place"));
				this.qq = cursor.getString(cursor.getColumnIndex("qq"));
				this.school = cursor.getString(cursor.getColumnIndex("school"));
				this.skype = cursor.getString(cursor.getColumnIndex("skype"));
				this.weibo = cursor.getString(cursor.getColumnIndex("weibo"));
				this.weixin = cursor.getString(cursor.getColumnIndex("weixin"));
				this.workAddress = cursor.getString(cursor.getColumnIndex("workaddress"));
				
				return true;
			}

			@Override
			public boolean reloadFromDb() {
				return false;
			}
		}
		
		
		/**
		 * Cached result of getSysContactInfo; null means not loaded yet or nothing found.
		 */
		protected LocalContactInfo mLocalContactInfo = null;
		public LocalContactInfo getSysContactInfo(long userId) {
			// Once something is cached, later calls return it without a query, whatever userId
			// they pass.
			if (null == mLocalContactInfo) {
				if (0 == getSysContactId()) {
					return null;
				}
				// A null cursor returns null without caching, so the next call queries again.
				Cursor cursor = DVStorage.getSysContactCursorByLocalId( userId, getSysContactId());
				if (null == cursor) {
					return null;
				}
				
				// Only the first row is used. An empty result or a failed load leaves the cache
				// null, and the cursor is closed on both paths.
				if (cursor.moveToFirst()) {
					mLocalContactInfo = new LocalContactInfo();
					if (!mLocalContactInfo.loadFromCursor(cursor)) {
						mLocalContactInfo = null;
					}
				}
				cursor.close();
			}
			return mLocalContactInfo;
		}	
		
		public LocalContactInfo getSysContactInfo() {
			if (null == mLocalContactInfo) {
				if (0 == getSysContactId()) {   
					return null;
				}
				// Same lookup as the overload above, with 0L passed as the user id.
				Cursor cursor = DVStorage.getSysContactCursorByLocalId( 0L, getSysContactId());
				if (null == cursor) {
					return null;
				}
				
				if (cursor.moveToFirst()) {
					mLocalContactInfo = new LocalContactInfo();
					if (!mLocalContactInfo.loadFromCursor(cursor)) {
						mLocalContactInfo = null;
					}
				}
				cursor.close();
			}
			return mLocalContactInfo;
		}
		
		/**
		 * Cached result of getFriendInfo; null means not loaded yet or nothing found.
		 */
		protected FriendInfo mFriendInfo = null;
		public FriendInfo getFriendInfo(boolean isForce) {
			// With isForce a blank FriendInfo is created first, so the result is never null. With
			// userId 0 that blank object is cached and later calls return it without querying,
			// even after userId is set.
			if (null == mFriendInfo) {
				if (isForce) {
					mFriendInfo = new FriendInfo();
				}
				if (0 == getUserId()) {
					return mFriendInfo;
				}				
				// Without isForce, a zero userId, a null cursor or an empty result all return null
				// and leave the cache empty for a retry.
				Cursor cursor = DVStorage.getFriendCursorByUserId( getUserId());
				if (null == cursor) {
					return mFriendInfo;
				}
				
				if (cursor.moveToFirst()) {
					if (null == mFriendInfo) {
						mFriendInfo = new FriendInfo();
					}
					// A failed load keeps the blank object when forced and drops it otherwise; a
					// successful load has already copied the row into the enclosing Contact.
					if (!mFriendInfo.loadFromCursor(cursor)) {
						if(!isForce){
							mFriendInfo = null;
						}
					}
				}
				cursor.close();
			}
			return mFriendInfo;
		}
		
		/**
		 * Inner class bound to its Contact: persisting and loading go through the enclosing
		 * Contact's friend fields, while the public string fields here hold profile details.
		 */
		public class FriendInfo implements BaseEntity {	
			public String birthday;
			public String workday;
			public String industryId;
			public String industryDisplayName;
			public String industryName;
			public String schoolId;
			public String workLocationId;
			//个人标签列表的JSON
			public String personTagsJson;			
			//技能标签列表的JSON
			public String workSkillTagsJson;
			public String eduHistorysJson;
			public String workHistorysJson;
			
			
			/**
			 * Returns a new list on every call, empty when no JSON is stored; changing the list
			 * does not change personTagsJson until setPersonTagList is called.
			 */
			public ArrayList<UserAccount.TagInfo> getPersonTagList(){
				if (TextUtils.isEmpty(personTagsJson)) {
					return new ArrayList<UserAccount.TagInfo>();
				}
				
				Gson gson = new Gson();
				ArrayList<UserAccount.TagInfo> taglist = gson.fromJson(personTagsJson, new TypeToken<ArrayList<UserAccount.TagInfo>>() {}.getType());
				
				return taglist;
			}
			/**
			 * Null and empty lists both store "", so either reads back as an empty list.
			 */
			public void setPersonTagList(ArrayList<UserAccount.TagInfo> value){
				if (null == value) {
					personTagsJson = "";
				} else {
					if (value.size() > 0) {
						Gson gson = new Gson();
						personTagsJson = gson.toJson( value );
					} else {
						personTagsJson = "";
					}
				}
				
			}
			/**
			 * Same contract as getPersonTagList, applied to workSkillTagsJson.
			 */
			public ArrayList<UserAccount.TagInfo> getWorkSkillTagList(){
				if (TextUtils.isEmpty(workSkillTagsJson)) {
					return new ArrayList<UserAccount.TagInfo>();
				}
				
				Gson gson = new Gson();
				ArrayList<UserAccount.TagInfo> taglist = gson.fromJson(workSkillTagsJson, new TypeToken<ArrayList<UserAccount.TagInfo>>() {}.getType());
				
				return taglist;				
			}
			/**
			 * Null and empty lists both store "", matching setPersonTagList.
			 */
			public void setWorkSkillTagList(ArrayList<UserAccount.TagInfo> value){
				if (null == value) {
					workSkillTagsJson = "";
				} else {
					if (value.size() > 0) {
						Gson gson = new Gson();
						workSkillTagsJson = gson.toJson( value );
					} else {
						workSkillTagsJson = "";
					}
				}
			}
			
			@Override
			public BaseEntity clone() {
				FriendInfo info = new FriendInfo();
				return info;
			}
			@Override
			public void clear() {
			}
			@Override
			public ContentValues getContent() {
				ContentValues values = new ContentValues();
				putContent( values );
				return values;				
			}
			@Override
			public void putContent(ContentValues values) {
				// Writes the enclosing Contact's friend-record columns, including isdragon,
				// friend_name and local_name; the avatar goes through getAvatarID, so "0" and
				// "null" are stored as null.
				EntityTools.valuePut(values, "user_id", Contact.this.getUserId());
				EntityTools.valuePut(values, "link_type", Contact.this.getLinkType());
				EntityTools.valuePut(values, "avatar_id", Contact.this.getAvatarID());
				EntityTools.valuePut(values, "mobile_number", Contact.this.getMobileNum());
				EntityTools.valuePut(values, "isdragon", Contact.this.getIsDragonFlag());
				EntityTools.valuePut(values, "common_friend_count", Contact.this.sharedFriendCount);
				EntityTools.valuePut(values, "friend_type", Contact.this.friendTypeTa2Me);
				EntityTools.valuePut(values, "friend_type2", Contact.this.friendTypeMe2Ta);
				EntityTools.valuePut(values, "friend_name", Contact.this.getFriendName());
				EntityTools.valuePut(values, "local_name", Contact.this.getLocalName());
			}
			
			@Override
			public boolean loadFromCursor(Cursor cursor) {
				// An invalid cursor position returns false and leaves the Contact untouched.
				if( !DbUtils.isValidCursorPosition( cursor ) )
					return false;
				// A Contact that already has a user id keeps it; the row's user_id fills it only
				// when it is still 0.
				if (0 == Contact.this.userId) {
					Contact.this.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
				}
				Contact.this.linkType = cursor.getInt(cursor.getColumnIndex("link_type"));
				// Assigns the stored avatar id directly, skipping setAvatarID, which is why
				// getAvatarID filters "0" and "null" again.
				Contact.this.avatarId = cursor.getString(cursor.getColumnIndex("avatar_id"));
				Contact.this.mobileNum = cursor.getString(cursor.getColumnIndex("mobile_number"));
				Contact.this.isDragonFlag = cursor.getInt(cursor.getColumnIndex("isdragon"));
				Contact.this.sharedFriendCount = cursor.getInt(cursor.getColumnIndex("common_friend_count"));
				Contact.this.friendTypeTa2Me = cursor.getInt(cursor.getColumnIndex("friend_type"));
				Contact.this.friendTypeMe2Ta = cursor.getInt(cursor.getColumnIndex("friend_type2"));
				// Reads sex as a short into Contact.gender, matching the short that
				// Contact.putContent writes.
				Contact.this.gender = cursor.getShort(cursor.getColumnIndex("sex"));
				Contact.this.lastTimeStamp = cursor.getLong(cursor.getColumnIndex("lasttime_stamp"));
				Contact.this.email =cursor.getString(cursor.getColumnIndex("email"));
				Contact.this.friendName = cursor.getString(cursor.getColumnIndex("friend_name"));
				Contact.this.companyName = cursor.getString(cursor.getColumnIndex("company"));
				Contact.this.jobTitle = cursor.getString(cursor.getColumnIndex("job_title"));
				Contact.this.localName = cursor.getString(cursor.getColumnIndex("local_name"));
				Contact.this.qq = cursor.getString(cursor.getColumnIndex("qq"));
				Contact.this.weixin = cursor.getString(cursor.getColumnIndex("weixin"));
				
				return true;
			}
			@Override
			public boolean reloadFromDb() {
				return false;
			}
			public String getBirthday() {
				return birthday;
			}
			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}
			public String getIndustryId() {
				return industryId;
			}
			public void setIndustryId(String industryId) {
				this.industryId = industryId;
			}
			public String getSchoolId() {
				return schoolId;
			}
			public void setSchoolId(String schoolId) {
				this.schoolId = schoolId;
			}
			public String getWorkLocationId() {
				return workLocationId;
			}
			public void setWorkLocationId(String workLocationId) {
				this.workLocationId = workLocationId;
			}
			public String getWorkday() {
				return workday;
			}
			public void setWorkday(String workday) {
				this.workday = workday;
			}
			
		}

	/**
	 * Same field as LocalContactInfo.setLocalContactId and getLocalContactId.
	 */
	public void setLocalContactId(int sysContactId) {
		this.sysContactId = sysContactId;
	}
	public void setLocalName(String name) {
		localName = name;
	}

	/**
	 * Resets identity, names and phone, and drops both cached inner objects so the next
	 * getSysContactInfo or getFriendInfo queries again; link type, friend levels, avatar and
	 * profile fields keep their values.
	 */
	public void clear() {
		friendName = null;
		localName = null;
		userId = 0;
		sysContactId = 0;
		rawContactId = 0;
		mobileNum = null;
		mFriendInfo = null;
		mLocalContactInfo = null;
	}
	/**
	 * A null argument leaves this Contact unchanged. Identity, names, avatar, phone, link type and
	 * relation are copied, while friend levels, shared count, dragon flag and profile fields keep
	 * this object's values.
	 */
	public void assign(Contact value) {
		if(value!=null){
			userId = value.userId;
			sysContactId = value.sysContactId;
			rawContactId = value.rawContactId;
			friendName = value.friendName;
			localName = value.localName;
			avatarId = value.avatarId;
			mobileNum = value.mobileNum;
			linkType = value.linkType;
			relation = value.relation;
			if (value.mLocalContactInfo != null) {
				// The cloned inner objects stay bound to value, not to this Contact, since
				// inner-class clone creates them under its own enclosing instance.
				mLocalContactInfo = (LocalContactInfo) value.mLocalContactInfo.clone();
			} else {
				mLocalContactInfo = null;
			}
			if (value.mFriendInfo != null) {
				mFriendInfo = (FriendInfo) value.mFriendInfo.clone();
			} else {
				mFriendInfo = null;
			}
		}		
	}
	
	/**
	 * Copies plain fields one by one; cached inner objects are cloned, so each one keeps the
	 * original Contact as its enclosing instance.
	 */
	@Override
	public Contact clone() {
		Contact contact = new Contact();
		contact.userId = this.userId;
		contact.sysContactId = this.sysContactId;
		contact.rawContactId = this.rawContactId;
		contact.friendName = this.friendName;
		contact.localName = this.localName;
		contact.avatarId = this.avatarId;
		contact.mobileNum = this.mobileNum;
		contact.linkType = this.linkType;	
		contact.sharedFriendCount = this.sharedFriendCount;
		contact.friendTypeMe2Ta = this.friendTypeMe2Ta;
		contact.friendTypeTa2Me = this.friendTypeTa2Me;
		contact.relation = this.relation;
		contact.gender = this.gender;
		contact.lastTimeStamp = this.lastTimeStamp;
		contact.email = this.email;
		contact.companyName = this.companyName;
		contact.jobTitle = this.jobTitle;
		contact.qq = this.qq;
		contact.weixin = this.weixin;
		if (this.mLocalContactInfo != null) {
			contact.mLocalContactInfo = (LocalContactInfo) this.mLocalContactInfo.clone();
		}
		if (this.mFriendInfo != null) {
			contact.mFriendInfo = (FriendInfo) this.mFriendInfo.clone();
		}
		return contact;
	}
	/**
	 * Friend-table columns from this Contact. Unlike FriendInfo.putContent, it also writes sex,
	 * lasttime_stamp, email, job_title, company, qq and weixin, but not isdragon, friend_name or
	 * local_name.
	 */
	public void putContent(ContentValues values) {
		EntityTools.valuePut(values, "user_id", this.getUserId());
		EntityTools.valuePut(values, "link_type", this.getLinkType());
		EntityTools.valuePut(values, "avatar_id", this.getAvatarID());
		EntityTools.valuePut(values, "mobile_number", this.getMobileNum());
		EntityTools.valuePut(values, "common_friend_count", this.sharedFriendCount);
		EntityTools.valuePut(values, "friend_type", this.friendTypeTa2Me);
		EntityTools.valuePut(values, "friend_type2", this.friendTypeMe2Ta);
		EntityTools.valuePut(values, "sex", this.gender);
		EntityTools.valuePut(values, "lasttime_stamp", this.lastTimeStamp);
		EntityTools.valuePut(values, "email", this.email);
		EntityTools.valuePut(values, "job_title", this.jobTitle);
		EntityTools.valuePut(values, "company", this.companyName);
		EntityTools.valuePut(values, "qq", this.qq);
		EntityTools.valuePut(values, "weixin", this.weixin);
	}
}
