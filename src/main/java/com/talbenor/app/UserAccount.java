/*
 * Holds one user's account state and profile, plus nested record types that Gson turns into and
 * out of JSON strings kept on the account. ProfileInfo stores its education, work and tag lists as
 * JSON text: its getters parse that text, and its setters serialize lists back, turning empty
 * input into null or an empty string. The avatar methods build local file paths from the avatar id
 * or the user id. They try a local thumbnail first, then a network image, then a text avatar.
 * getProfile hands out one lazily created ProfileInfo, and only once userId is nonzero.
 */
package com.talbenor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserAccount {
    private static final String LOGTAG = UserAccount.class.getSimpleName();
    public static final int USERTASK_REQUSET_ADDFRIEND = 1;
    
    public boolean userInfoNeedUpdate = false;
    public boolean userAvatarNeedUpdate = false;
    public ENUM_FRIEND_LEVEL friendLimitMode;
    public String source = null;
    public String token = null;
    /**
     * Zero means no user: getProfile returns null while it is 0, and clear sets it back to 0.
     */
    public long userId = 0;
    public long addTagGuideUserId = 0; //引导"添加自己的标签"
    public long lastImportSysContactTime = 0; //最近一次从系统联系人导入的时间
    public int uploadRecentMobiles = 0;
 
    public int infoCompletePercent = 100;
    public String name = null;
    public String anonymousName = null;
    public String loginAccount = null;
    public String mobileNum;
    public String companyName;
    public String jobTitle;
    public short gender = 0;
    public short age = 0;
    public String chatPwd = null;
    /**
     * Defaults to true, and clear restores true rather than false.
     */
    public boolean is_addme_byall = true;

    public int sysContactCount;
    public int friendD1Count;
    public int friendD2Count;
    public long timeStampGetFriend = 0;
    public long timeStampGetUserTask = 0;
    /**
     * Only set through setAvatarId by login code, which drops "0" and "null".
     * updateAvatarImageView uses it to find a cached thumbnail.
     */
    public String avatarId = null;
    
    /**
     * Created lazily by getProfile. Neither assign nor clear touches it.
     */
    private ProfileInfo mProfileInfo = null;
    
    //字段名直接作为JSON的键, 不能改名
    public static class TagInfo {
        public String n;//标签名
        public int t;
        public int c;
        public boolean m;
    }
    
    /**
     * Non-static inner class, so outside code gets instances through newWorkInfo on an account.
     * Lists of these are stored as JSON in ProfileInfo.workHistorys.
     */
    public class WorkInfo{
        public int id;
        public String begindate;
        public String enddate;
        public String period;
        public String company;
        public String jobTitle;
        public String content;
        
    }
    

    public class EducationInfo{
        public int id;
        public String begindate;
        public String enddate;
        public String period;
        public String school;
        public String academic;
        public String place;        
        public String specialty;
        public String content;
        
    }
    
    public class IndustryInfo {
        public String industryId;
        public String industryName;
        public String workId;
        public String workName;
    }
 
    /**
     * taskData holds a JSON-serialized UserTask_AddFriend, written by setAddFriendTask and read
     * back by toAddFriendTask.
     */
    public class UserTask { 
        public int taskType;
        public String taskData;
        public String key;
        public String sortkey;
        
        /**
         * Returns a new, empty object on each call and does not read taskData.
         */
        public UserTask_AddFriend asAddFriendTask() {
            UserTask_AddFriend fmt = null;
            fmt = new UserTask_AddFriend();
            return fmt;
        }
        
        /**
         * Replaces taskData with the whole task as JSON. taskType, key and sortkey are left
         * unchanged.
         */
        public void setAddFriendTask(UserTask_AddFriend task) {
            Gson gson = new Gson();
            String json = gson.toJson(task);
            this.taskData = json;
        }

        /**
         * Returns null when taskData is null or empty, or when Gson throws while parsing; the
         * exception's stack trace is printed.
         */
        public UserTask_AddFriend toAddFriendTask() {
            UserTask_AddFriend task = null;
            if (TextUtils.isEmpty(this.taskData))
                return task;
            try {
                Gson gson = new Gson();
                String json = this.taskData;
                Type type = new TypeToken<UserTask_AddFriend>(){}.getType();
                task = gson.fromJson(json, type);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return task;
        }
    }
    
    public class UserTask_AddFriend {
        public long askUserId; //请求人
        public long answerUserId;//被请求人
        public int state;
        public String askMsg; //请求消息
        public String rejectMsg; //拒绝或者相应消息
        public int askFriendLevel;//请求人勾选的好友级别
        public int answerFriendLevel;//被请求人一侧的好友级别
        public long createTime;
        public long updateTime;
    }
    
    /**
     * The constructor is private, so instances come from the enclosing class; in this code,
     * getProfile is where one is created.
     */
    public class ProfileInfo{
        public String workAddress;
        public String skillTags = null;
        public String workHistorys = null;
        public String educationHistorys = null;
        public String personTags = null;
        public String workLocation = null;
        public String school = null;
        public String industry = null;
        public String birthday = null;
        public String workday = null;
        public String workLocationId = null;
        public String schoolId = null;
        public String industryId = null;
        public String industryName = null;
        public String industryDisplayName = null;
        public String workFieldId = null;
        public String workFieldName = null;
        public String qq = null;
        public String weixin = null;
        public String email = null;
        public int isNeedUploadAvatar = 0;
        public int isNeedUpdateUserToServer = 0;
        
        private ProfileInfo() {
        }
        
        /**
         * Returns null, not an empty list, when educationHistorys is empty or fails to parse; the
         * parse exception is dropped silently.
         */
        public List<EducationInfo> getEducationList() {
            List<EducationInfo> list = null;
            if (TextUtils.isEmpty(this.educationHistorys))
                return list;
            try {
                Gson gson = new Gson();
                String json = this.educationHistorys;
                Type type = new TypeToken<List<EducationInfo>>(){}.getType();
                list = gson.fromJson(json, type);
    
            }
            catch (Exception e) {
            }
            return list;
        }
        
 
        /**
         * A null or empty list stores null, so getEducationList then returns null rather than an
         * empty list.
         */
        public void setEducationList(List<EducationInfo> list) {
            if (list == null)
                this.educationHistorys = null;
            else if (1 > list.size())
                this.educationHistorys = null;
            else {
                Gson gson = new Gson();
                this.educationHistorys = gson.toJson(list);
            }
 
        }
 
        
        
        /**
         * Same rules as getEducationList: null on empty text or parse failure.
         */
        public List<WorkInfo> getWorkHistoryList() {
            List<WorkInfo> list = null;
            if (TextUtils.isEmpty(this.workHistorys))
                return list;
            try {
                Gson gson = new Gson();
                String json = this.workHistorys;
                Type type = new TypeToken<List<WorkInfo>>(){}.getType();
                list = gson.fromJson(json, type);
    
            }
            catch (Exception e) {
            }
            return list;
        }
        
        /**
         * A null or empty list stores null, matching setEducationList.
         */
        public void setWorkHistoryList(List<WorkInfo> list) {
            if (list == null)
                this.workHistorys = null;
            else if (1 > list.size())
                this.workHistorys = null;
            else {
                Gson gson = new Gson();
                this.workHistorys = gson.toJson(list);
            }
        }
        
        /**
         * Starts from an empty ArrayList and swaps in a fresh one if parsing throws, so empty or
         * bad text yields an empty list, not null.
         */
        public List<TagInfo> getPersonTagList() {
            List<TagInfo> list = new ArrayList();
            if (TextUtils.isEmpty(this.personTags))
                return list;
            try {
                Gson gson = new Gson();
                String json = this.personTags;
                Type type = new TypeToken<List<TagInfo>>(){}.getType();
                list = gson.fromJson(json, type);
    
            }
            catch (Exception e) {
                list = new ArrayList();
            }
            return list;
        }
  
        /**
         * Unlike the history setters, empty input stores "" rather than null. getPersonTagList
         * treats both the same through TextUtils.isEmpty.
         */
        public void setPersonTagList(List<TagInfo> list) {
            if (list == null)
                this.personTags = "";
            else if (1 > list.size())
                this.personTags = "";
            else {
                Gson gson = new Gson();
                this.personTags = gson.toJson(list);
            }
        }
        
        /**
         * Same rules as getPersonTagList, applied to skillTags.
         */
        public List<TagInfo> getSkillTagList() {
            List<TagInfo> list = new ArrayList();
            if (TextUtils.isEmpty(this.skillTags))
                return list;
            try {
                Gson gson = new Gson();
                String json = this.skillTags;
                Type type = new TypeToken<List<TagInfo>>(){}.getType();
                list = gson.fromJson(json, type);
    
            }
            catch (Exception e) {
                list = new ArrayList();
            }
            return list;            
        }
        
        /**
         * Empty or null input stores "", as setPersonTagList does.
         */
        public void setSkillList(List<TagInfo> list) {
            if (list == null)
                this.skillTags = "";
            else if (1 > list.size())
                this.skillTags = "";
            else {
                Gson gson = new Gson();
                this.skillTags = gson.toJson(list);
            }
            
        }

 
    }

    /**
     * Copies identity, login, counter, timestamp and avatar fields. Profile, mobile, company, job,
     * update flags and infoCompletePercent keep this object's values. A null source does nothing.
     */
    public void assign(UserAccount uc) {
        if (null == uc)
            return;
        this.source = uc.source;
        this.token = uc.token;
        this.userId = uc.userId;
        this.name = uc.name;
        this.anonymousName = uc.anonymousName;
        this.loginAccount = uc.loginAccount;
        this.gender = uc.gender;
        this.age = uc.age;
        this.chatPwd = uc.chatPwd;
        this.is_addme_byall = uc.is_addme_byall;
        this.sysContactCount = uc.sysContactCount;
        this.friendD1Count = uc.friendD1Count;
        this.friendD2Count = uc.friendD2Count;
        this.timeStampGetFriend = uc.timeStampGetFriend;
        this.timeStampGetUserTask = uc.timeStampGetUserTask;
        this.avatarId = uc.avatarId;
    }
    
    /**
     * Resets identity and counters only. Timestamps, avatarId, chatPwd and the cached profile keep
     * their values.
     */
    public void clear() {
        this.source = null;
        this.token = null;
        this.userId = 0;
        this.name = null;
        this.anonymousName = null;
        this.loginAccount = null;
        this.is_addme_byall = true;
        this.gender = 0;
        this.age = 0;
        this.sysContactCount = 0;
        this.friendD1Count = 0;
        this.friendD2Count = 0;
    }
    public void setAvatarId(String avatarId) { //过滤掉"0"和"null"
        // A rejected value leaves the earlier avatarId in place instead of clearing it.
        if ("0".equals(avatarId) || "null".equals(avatarId))
            return;
        this.avatarId = avatarId;
    }
    public void updateAvatarImageView(ImageView avatar) {
        if (null == avatar)
            return;
        Bitmap localAvatarImage = null;
        // The first candidate is the thumbnail named by userId; for example, userId 42 gives
        // ROOT_DIREC + "avatar_thumb42.jpg".
        String localFullFileName = getUserAvatarThumbFileUrl(null);
        File localFile = new File(localFullFileName);
        if (!localFile.exists()) {
            String avatarId = this.avatarId;
            // If avatarId is null or empty, this builds the same userId path again, so the second
            // check finds nothing new.
            localFullFileName = getUserAvatarThumbFileUrl(avatarId);
            localFile = new File(localFullFileName);
        }
        if (localFile.exists()) {
            // decodeFile can return null for a file it cannot read, which sends control on to the
            // network branch below.
            localAvatarImage = BitmapFactory.decodeFile(localFullFileName);
        }
        if (null != localAvatarImage) {
            Log.d(LOGTAG + " setUserAvatarPic 2");
            // Draws the bitmap with a corner radius of 15 and a margin of 0.
            avatar.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(localAvatarImage, 15, 0));
        }
        else {
            // The network fallback takes avatarId from App.ActiveUser(), not from this account.
            // The "0" and "null" filters below match setAvatarId.
            UserAccount account = App.ActiveUser();
            String avatarId = account.avatarId;
            if ("0".equals(avatarId))
                avatarId = null;
            if ("null".equals(avatarId))
                avatarId = null;
            if (!TextUtils.isEmpty(avatarId)) {
                // The server configuration turns the id into a download URL, and ImageLoader
                // fetches it asynchronously into the view.
                String avatarUrl = App.instance.getConfig().serverSetting.getAvatarUrl(avatarId, null);
                ImageLoader.getInstance().displayImage(avatarUrl, avatar, ChaoticUtil.getImageLoaderOption(10));
            }
            else {
                //无头像
                ChaoticUtil.setTextAvatar(avatar, this.name);
            }
        }
    }
    /**
     * Named by userId only, so each user has one camera file that gets overwritten.
     */
    public String getUserAvatarCameraFileUrl()
    {
        return GlobleConsts.ROOT_DIREC + "avatar_camera" + getUserId()  + ".jpg";   
    }
    public String getUserAvatarOriginFileUrl(String avatarId)
    {
        // A null or empty avatarId falls back to the userId name; for example, avatarId "abc"
        // gives ROOT_DIREC + "avatar_originabc.jpg".
        return TextUtils.isEmpty(avatarId) ? GlobleConsts.ROOT_DIREC + "avatar_origin" + getUserId() + ".jpg"
                                        : GlobleConsts.ROOT_DIREC + "avatar_origin" + avatarId + ".jpg";
    }
    public String getUserAvatarThumbFileUrl(String avatarId)
    {
        // Same naming rule as getUserAvatarOriginFileUrl, with the "avatar_thumb" prefix;
        // updateAvatarImageView reads these paths.
        return TextUtils.isEmpty(avatarId) ? GlobleConsts.ROOT_DIREC + "avatar_thumb" + getUserId() + ".jpg"
                                        : GlobleConsts.ROOT_DIREC + "avatar_thumb" + avatarId + ".jpg";   
    }
    public long getUserId() {
        return this.userId;
    }
    
    //return null while local user is empty
    public ProfileInfo getProfile() {
        ProfileInfo info = null;
        if (0 != getUserId()) {
            if (mProfileInfo == null) {
                // Created once and kept even if userId changes later. The ProfileInfo constructor
                // leaves mobileNum as it is.
                mProfileInfo = new ProfileInfo();
            }
            // Each call returns the same instance, so edits made through one caller's reference
            // are seen by all the others.
            info = mProfileInfo;
        }
        return info;
    }
    
    
    /**
     * Inner classes need an enclosing UserAccount instance, so these factories let outside code
     * create them. TagInfo is static and needs none.
     */
    public EducationInfo newEduInfo() {
        return new EducationInfo();
    }
    
    public IndustryInfo newIndustryInfo() {
        return new IndustryInfo();
    }
    
    public TagInfo newTagInfo() {
        return new TagInfo();
    }
    
    public WorkInfo newWorkInfo() {
        return new WorkInfo();
    }
    
    public UserTask newUserTask() {
        return new UserTask();
    }
    
    public UserTask_AddFriend newUserTaskAddFriend() {
        return new UserTask_AddFriend();
    }

    /**
     * Builds a list in tagNameList order, skipping empty names. Each name reuses the srcTagList
     * entry whose n matches; if several match, the last one wins. Otherwise a new TagInfo with
     * only n set is added. Source tags that are not named are dropped. For example, src [A, B] and
     * names ["B", "", "C"] give [the same B, a new C]. Repeated names add the same object twice. A
     * null list throws.
     */
    public List<TagInfo> updateTags(List<TagInfo> srcTagList, List<String> tagNameList) {
        List<TagInfo> taglist = new ArrayList<TagInfo>();
        TagInfo infoSort = null;
        for (int i = 0; i < tagNameList.size(); i++) {
            String sk = tagNameList.get(i);
            if (TextUtils.isEmpty(sk))
                continue;
            infoSort = null;
            for (int j = 0; j < srcTagList.size(); j++) {
                if (sk.equals(srcTagList.get(j).n))
                    infoSort = srcTagList.get(j);
            }
            if (infoSort == null) {
                infoSort = newTagInfo();
                infoSort.n = sk;
            }
            taglist.add(infoSort);
        }
        return taglist;
    }
    
}
