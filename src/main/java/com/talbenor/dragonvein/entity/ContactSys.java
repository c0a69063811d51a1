/*
 * Models a contact that ties an app user id, avatar, name and mobile number to a system contact
 * row, plus a lazily loaded inner record holding that row's full profile. The outer object keeps
 * the ids and phone number. The inner LocalContactInfo keeps the profile columns but reads and
 * writes the outer userId, mobileNum and sysContactId directly, so the two halves work as a pair.
 * getSysContactInfo queries DVStorage by sysContactId on first use, fills the inner record from
 * the first row through loadFromCursor and caches it. The two putContent methods fill
 * ContentValues with different column sets.
 */
package com.talbenor.dragonvein.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.talbenor.data.BaseEntity;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.DbUtils;
import com.talbenor.libs.EntityTools;

public class ContactSys {
	/**
	 * Non-static inner class, so each instance belongs to one ContactSys, and its local_contactid,
	 * owner_id and phonenum values live on that outer instance rather than in fields of its own.
	 */
	public class LocalContactInfo implements BaseEntity {

		protected String contactId;
		protected int contactType;
		protected String sortKey;
		protected String gender;
		protected String important;
		protected String displayName;
		protected String phoneNumEx;
		protected String groups;
		protected String relations;
		protected String nickName;

		/**
		 * updateTime is the only long profile field: it is read with getLong and written as a
		 * long, while createTime is kept as text.
		 */
		protected long updateTime;
		protected int localPhotoId;
		protected String notify;
		protected String data;

		protected String englishName;
		protected String school;
		protected String company;
		protected String jobTitle;
		protected String birthday;
		protected String createTime;
		protected String memoryDay;
		protected String place;
		protected String bloodType;
		protected String workAddress;
		protected String homeAddress;
		protected String email;
		protected String qq;
		protected String weixin;
		protected String weibo;
		protected String skype;
		protected String blog;
		protected String homepage;
		protected String brief;

		/**
		 * Resets every profile field to null or zero but leaves the outer ContactSys untouched, so
		 * userId, mobileNum and sysContactId keep their values.
		 */
		public void clear() {
			contactType = 0;
			localPhotoId = 0;
			sortKey = null;
			gender = null;
			important = null;
			displayName = null;
			phoneNumEx = null;
			groups = null;
			nickName = null;
			englishName = null;
			school = null;
			company = null;
			jobTitle = null;
			contactId = null;
			birthday = null;
			createTime = null;

			updateTime = 0;
			memoryDay = null;
			place = null;
			bloodType = null;
			workAddress = null;
			homeAddress = null;
			email = null;
			qq = null;
			weixin = null;
			weibo = null;
			skype = null;
			blog = null;
			homepage = null;
			brief = null;
			relations = null;
			notify = null;
			data = null;
		}

		/**
		 * Copies every field one by one into a new instance, and the String references are shared.
		 * The copy is created inside this instance, so it is bound to the same enclosing
		 * ContactSys as the source, and its outer reads and writes land there.
		 */
		public BaseEntity clone() {
			LocalContactInfo clone = new LocalContactInfo();

			clone.contactType = contactType;
			clone.localPhotoId = localPhotoId;
			clone.sortKey = sortKey;
			clone.gender = gender;
			clone.important = important;
			clone.displayName = displayName;
			clone.phoneNumEx = phoneNumEx;
			clone.groups = groups;
			clone.nickName = nickName;
			clone.englishName = englishName;
			clone.school = school;
			clone.company = company;
			clone.jobTitle = jobTitle;
			clone.contactId = contactId;
			clone.birthday = birthday;
			clone.createTime = createTime;

			clone.updateTime = updateTime;
			clone.memoryDay = memoryDay;
			clone.place = place;
			clone.bloodType = bloodType;
			clone.workAddress = workAddress;
			clone.homeAddress = homeAddress;
			clone.email = email;
			clone.qq = qq;
			clone.weixin = weixin;
			clone.weibo = weibo;
			clone.skype = skype;
			clone.blog = blog;
			clone.homepage = homepage;
			clone.brief = brief;
			clone.relations = relations;
			clone.notify = notify;
			clone.data = data;

			return clone;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getBlog() {
			return blog;
		}

		public String getBloodType() {
			return bloodType;
		}

		public String getBrief() {
			return brief;
		}

		public String getCompany() {
			return company;
		}

		public String getContactId() {
			return contactId;
		}

		public int getContactType() {
			return contactType;
		}

		/**
		 * Builds a new ContentValues through putContent on each call, so the result reflects the
		 * current inner and outer values.
		 */
		@Override
		public ContentValues getContent() {
			ContentValues values = new ContentValues();
			putContent(values);
			return values;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getData() {
			return data;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getEmail() {
			return email;
		}

		public String getEnglishName() {
			return englishName;
		}

		public String getGroups() {
			return groups;
		}

		public String getHomeAddress() {
			return homeAddress;
		}

		public String getHomepage() {
			return homepage;
		}

		public String getImportant() {
			return important;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		/**
		 * Reads the enclosing ContactSys's sysContactId; the inner record has no id field of its
		 * own.
		 */
		public int getLocalContactId() {
			return sysContactId;
		}

		public int getLocalPhotoId() {
			return localPhotoId;
		}

		public String getMemoryDay() {
			return memoryDay;
		}

		public String getNickName() {
			return nickName;
		}

		public String getNotify() {
			return notify;
		}

		public String getPhoneNumEx() {
			return phoneNumEx;
		}

		public String getPlace() {
			return place;
		}

		public String getQQ() {
			return qq;
		}

		public String getRelations() {
			return relations;
		}

		public String getSchool() {
			return school;
		}

		/**
		 * Gender is stored in the gender field but under the column name sex, hence getSex and
		 * setSex.
		 */
		public String getSex() {
			return gender;
		}

		public String getSkype() {
			return skype;
		}

		public String getSortKey() {
			return sortKey;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public String getWeibo() {
			return weibo;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getWorkAddress() {
			return workAddress;
		}

		/**
		 * Fills the record from the cursor's current row when DbUtils accepts its position and
		 * returns true; otherwise nothing changes and it returns false. Columns are looked up by
		 * name on every call, so the query that made the cursor must project these names.
		 */
		public boolean loadFromCursor(Cursor cursor) {
			if (DbUtils.isValidCursorPosition(cursor)) {
				final int colIndexOwnerId = cursor.getColumnIndex("owner_id");
				final int colIndexContactType = cursor.getColumnIndex("contacttype");
				final int colIndexSortKey = cursor.getColumnIndex("sort_key");
				final int colIndexGender = cursor.getColumnIndex("sex");
				final int colIndexImportant = cursor.getColumnIndex("important");
				final int colIndexDisplayName = cursor.getColumnIndex("display_name");
				final int colIndexPhoneNumEx = cursor.getColumnIndex("phonenumex");
				final int colIndexPhonenum = cursor.getColumnIndex("phonenum");
				final int colIndexGroups = cursor.getColumnIndex("groups");
				final int colIndexRelations = cursor.getColumnIndex("relations");
				final int colIndexNickName = cursor.getColumnIndex("nickname");

				final int colIndexUpdateTime = cursor.getColumnIndex("updatetime");
				final int colIndexLocalPhotoId = cursor.getColumnIndex("local_photo_id");
				final int colIndexContactId = cursor.getColumnIndex("contact_id");
				final int colIndexNotify = cursor.getColumnIndex("notify");
				final int colIndexData = cursor.getColumnIndex("data");

				final int colIndexEnglishName = cursor.getColumnIndex("english_name");
				final int colIndexSchool = cursor.getColumnIndex("school");
				final int colIndexCompany = cursor.getColumnIndex("company");
				final int colIndexJobTitle = cursor.getColumnIndex("jobtitle");
				final int colIndexBirthday = cursor.getColumnIndex("birthday");
				final int colIndexCreateTime = cursor.getColumnIndex("createtime");
				final int colIndexMemoryDay = cursor.getColumnIndex("memoryday");
				final int colIndexPlace = cursor.getColumnIndex("place");
				final int colIndexBloodType = cursor.getColumnIndex("bloodtype");
				final int colIndexWorkAddress = cursor.getColumnIndex("workaddress");
				final int colIndexHomeAddress = cursor.getColumnIndex("homeaddress");
				final int colIndexEmail = cursor.getColumnIndex("email");
				final int colIndexQQ = cursor.getColumnIndex("qq");
				final int colIndexWeixin = cursor.getColumnIndex("weixin");
				final int colIndexWeibo = cursor.getColumnIndex("weibo");
				final int colIndexSkype = cursor.getColumnIndex("skype");
				final int colIndexBlog = cursor.getColumnIndex("blog");
				final int colIndexHomepage = cursor.getColumnIndex("homepage");
				final int colIndexBrief = cursor.getColumnIndex("brief");

				// phonenum and owner_id go onto the outer ContactSys, which is where putContent
				// later reads them from, so loading overwrites the outer mobileNum and userId.
				ContactSys.this.setMobileNum(cursor.getString(colIndexPhonenum));// 手机号码
				ContactSys.this.setUserId(cursor.getLong(colIndexOwnerId));

				// local_contactid is not read here, so the outer sysContactId keeps whatever value
				// it already had.
				contactType = cursor.getInt(colIndexContactType);
				contactId = cursor.getString(colIndexContactId);
				localPhotoId = cursor.getInt(colIndexLocalPhotoId);
				displayName = cursor.getString(colIndexDisplayName);
				gender = cursor.getString(colIndexGender);
				phoneNumEx = cursor.getString(colIndexPhoneNumEx);
				groups = cursor.getString(colIndexGroups);
				relations = cursor.getString(colIndexRelations);
				important = cursor.getString(colIndexImportant);
				updateTime = cursor.getLong(colIndexUpdateTime);
				sortKey = cursor.getString(colIndexSortKey);
				birthday = cursor.getString(colIndexBirthday);
				blog = cursor.getString(colIndexBlog);
				bloodType = cursor.getString(colIndexBloodType);
				brief = cursor.getString(colIndexBrief);
				company = cursor.getString(colIndexCompany);
				createTime = cursor.getString(colIndexCreateTime);
				data = cursor.getString(colIndexData);
				email = cursor.getString(colIndexEmail);
				englishName = cursor.getString(colIndexEnglishName);
				homeAddress = cursor.getString(colIndexHomeAddress);
				homepage = cursor.getString(colIndexHomepage);
				jobTitle = cursor.getString(colIndexJobTitle);
				memoryDay = cursor.getString(colIndexMemoryDay);
				nickName = cursor.getString(colIndexNickName);
				notify = cursor.getString(colIndexNotify);
				place = cursor.getString(colIndexPlace);
				qq = cursor.getString(colIndexQQ);
				school = cursor.getString(colIndexSchool);
				skype = cursor.getString(colIndexSkype);
				weibo = cursor.getString(colIndexWeibo);
				weixin = cursor.getString(colIndexWeixin);
				workAddress = cursor.getString(colIndexWorkAddress);
				return true;
			}
			return false;
		}

		/**
		 * Writes every field under its column name, taking local_contactid, owner_id and phonenum
		 * from the outer ContactSys. The key names must match the ones loadFromCursor reads, or a
		 * stored record will not load back into the same fields.
		 */
		public void putContent(ContentValues values) {
			EntityTools.valuePut(values, "local_contactid", ContactSys.this.sysContactId);
			EntityTools.valuePut(values, "owner_id", ContactSys.this.userId);
			EntityTools.valuePut(values, "contacttype", contactType);
			EntityTools.valuePut(values, "sort_key", sortKey);
			EntityTools.valuePut(values, "sex", gender);
			EntityTools.valuePut(values, "local_photo_id", localPhotoId);
			EntityTools.valuePut(values, "important", important);
			EntityTools.valuePut(values, "display_name", displayName);
			EntityTools.valuePut(values, "phonenum", ContactSys.this.mobileNum);
			EntityTools.valuePut(values, "phonenumex", phoneNumEx);
			EntityTools.valuePut(values, "updatetime", updateTime);
			EntityTools.valuePut(values, "contact_id", contactId);
			EntityTools.valuePut(values, "groups", groups);
			EntityTools.valuePut(values, "relations", relations);
			EntityTools.valuePut(values, "nickname", nickName);
			EntityTools.valuePut(values, "createtime", createTime);
			EntityTools.valuePut(values, "birthday", birthday);
			EntityTools.valuePut(values, "memoryday", memoryDay);
			EntityTools.valuePut(values, "english_name", englishName);
			EntityTools.valuePut(values, "school", school);
			EntityTools.valuePut(values, "company", company);
			EntityTools.valuePut(values, "jobtitle", jobTitle);
			EntityTools.valuePut(values, "place", place);
			EntityTools.valuePut(values, "bloodtype", bloodType);
			EntityTools.valuePut(values, "workaddress", workAddress);
			EntityTools.valuePut(values, "homeaddress", homeAddress);
			EntityTools.valuePut(values, "email", email);
			EntityTools.valuePut(values, "qq", qq);
			EntityTools.valuePut(values, "weixin", weixin);
			EntityTools.valuePut(values, "weibo", weibo);
			EntityTools.valuePut(values, "skype", skype);
			EntityTools.valuePut(values, "blog", blog);
			EntityTools.valuePut(values, "homepage", homepage);
			EntityTools.valuePut(values, "brief", brief);
			EntityTools.valuePut(values, "notify", notify);
			EntityTools.valuePut(values, "data", data);
		}

		/**
		 * Always returns false and reads nothing; loading is done through getSysContactInfo on the
		 * outer object.
		 */
		@Override
		public boolean reloadFromDb() {
			return false;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setBlog(String blog) {
			this.blog = blog;
		}

		public void setBloodType(String bloodType) {
			this.bloodType = bloodType;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public void setContactId(String contactId) {
			this.contactId = contactId;
		}

		public void setContactType(int contactType) {
			this.contactType = contactType;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setData(String data) {
			this.data = data;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setEnglishName(String englishName) {
			this.englishName = englishName;
		}

		public void setGroups(String groups) {
			this.groups = groups;
		}

		public void setHomeAddress(String homeAddress) {
			this.homeAddress = homeAddress;
		}

		public void setHomepage(String homepage) {
			this.homepage = homepage;
		}

		public void setImportant(String important) {
			this.important = important;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		/**
		 * Writes the outer sysContactId but leaves the outer cached record in place, so
		 * getSysContactInfo keeps returning the record loaded for the earlier id.
		 */
		public void setLocalContactId(int localContactId) {
			ContactSys.this.sysContactId = localContactId;
		}

		public void setLocalPhotoId(int localPhotoId) {
			this.localPhotoId = localPhotoId;
		}

		public void setMemoryDay(String memoryDay) {
			this.memoryDay = memoryDay;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setNotify(String notify) {
			this.notify = notify;
		}

		public void setPhoneNumEx(String phoneNumEx) {
			this.phoneNumEx = phoneNumEx;
		}

		public void setPlace(String place) {
			this.place = place;
		}

		public void setQQ(String qq) {
			this.qq = qq;
		}

		public void setRelations(String relations) {
			this.relations = relations;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public void setSex(String sex) {
			this.gender = sex;
		}

		public void setSkype(String skype) {
			this.skype = skype;
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public void setWeibo(String weibo) {
			this.weibo = weibo;
		}

		public void setWeixin(String weixin) {
			this.weixin = weixin;
		}

		public void setWorkAddress(String workAddress) {
			this.workAddress = workAddress;
		}

	}

	/**
	 * Two flag values, 1 and 0; setAppUserFlag stores any int without checking it against them.
	 */
	public static final int APPUSER_FLAG_NORAMLUSER = 1;

	public static final int APPUSER_FLAG_NOTUSER = 0;

	/**
	 * Public fields read and written directly by the inner record as well as by the accessors. A
	 * sysContactId of 0 is treated by getSysContactInfo as no linked system contact.
	 */
	public String avatarId;
	public String name;
	public String mobileNum;
	public long userId;
	public int sysContactId;

	/**
	 * Cache for getSysContactInfo. Null means either not loaded yet or the last load found no row,
	 * and in both cases the next call queries again.
	 */
	protected LocalContactInfo mLocalContactInfo = null;

	/**
	 * Not copied by assign or clone and not reset by clear.
	 */
	private int appUserFlag;

	/**
	 * Copies the given contact's fields into this one and deep-copies its inner record through
	 * LocalContactInfo.clone; a null argument leaves this object unchanged. appUserFlag is not
	 * copied. If the source has no inner record, this object's cache is dropped too, so a later
	 * getSysContactInfo reloads by the new sysContactId.
	 */
	public void assign(ContactSys contact) {
		if (contact == null)
			return;

		this.userId = contact.userId;
		this.sysContactId = contact.sysContactId;
		this.name = contact.name;
		this.avatarId = contact.avatarId;
		this.mobileNum = contact.mobileNum;

		if (contact.mLocalContactInfo != null) {
			mLocalContactInfo = (LocalContactInfo) contact.mLocalContactInfo.clone();
		} else {
			mLocalContactInfo = null;
		}
	}

	/**
	 * Resets only name, userId, sysContactId and the cached inner record; avatarId, mobileNum and
	 * appUserFlag keep their values. With sysContactId at 0, getSysContactInfo then returns null
	 * without querying.
	 */
	public void clear() {
		name = null;
		userId = 0;
		sysContactId = 0;
		mLocalContactInfo = null;
	}

	/**
	 * Does the same field copy as assign into a fresh ContactSys and clones the inner record when
	 * one is present; appUserFlag stays at its default of 0 in the copy.
	 */
	@Override
	public ContactSys clone() {
		ContactSys clone = new ContactSys();

		clone.userId = this.userId;
		clone.sysContactId = this.sysContactId;
		clone.name = this.name;
		clone.avatarId = this.avatarId;
		clone.mobileNum = this.mobileNum;

		if (this.mLocalContactInfo != null) {
			clone.mLocalContactInfo = (LocalContactInfo) this.mLocalContactInfo.clone();
		}

		return clone;
	}

	public int getAppUserFlag() {
		return appUserFlag;
	}

	public String getAvatarID() {
		return avatarId;
	}

	public int getLocalContactId() {
		return sysContactId;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the cache when it is set. Otherwise it returns null when sysContactId is 0 or the
	 * query yields no cursor, and in all other cases it loads the first row. Loading also
	 * overwrites this object's mobileNum and userId with that row's phonenum and owner_id.
	 */
	public LocalContactInfo getSysContactInfo() {

		if (mLocalContactInfo == null) {

			if (sysContactId == 0) {
				return null;
			}

			Cursor cursor = DVStorage.getSysContactCursorByLocalId(0, sysContactId);

			if (cursor == null) {
				return null;
			}

			// Only the first row is used. An empty cursor or a failed load leaves the cache null,
			// so the next call queries the database again.
			if (cursor.moveToFirst()) {
				mLocalContactInfo = new LocalContactInfo();

				if (!mLocalContactInfo.loadFromCursor(cursor)) {
					mLocalContactInfo = null;
				}
			}

			// Reached on both the found and not-found paths, so every cursor obtained here is
			// closed.
			cursor.close();
		}

		return mLocalContactInfo;

	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Writes only user_id, avatar_id and mobile_number. The inner record's putContent stores the
	 * same userId and mobileNum under the different names owner_id and phonenum.
	 */
	public void putContent(ContentValues values) {
		EntityTools.valuePut(values, "user_id", userId);
		EntityTools.valuePut(values, "avatar_id", avatarId);
		EntityTools.valuePut(values, "mobile_number", mobileNum);
	}

	public void setAppUserFlag(int appUserFlag) {
		this.appUserFlag = appUserFlag;
	}

	/**
	 * Turns the strings "0" and "null" into an empty id, so setAvatarID("0") stores "" while
	 * setAvatarID("12") stores "12". A real null passes through unchanged, because
	 * TextUtils.equals(null, "0") is false.
	 */
	public void setAvatarID(String aid) {
		if (TextUtils.equals(aid, "0")) {
			aid = "";
		}
		if (TextUtils.equals(aid, "null")) {
			aid = "";
		}
		this.avatarId = aid;
	}

	public void setLocalContactId(int localContactId) {
		this.sysContactId = localContactId;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
