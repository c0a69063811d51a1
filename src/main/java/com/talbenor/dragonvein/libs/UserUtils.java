/*
 * Synchronizes the signed-in user's account with the server through RenmaiClient Thrift calls. It
 * downloads name, company, profile, tags, the avatar image and friend tasks into a UserAccount,
 * and uploads the same data back. Each instance method takes an optional client and, when it is
 * null, creates one for the user, returning quietly if that also fails. Downloads write into the
 * UserAccount and its ProfileInfo, then persist through DVStorage.saveUserProfile2; uploads build
 * Thrift entities from those same fields. Server errors go to client.handleServerError and other
 * Thrift errors are only printed, so callers see no exceptions from these methods.
 */
package com.talbenor.dragonvein.libs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.Log;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserProfileEntity;
import com.talbenor.net.thrift.UserProfileResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;

public class UserUtils {
    /**
     * Prefix put in front of every log line written by this class.
     */
    public static final String LOGTAG = UserUtils.class.getSimpleName();

    /**
     * Static, so one flag is shared by all instances. It is set while submitUserAvatar runs, so a
     * second call arriving meanwhile returns at once instead of uploading the same file again.
     */
    private static boolean mIsSubmitUserAvataring = false; // 是否上传本地用户头像中

    public UserUtils() {

    }

    /**
     * Fetches the avatar named by user.avatarId to the local origin path and derives a 150 by 150
     * thumbnail from it. Returns the result of downloadFile; it is false when the user is null,
     * has no avatarId, or anything throws. The thumbnail is built whenever the large file exists
     * on disk, even if the download reported failure and the file is an earlier copy.
     */
    public boolean downloadUserAvatar(UserAccount user) {
        boolean ret = false;
        if (null != user) {
            Log.d(LOGTAG + " downloadUserAvatar begin:" + user.avatarId);
            if (!TextUtils.isEmpty(user.avatarId)) {
                try {
                    Log.d(LOGTAG + " downloadUserAvatar imgexists");
                    final String avatarLarge = user.getUserAvatarOriginFileUrl(user.avatarId);
                    // The server URL is built from the same avatarId with the "_lg" suffix, while
                    // the local target path comes from the account, so the file lands where
                    // getUserAvatarOriginFileUrl resolves it for this id.
                    String url = App.instance.getConfig().serverSetting
                            .getAvatarUrl(user.avatarId, "_lg");
                    boolean downloaded = App.core.getNet().downloadFile(url, avatarLarge, true);
                    File newAvatarLargeFile = new File(avatarLarge);
                    if (newAvatarLargeFile.exists()) {
                        PhotoUtils photoUtils = new PhotoUtils();
                        final String avatarThumb = user.getUserAvatarThumbFileUrl(user.avatarId);
                        photoUtils.createScaledBitmapFile(avatarLarge, avatarThumb, 150, 150);
                        // Only a hint to the VM after the bitmap work; the returned value does not
                        // depend on it.
                        System.gc();
                    }
                    ret = downloaded;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOGTAG + " downloadUserAvatar end");
                }
            }
        }
        return ret;
    }

    /**
     * Pulls the basic UserEntity for the user's own id and copies name, anonymous name, mobile,
     * job title, company, avatar id and friend limit into the account, plus work area and industry
     * into the profile, then saves. A null entity leaves the account untouched and unsaved.
     */
    public void downloadUserInfos(RenmaiClient client, UserAccount user) {

        if (null == user) {
            // nothing to do
            return;
        }

        Log.d(LOGTAG + " downloadUserInfos begin " + user.getUserId());

        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }

        try {

            UserEntity entity = client.GetInfo(user.getUserId());
            if (null != entity) {
                user.name = entity.getUserName();
                user.anonymousName = entity.getAnonymousName();
                user.mobileNum = entity.getMobileNumber();
                user.jobTitle = entity.getJobTitle();
                user.companyName = entity.getCompanyName();
                Log.d(LOGTAG + " downloadUserInfos company: " + user.companyName + " _ " + user.jobTitle);
                // The avatar id stored here is what downloadUserAvatar later reads to build both
                // the server URL and the local file paths.
                user.setAvatarId(entity.getAvatarID());

                // push and contact access limit
                if (ENUM_FRIEND_LEVEL.ALL_20 == entity.FriendLimit) { // 允许来自陌生人好友请求
                    user.is_addme_byall = true;
                } else {
                    user.is_addme_byall = false;
                }
                // is_addme_byall, set just above, is true only for ALL_20; every other level,
                // including a null FriendLimit, makes it false, while friendLimitMode keeps the
                // exact level received.
                user.friendLimitMode = entity.FriendLimit;

                UserAccount.ProfileInfo userProfile = user.getProfile();
                // user profile
                if (null != userProfile) {
                    // location
                    userProfile.workLocationId = entity.getWorkArea();
                    // industry work
                    if (!TextUtils.isEmpty(entity.getIndustryID())) {
                        // IndustryID carries a JSON object with industryId, industryName, workId
                        // and workName, the same shape uploadUserInfos writes from an
                        // IndustryInfo. A parse failure is printed and leaves those four profile
                        // fields as they were; the display name below is still copied.
                        try {
                            Gson gson = new Gson();
                            UserAccount.IndustryInfo industryInfo = gson.fromJson(
                                    entity.getIndustryID(),
                                    new TypeToken<UserAccount.IndustryInfo>() {
                                    }.getType());
                            userProfile.industryId = industryInfo.industryId;
                            userProfile.industryName = industryInfo.industryName;
                            userProfile.workFieldId = industryInfo.workId;
                            userProfile.workFieldName = industryInfo.workName;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Copied even when IndustryID is empty; uploadUserInfos builds this display
                    // name from industry and work field joined by a slash.
                    userProfile.industryDisplayName = entity.getIndustryName();
                }
                // save to DVStorage
                DVStorage.saveUserProfile2(user);
            }
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
        Log.d(LOGTAG + " downloadUserInfos end");
    }

    /**
     * Reads the profile with GetProfile called with 0L rather than the user's id, and copies
     * gender, birthday, work day, school, email, QQ, Weixin and the education and work history
     * JSON. Returns without saving when the response is null, IsExist is false, or Profile is
     * null.
     */
    public void downloadUserProfiles(RenmaiClient client, UserAccount user) {

        if (null == user) {
            // nothing to do
            return;
        }

        Log.d(LOGTAG + " downloadUserProfiles begin " + user.getUserId());

        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }

        try {

            UserProfileResp resp = client.GetProfile(0L);
            if (null == resp) {
                return;
            }

            // When the server reports no profile, the local profile is kept as it is and nothing
            // is saved.
            if (!resp.IsExist) {
                Log.d(LOGTAG + " downloadUserProfiles not exists ");
                return;
            }
            // get user profile
            if (null != resp.Profile) {
                user.gender = resp.Profile.getGender();

                UserAccount.ProfileInfo userProfile = user.getProfile();
                // user profile
                if (null != userProfile) {
                    userProfile.birthday = resp.Profile.getBirthDay();
                    // The next lines set workAddress from workLocationId, which only
                    // downloadUserInfos fills from the server's work area; if that has not run
                    // first, an older local value is copied instead.
                    userProfile.workday = resp.Profile.getWorkDay();
                    // location
                    userProfile.workAddress = userProfile.workLocationId;
                    // School info
                    userProfile.schoolId = resp.Profile.getSchoolID();
                    userProfile.email = resp.Profile.getEmail();
                    userProfile.qq = resp.Profile.getQQ();
                    userProfile.weixin = resp.Profile.getWeixin();
                    Log.d(LOGTAG + " downloadUserProfiles " + userProfile.toString());

                    // History lists stay as the raw JSON strings from the server, and
                    // uploadUserProfiles sends them back in the same form.
                    userProfile.educationHistorys = resp.Profile.getEducationsJson();
                    userProfile.workHistorys = resp.Profile.getWorksJson();
                }
                // save to DVStorage
                DVStorage.saveUserProfile2(user);
            }
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }

        Log.d(LOGTAG + " downloadUserProfiles end");
    }

    /**
     * Fetches personal and skill tags, each a map from tag name to a count, turns every entry into
     * a TagInfo with n as the name and c as the count, stores both lists on the profile and saves
     * the account.
     */
    public void downloadUserTags(RenmaiClient client, UserAccount user) {
        if (null == user) {
            // nothing to do
            return;
        }
        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }
        try {
            Log.d(LOGTAG + " downloadUserTags begin");

            TagEntity tag_entity = client.GetTags(user.getUserId());

            if (null != tag_entity) {
                UserAccount.ProfileInfo userProfile = user.getProfile();
                // set user profile's tags
                // person tags
                List<UserAccount.TagInfo> list = new ArrayList<UserAccount.TagInfo>();
                // Each tag group has its own try, so a failure in the personal group, for example
                // a null map, is printed and the skill tags are still processed.
                try {
                    Map<String, Integer> userPersonTags = tag_entity.getPersonal();
                    Log.d(LOGTAG + " downloadUserTags persontags:" + userPersonTags.toString());
                    // Example: a map entry "java" to 3 becomes one TagInfo with n "java" and c 3.
                    for (Map.Entry<String, Integer> tagSetEntry : userPersonTags.entrySet()) {
                        UserAccount.TagInfo info = user.newTagInfo();
                        info.n = tagSetEntry.getKey();
                        info.c = tagSetEntry.getValue();
                        list.add(info);
                    }
                    // save list
                    userProfile.setPersonTagList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // skill tags
                try {
                    list.clear();
                    Map<String, Integer> userSkillTags = tag_entity.getSkills();
                    Log.d(LOGTAG + " downloadUserTags skilltags:" + userSkillTags.toString());
                    for (Map.Entry<String, Integer> tagSetEntry : userSkillTags.entrySet()) {
                        UserAccount.TagInfo info = user.newTagInfo();
                        info.n = tagSetEntry.getKey();
                        info.c = tagSetEntry.getValue();
                        list.add(info);
                    }
                    userProfile.setSkillList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // save to DVStorage
                DVStorage.saveUserProfile2(user);
            }
            Log.d(LOGTAG + " downloadUserTags end");
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lookup key for a friend task from the asking and answering user ids; for ask 12
     * and answer 34 it is "12_34". getUserTasksFromServer uses it both to look up an existing task
     * before creating one and as the stored key.
     */
    public static String getFriendTaskKey(FriendTaskEntity entity) {
        return entity.getAskUserID() + "_" + entity.getAnswerUserID();
    }

    /**
     * Copies each field of a FriendTaskEntity into an add-friend task, turning the three enum
     * fields into their int values; those enums must be non-null, or getValue throws.
     */
    public static void friendTaskToUserTask(UserAccount.UserTask_AddFriend userTask,
            FriendTaskEntity entity) {
        userTask.askUserId = entity.getAskUserID();
        userTask.answerUserId = entity.getAnswerUserID();
        userTask.askMsg = entity.getAskMsg();
        userTask.answerFriendLevel = entity.getAnswerFriendLevel().getValue();
        userTask.state = entity.getState().getValue();
        userTask.createTime = entity.getCreateTime();
        userTask.updateTime = entity.getUpdateTime();
        userTask.rejectMsg = entity.getRejectMsg();
        userTask.askFriendLevel = entity.getAskFriendLevel().getValue();
    }

    /**
     * Fetches friend tasks changed since user.timeStampGetUserTask, updates or creates a matching
     * UserTask for each, advances the timestamp, and loads contact info for the other party.
     * Nothing is processed if the server returns null or the user manager has no task list.
     */
    public void getUserTasksFromServer(RenmaiClient client, UserAccount user) {
        Log.d(LOGTAG + " getFriendTasksFromServer begin account:" + user.getUserId());
        if (null == user) {
            // nothing to do
            return;
        }
        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }
        try {

            List<FriendTaskEntity> find_friend_task = client
                    .ListValidFriendTask(user.timeStampGetUserTask);
            if (find_friend_task != null) {
                final Gson gson = new Gson();

                List<UserAccount.UserTask> allUserTask = App.core.getUserManager()
                        .getUserTasks();
                if (allUserTask != null) {
                    // One scratch object is reused for every entity. It is serialized into
                    // userTask.taskData right after being filled, so each task stores a snapshot
                    // taken before the next entity overwrites it.
                    UserAccount.UserTask_AddFriend taskData = App.ActiveUser()
                            .newUserTaskAddFriend();
                    FriendUtils friendUtils = new FriendUtils();

                    for (int i = 0; i < find_friend_task.size(); i++) {
                        // The per-entity try lets one malformed task be printed and skipped while
                        // the rest are still handled.
                        try {
                            FriendTaskEntity entity = find_friend_task.get(i);
                            Log.d(LOGTAG + " getFriendTasks: " + entity.toString());
                            String taskKey = getFriendTaskKey(entity);
                            UserAccount.UserTask userTask = App.core.getUserManager()
                                    .getUserTask(taskKey);
                            // A task with no match is appended to the list returned by
                            // getUserTasks; its key, type and data are filled below, the same as
                            // for an existing task.
                            if (userTask == null) {
                                userTask = user.newUserTask();
                                allUserTask.add(userTask);
                            }
                            // convert
                            friendTaskToUserTask(taskData, entity);
                            // The timestamp becomes the largest create or update time seen so far.
                            // With a stamp of 100 and a task created at 150 and updated at 180, it
                            // ends at 180, so the next call asks only for later changes.
                            if (taskData.createTime > user.timeStampGetUserTask) {
                                user.timeStampGetUserTask = taskData.createTime;
                            }
                            if (taskData.updateTime > user.timeStampGetUserTask) {
                                user.timeStampGetUserTask = taskData.updateTime;
                            }
                            // fill userTask as an add-friend task
                            userTask.key = taskKey;
                            userTask.taskType = 1;
                            userTask.taskData = gson.toJson(taskData);
                            // get contact info
                            // try to load ask user
                            if ((0 != taskData.askUserId) &&
                                    (user.getUserId() != taskData.askUserId)) { // not self
                                // Only real, other users are loaded: an id of 0 or the account's
                                // own id is skipped, and a null from checkOutContact skips the
                                // server fetch.
                                Contact ask_contact = App.core.getContactManager()
                                        .checkOutContact(taskData.askUserId);
                                if (null != ask_contact) {
                                    friendUtils.getFriendInfoFromServer(client, user,
                                            ask_contact.getUserId());
                                }
                            }
                            // try to load answer user
                            if ((0 != taskData.answerUserId) &&
                                    (user.getUserId() != taskData.answerUserId)) { // not self
                                Contact answer_contact = App.core.getContactManager()
                                        .checkOutContact(taskData.answerUserId);
                                if (null != answer_contact) {
                                    friendUtils.getFriendInfoFromServer(client, user,
                                            answer_contact.getUserId());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
        Log.d(LOGTAG + " getFriendTasksFromServer end");
    }

    /**
     * Uploads a locally chosen avatar when userAvatarNeedUpdate is set. The pending file sits at
     * the origin path computed with a null id. After a successful upload the account takes the
     * returned id, the file is renamed to that id's path, and the flag is cleared and saved. A
     * failed upload leaves the flag set, so a later call tries again.
     */
    public void submitUserAvatar(RenmaiClient client, UserAccount user) {
        if (mIsSubmitUserAvataring) {
            return;
        }
        // The finally block resets this flag on every exit, including the early return when the
        // file is missing.
        mIsSubmitUserAvataring = true;
        try {

            // 如果有新头像需要提交
            if (user.userAvatarNeedUpdate) {
                // origin avatar file path
                String avatarFullName = user.getUserAvatarOriginFileUrl(null);
                File avatarFile = new File(avatarFullName);
                // A missing file means there is nothing to send, so the flag is cleared and saved
                // rather than kept for later calls.
                if (!avatarFile.exists()) {
                    // clear flag: no file exists
                    user.userAvatarNeedUpdate = false;
                    DVStorage.saveUserProfile2(user);
                    return;
                }
                try {
                    // The upload is timed in milliseconds and reported to analytics as the value
                    // of event "2009" whatever the outcome, since uploadUserAvatar catches its own
                    // errors and returns an empty id.
                    long beginMS = System.currentTimeMillis();
                    String avatarid = uploadUserAvatar(client, user, avatarFullName);
                    long endMS = System.currentTimeMillis();
                    int eliminate = (int) (endMS - beginMS);
                    App.core.getAnalysisManager();
                    // report upload duration
                    AnalysisManager.addEventValue(App.instance, "2009", null, eliminate);
                    Log.d(LOGTAG + " upload avartar end:" + avatarid);
                    if (!TextUtils.isEmpty(avatarid)) {
                        // set avatarId
                        user.setAvatarId(avatarid);
                        // rename avatar file
                        String newAvatarPath = user.getUserAvatarOriginFileUrl(avatarid);
                        File newAvatarFile = new File(newAvatarPath);
                        avatarFile.renameTo(newAvatarFile);
                        // clear flag:
                        user.userAvatarNeedUpdate = false;
                        DVStorage.saveUserProfile2(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            mIsSubmitUserAvataring = false;
        }
    }

    /**
     * Reads the whole file into a byte array sized by its length, sends it with UploadAvatar and
     * returns the server's avatar id. Returns an empty string when the user is null, the file is
     * absent, no client can be made, or any read or Thrift error occurs. On a non-empty id it also
     * asks the user manager to refresh the profile completion percent over the same client.
     */
    private String uploadUserAvatar(RenmaiClient client, UserAccount user, String fileName) {
        Log.d(LOGTAG + " uploadUserAvatar " + fileName);
        String ret = "";
        if (null != user) {
            File imgFile = new File(fileName);
            if (imgFile.exists()) {
                try {

                    FileInputStream fis = new FileInputStream(imgFile);
                    byte[] data = new byte[(int) imgFile.length()];
                    fis.read(data);
                    fis.close();
                    if (null == client) {
                        client = App.core.getNet().CreateRenmaiClient(user);
                    }
                    if (null == client) {
                        return ret;
                    }

                    ByteBuffer bytesAvartar = ByteBuffer.wrap(data);
                    Log.d(LOGTAG + " do uploadUserAvatar ");
                    ret = client.UploadAvatar(bytesAvartar);
                    if (!TextUtils.isEmpty(ret)) {
                        // get user profile complete percent
                        App.core.getUserManager().syncRefreshUserInfoCompletePercent(client, user);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ServerError e) {
                    client.handleServerError(e);
                    e.printStackTrace();
                } catch (TException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Sends name, mobile, job title, company, friend limit and, when a profile exists, industry,
     * work area and industry display name via UpdateInfo. Without a profile the entity is still
     * sent with only the basic fields.
     */
    public void uploadUserInfos(RenmaiClient client, UserAccount user) {
        if (null == user) {
            // nothing to do
            return;
        }

        Log.d(LOGTAG + " uploadUserInfos begin " + user.getUserId());

        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }

        try {
            // serialize user info to UserEntity
            final UserEntity userEntity = new UserEntity();
            userEntity.setUserName(user.name);
            userEntity.setMobileNumber(user.mobileNum);
            Log.d(LOGTAG + "uploadUserProfiles jobtitle:" + user.jobTitle);
            userEntity.setJobTitle(user.jobTitle);
            userEntity.setCompanyName(user.companyName);

            // push and contact access limit
            userEntity.FriendLimit = ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30;
            // Only two levels are sent: ALL_20 when is_addme_byall is set, otherwise
            // FRIEND_OF_FRIEND_30. Any other level held in friendLimitMode is therefore not sent
            // back.
            if (user.is_addme_byall) { // 允许来自陌生人好友请求
                userEntity.FriendLimit = ENUM_FRIEND_LEVEL.ALL_20;
            }

            // user profile.
            UserAccount.ProfileInfo userProfile = user.getProfile();
            if (null != userProfile) {
                Gson gson = new Gson();
                // industry work
                UserAccount.IndustryInfo industryInfo = user.newIndustryInfo();
                // IndustryID is sent as the JSON of an IndustryInfo, which downloadUserInfos
                // parses again. When industryName is empty, an empty string is sent instead, and
                // downloadUserInfos skips parsing on reading it back.
                if (!TextUtils.isEmpty(userProfile.industryName)) {

                    industryInfo.industryId = userProfile.industryId;
                    industryInfo.industryName = userProfile.industryName;
                    industryInfo.workId = userProfile.workFieldId;
                    industryInfo.workName = userProfile.workFieldName;
                    userEntity.setIndustryID(gson.toJson(industryInfo));// industry
                } else {
                    userEntity.setIndustryID("");// industry
                }
                // The work area comes from workAddress, the field downloadUserProfiles fills from
                // workLocationId.
                userEntity.setWorkArea(userProfile.workAddress);

                // The display name is the industry alone, or industry and work field joined by a
                // slash; "IT" with "Mobile" gives "IT/Mobile".
                if (TextUtils.isEmpty(userProfile.workFieldName)) {
                    userEntity.setIndustryName(userProfile.industryName);
                } else {
                    // user display
                    userEntity.setIndustryName(userProfile.industryName + "/"
                            + userProfile.workFieldName);
                }
            } else {
                Log.d(LOGTAG + "uploadUserProfiles null");

            }
            client.UpdateInfo(userEntity);
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }

        Log.d(LOGTAG + " uploadUserInfos end");
    }

    /**
     * Builds a UserProfileEntity with gender and, if the profile exists, birthday, work day,
     * school, email, QQ, Weixin and the work and education JSON, then sends it with UpdateProfile.
     * With no profile only gender is set.
     */
    public void uploadUserProfiles(RenmaiClient client, UserAccount user) {
        Log.d(LOGTAG + " uploadUserProfiles begin");
        if (null == user) {
            // nothing to do
            return;
        }

        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }

        try {

            final UserProfileEntity userEntity = new UserProfileEntity();
            // user profile
            userEntity.setGender(user.gender);
            UserAccount.ProfileInfo userProfile = user.getProfile();
            if (null != userProfile) {
                userEntity.setBirthDay(userProfile.birthday);
                userEntity.setWorkDay(userProfile.workday);
                // School info
                userEntity.setSchoolID(userProfile.schoolId);
                userEntity.setEmail(userProfile.email);
                userEntity.setQQ(userProfile.qq);
                userEntity.setWeixin(userProfile.weixin);

                userEntity.setWorksJson(userProfile.workHistorys);
                userEntity.setEducationsJson(userProfile.educationHistorys);
            }
            Log.d(LOGTAG + " uploadUserProfiles ready");
            client.UpdateProfile(userEntity);
            Log.d(LOGTAG + " uploadUserProfiles go");
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
        Log.d(LOGTAG + " uploadUserProfiles end");
    }

    /**
     * Sends personal tags with ReplaceTags and skill tags with ReplaceSkills, each as a set of
     * non-empty tag names; the counts held in TagInfo.c are not sent. Returns before any call when
     * the user or the profile is null.
     */
    public void uploadUserTags(RenmaiClient client, UserAccount user) {
        Log.d(LOGTAG + " uploadUserTags begin 1");

        if (null == user) {
            // nothing to do
            return;
        }

        UserAccount.ProfileInfo myProfile = user.getProfile();
        if (null == myProfile) {
            return;
        }

        if (null == client) { // 如果没有就创建一个
            client = App.core.getNet().CreateRenmaiClient(user);
            if (null == client) {
                return;
            }
        }

        try {
            Log.d(LOGTAG + " uploadUserTags begin 2");
            // update personal tags
            List<UserAccount.TagInfo> personTags = myProfile.getPersonTagList();

            Set<String> set = null;
            // A null list skips this call entirely, while an empty list sends an empty set. Names
            // are deduplicated and blanks dropped: "a", "", "a", "b" becomes the set of "a" and
            // "b".
            if (null != personTags) {
                set = new HashSet<String>();
                for (int i = 0; i < personTags.size(); i++) {
                    UserAccount.TagInfo tagInfo = personTags.get(i);
                    if (!TextUtils.isEmpty(tagInfo.n)) {
                        set.add(tagInfo.n);
                    }
                }
                // upload personal tags
                Log.d(LOGTAG + " upload person tags: " + set.toString());
                client.ReplaceTags(set);
            }

            // update skill tags
            List<UserAccount.TagInfo> skillTags = myProfile.getSkillTagList();
            // Runs only after ReplaceTags returns; if that throws, control jumps to the catch and
            // skills are not sent in this call.
            if (null != skillTags) {
                set = new HashSet<String>();
                for (int i = 0; i < skillTags.size(); i++) {
                    UserAccount.TagInfo tagInfo = skillTags.get(i);
                    if (!TextUtils.isEmpty(tagInfo.n)) {
                        set.add(tagInfo.n);
                    }
                }
                // upload skill tags
                Log.d(LOGTAG + " upload skill tags: " + set.toString());
                client.ReplaceSkills(set);
            }

            Log.d(LOGTAG + "uploadUserTags end");
        } catch (ServerError e) {
            e.printStackTrace();
            client.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers the add-friend request from addfriend_user_id with the given level, task state and
     * reason, returning the updated task from the server. Returns null when no client can be made
     * or any exception occurs, and unlike the other methods it does not pass a ServerError to
     * handleServerError.
     */
    public FriendTaskEntity updateAddFriendRequest(RenmaiClient client, UserAccount user,
            long addfriend_user_id,
            ENUM_FRIEND_LEVEL agree, ENUM_FRIEND_TASK_STATE RESULT, String reason) {
        // If no client specified
        if (null == client) {
            client = App.core.getNet().CreateRenmaiClient(user);
        }

        FriendTaskEntity result = null;
        // As long as got the client object
        try {
            if (null == client) {
                return result;
            }
            result = client.AnswerFriendTask(addfriend_user_id, agree, RESULT, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
