/*
 * Exposes the app's remote calls (device, contacts, passport, keys, friends, content, images, tags
 * and users) through one object that implements each Thrift service interface and forwards calls
 * to the client returned by the matching inherited factory getter. The constructor first hands
 * server settings and device and user identifiers to the factory. Most wrappers log a start marker
 * at info level, make the remote call, and on failure log a warning and rethrow, so failures reach
 * callers as ServerError or TException. The static handleServerError turns three authentication
 * error codes into a toast, an analytics event and a logout broadcast. UploadImage adds an
 * existence check before sending bytes.
 */
package com.talbenor.net;

import android.util.Log;

import com.talbenor.dragonvein.App;
import com.talbenor.net.thrift.ContactEntity;
import com.talbenor.net.thrift.ContactResp;
import com.talbenor.net.thrift.ContactService;
import com.talbenor.net.thrift.ContentService;
import com.talbenor.net.thrift.DeviceRegResp;
import com.talbenor.net.thrift.DeviceService;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.FeedResp;
import com.talbenor.net.thrift.FriendListResp;
import com.talbenor.net.thrift.FriendService;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.ImgService;
import com.talbenor.net.thrift.KeyListResp;
import com.talbenor.net.thrift.KeyResp;
import com.talbenor.net.thrift.KeyService;
import com.talbenor.net.thrift.MobileLoginResp;
import com.talbenor.net.thrift.PassportService;
import com.talbenor.net.thrift.PostCommentResp;
import com.talbenor.net.thrift.PostFeedResp;
import com.talbenor.net.thrift.SendRegCodeResp;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;
import com.talbenor.net.thrift.TagService;
import com.talbenor.net.thrift.UserConfigResp;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserProfileEntity;
import com.talbenor.net.thrift.UserProfileResp;
import com.talbenor.net.thrift.UserService;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;

/**
 * Extending the factory gives every method here access to the per-service getters, and
 * implementing all nine Iface interfaces lets one instance be used wherever any of those services
 * is expected.
 */
public class RenmaiClient extends RenmaiServiceFactory implements DeviceService.Iface, ContactService.Iface, 
PassportService.Iface, KeyService.Iface, FriendService.Iface, ContentService.Iface, ImgService.Iface, 
TagService.Iface, UserService.Iface {

    /**
     * Tag for every Log call in this class; getSimpleName yields the name without its package, so
     * entries appear under RenmaiClient.
     */
    private static String LOGTAG = RenmaiClient.class.getSimpleName();

    /**
     * Reacts only to codes 40101, 40102 and 40103, and each of them gets identical handling; a
     * null argument or any other code returns without effect. For example, a ServerError with Code
     * 40102 shows the re-login toast, records analytics event "10704" and, if a user is active,
     * broadcasts the logout request, while Code 50000 does nothing. The wrappers below never call
     * it, so code that catches their ServerError must pass it here itself.
     */
    public static void handleServerError(ServerError se) {
        if (se != null) {
            if (40101 == se.Code) {
                // The toast tells the user that the authentication information is no longer valid
                // and asks them to log in again.
                App.showToast("用户认证信息失效,请重新登录");
                App.core.getAnalysisManager().addEvent(App.instance,
            			"10704");
                // The logout request is broadcast only when an active user exists, so no logout is
                // requested when nobody is logged in; the toast and the analytics event still
                // happen either way.
                if (App.ActiveUser() != null) {
                	App.instance.sendBroadcast("com.user.request.logout", null);
                }
            } else if (40102 == se.Code) {
                App.showToast("用户认证信息失效,请重新登录");
                App.core.getAnalysisManager().addEvent(App.instance, 
                		"10704");
                if (App.ActiveUser() != null) {
                	App.instance.sendBroadcast("com.user.request.logout", null);
                }
            } else if (40103 == se.Code) {
                App.showToast("用户认证信息失效,请重新登录");
                App.core.getAnalysisManager().addEvent(App.instance, 
                		"10704");
                if (App.ActiveUser() != null) {
                	App.instance.sendBroadcast("com.user.request.logout", null);
                }
            }
        }
    }

    /**
     * Stores nothing itself; the server settings, device identifiers, channel, user id and log
     * flag all go to the factory through setContext before any wrapper can be called on the new
     * instance.
     */
    public RenmaiClient(ServerSettings servers, String imei, String mac,
            String androidId, String channel, String userId, boolean enableLog) {
        super.setContext(servers, imei, mac, androidId, channel, userId,
                enableLog);
    }

    /**
     * Writes at info level under LOGTAG and is used only for the start-of-call markers, while
     * failures are written at warning level through Log.w directly.
     */
    private static void PrintLog(String str) {
        Log.i(LOGTAG, str);
    }

    /**
     * Forwards all four arguments unchanged to the friend service and returns its
     * FriendTaskEntity. The try block and the three catch clauses below form the pattern that
     * almost every wrapper in this class repeats.
     */
    @Override
    public FriendTaskEntity AnswerFriendTask(long otherUserId,
            ENUM_FRIEND_LEVEL newFriendType, ENUM_FRIEND_TASK_STATE taskState,
            String remark) throws ServerError, TException {
        // The getter call sits inside the try, so a failure while obtaining the client is logged
        // and converted exactly like a failure of the remote call itself.
        try {
            PrintLog("Start AnswerFriendTask");
            return getFriendService().AnswerFriendTask(otherUserId,
                    newFriendType, taskState, remark);
        } catch (ServerError e2) {
            // ServerError is caught before TException because Thrift-generated exceptions extend
            // TException; in the other order this clause would be unreachable and the class would
            // not compile. It is rethrown unchanged, so its Code is still available to
            // handleServerError.
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            // Transport and protocol failures from Thrift keep their original type and stack
            // trace.
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            // Any other exception, such as a runtime exception thrown inside the client, is
            // wrapped so that it fits the declared throws clause, and the original is kept as the
            // cause.
            throw new TException(e);
        }
    }

    /**
     * Unlike the other wrappers, this one writes no start marker, so a call leaves a log entry
     * only when it fails; the new id comes straight from the content service.
     */
    @Override
    public int CreateFeedID() throws ServerError, TException {
        try {
            return getContentService().CreateFeedID();
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * The third parameter, enableLog, is a String and is passed as the service's third argument.
     * favorTags is sent as given, and nothing here checks it for null or empty.
     */
    @Override
    public FriendTaskEntity CreateFriendTask(long otherUserId,
            ENUM_FRIEND_LEVEL newFriendType, String enableLog,
            List<Long> favorTags) throws ServerError, TException {
        try {
            PrintLog("Start CreateFriendTask");
            return getFriendService().CreateFriendTask(otherUserId,
                    newFriendType, enableLog, favorTags);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Forwards the nine tag fields, including tagType as a short and the addToList flag, in the
     * order the service expects, and returns the int that the service produces.
     */
    @Override
    public int CreateTag(long otherUserId, String tagValue, short tagType,
            String color, String tagName, String pinYin, String pinYin2,
            String remark, boolean addToList) throws ServerError, TException {
        try {
            PrintLog("Start CreateTag");
            return getTagService().CreateTag(otherUserId, tagValue, tagType,
                    color, tagName, pinYin, pinYin2, remark, addToList);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Same as CreateTag, except that the target is identified by a mobile number string instead of
     * a numeric user id.
     */
    @Override
    public int CreateTagForMobile(String otherMobile, String tagValue,
            short tagType, String color, String tagName, String pinYin,
            String pinYin2, String remark, boolean addToList)
            throws ServerError, TException {
        try {
            PrintLog("Start CreateTagForMobile");
            return getTagService().CreateTagForMobile(otherMobile, tagValue,
                    tagType, color, tagName, pinYin, pinYin2, remark, addToList);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * A void call, so success is signalled only by returning without an exception.
     */
    @Override
    public void DeleteComment(int commentId) throws ServerError, TException {
        try {
            PrintLog("Start DeleteComment");
            getContentService().DeleteComment(commentId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * As with DeleteComment, the id is an int and nothing is returned; any failure reaches the
     * caller as one of the two declared exception types.
     */
    @Override
    public void DeleteFeed(int feedId) throws ServerError, TException {
        try {
            PrintLog("Start DeleteFeed");
            getContentService().DeleteFeed(feedId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Takes no arguments and returns the contact service's ContactResp as received; UploadContacts
     * below returns the same response type.
     */
    @Override
    public ContactResp DownloadContacts() throws ServerError, TException {
        try {
            PrintLog("Start DownloadContacts");
            return getContactService().DownloadContacts();
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    @Override
    public PostFeedResp FowardFeed(int feedId) throws ServerError, TException {
        try {
            PrintLog("Start FowardFeed");
            return getContentService().FowardFeed(feedId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Routes the int feed id to the content service and returns its FeedResp unmodified.
     */
    @Override
    public FeedResp GetFeedDetail(int feedId) throws ServerError, TException {
        try {
            PrintLog("Start GetFeedDetail");
            return getContentService().GetFeedDetail(feedId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Single-user lookup; to fetch several users in one call, GetInfos sends a set of ids instead.
     */
    @Override
    public UserEntity GetInfo(long otherUserId) throws ServerError, TException {
        try {
            PrintLog("Start GetInfo");
            return getUserService().GetInfo(otherUserId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Returns the int computed by the user service; no range check is applied to it here.
     */
    @Override
    public int GetInfoCompletePercent() throws ServerError, TException {
        try {
            PrintLog("Start GetInfoCompletePercent");
            return getUserService().GetInfoCompletePercent();
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Passes the id set through and returns the service's map keyed by user id; because the
     * request is a Set, it cannot contain the same id twice.
     */
    @Override
    public Map<Long, UserEntity> GetInfos(Set<Long> otherUserIds)
            throws ServerError, TException {
        try {
            PrintLog("Start GetInfos");
            return getUserService().GetInfos(otherUserIds);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Forwards baseKey, minKey and maxKey to the key service in that order; GetKeyList below takes
     * a single minKey and no maxKey.
     */
    @Override
    public KeyResp GetKey(String baseKey, String minKey, String maxKey)
            throws ServerError, TException {
        try {
            PrintLog("Start GetKey");
            return getKeyService().GetKey(baseKey, minKey, maxKey);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Adds a uid and the binRule flag to the request, and all four values reach the key service
     * unchanged.
     */
    @Override
    public KeyListResp GetKeyList(String baseKey, long uid, boolean binRule,
            String minKey) throws ServerError, TException {
        try {
            PrintLog("Start GetKeyList");
            return getKeyService().GetKeyList(baseKey, uid, binRule, minKey);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * count is a short, so no value above 32767 can be requested. otherUserId, feedType,
     * bloomState and maxFeedID are forwarded exactly as given.
     */
    @Override
    public FeedListResp GetMyFeeds(long otherUserId, short feedType,
            long bloomState, int maxFeedID, short count)
            throws ServerError, TException {
        try {
            PrintLog("Start GetMyFeeds");
            return getContentService().GetMyFeeds(otherUserId, feedType,
                    bloomState, maxFeedID, count);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Takes an explicit userId and returns the user service's UserProfileResp; UpdateProfile below
     * sends a UserProfileEntity back.
     */
    @Override
    public UserProfileResp GetProfile(long userId) throws ServerError,
            TException {
        try {
            PrintLog("Start GetProfile");
            return getUserService().GetProfile(userId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Returns a single TagEntity for the given user, straight from the tag service.
     */
    @Override
    public TagEntity GetTags(long otherUserId) throws ServerError, TException {
        try {
            PrintLog("Start GetTags");
            return getTagService().GetTags(otherUserId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Reads the configuration for userId; SetUserConfig below writes one as a String and returns a
     * long.
     */
    @Override
    public UserConfigResp GetUserConfig(long userId) throws ServerError,
            TException {
        try {
            PrintLog("Start GetUserConfig");
            return getUserService().GetUserConfig(userId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    @Override
    public boolean IsImageExist(String imgKey) throws ServerError, TException {
        return false;
    }

    /**
     * Forwards all seven parameters in declaration order, including the boolean tagType, the short
     * channel and the ENUM_FRIEND_LEVEL favorType, to the content service.
     */
    @Override
    public FeedListResp ListFeeds(long otherUserId, boolean tagType, int count,
            short channel, ENUM_FRIEND_LEVEL favorType, String filter,
            String feedID) throws ServerError, TException {
        try {
            PrintLog("Start ListFeeds");
            return getContentService().ListFeeds(otherUserId, tagType, count,
                    channel, favorType, filter, feedID);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Takes no arguments and returns the friend service's list as received.
     */
    @Override
    public List<FriendTaskEntity> ListFriendTaskHistory() throws ServerError,
            TException {
        try {
            PrintLog("Start ListFriendTaskHistory");
            return getFriendService().ListFriendTaskHistory();
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends a map from user id to a long value and returns a map of UserEntity objects keyed by
     * user id from the user service.
     */
    @Override
    public Map<Long, UserEntity> ListUpdateUsers(Map<Long, Long> timeStampMap)
            throws ServerError, TException {
        try {
            PrintLog("Start ListUpdateUsers");
            return getUserService().ListUpdateUsers(timeStampMap);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Unlike ListFriendTaskHistory, this takes an otherUserId and forwards it to the friend
     * service.
     */
    @Override
    public List<FriendTaskEntity> ListValidFriendTask(long otherUserId)
            throws ServerError, TException {
        try {
            PrintLog("Start ListValidFriendTask");
            return getFriendService().ListValidFriendTask(otherUserId);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * The mobile number and password are forwarded as given; only the start marker is logged,
     * never the arguments.
     */
    @Override
    public MobileLoginResp Login(String mobile, String pwd)
            throws ServerError, TException {
        try {
            PrintLog("Start Login");
            return getPassportService().Login(mobile, pwd);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the comment text with the int feed id and returns the service's PostCommentResp.
     */
    @Override
    public PostCommentResp PostComment(int feedId, String cmtContent)
            throws ServerError, TException {
        try {
            PrintLog("Start PostComment");
            return getContentService().PostComment(feedId, cmtContent);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * feedType here is a String, whereas GetMyFeeds takes a short. images is a list of strings
     * that is passed through unchanged.
     */
    @Override
    public PostFeedResp PostFeed(String feedType, String title,
            List<String> images) throws ServerError, TException {
        try {
            PrintLog("Start PostFeed");
            return getContentService().PostFeed(feedType, title, images);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Forwards the boolean isPraised together with the feed id; because the method is void,
     * returning without an exception is the only sign that the call went through.
     */
    @Override
    public void PraiseFeed(int feedId, boolean isPraised) throws ServerError,
            TException {
        try {
            PrintLog("Start PraiseFeed");
            getContentService().PraiseFeed(feedId, isPraised);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Six registration fields reach the passport service in order. The catch variables have
     * different names here, but the handling is the same as in the other wrappers.
     */
    @Override
    public MobileLoginResp Reg(String mobile, String regCode, String pwd,
            String name, String source, String invitationCode)
            throws ServerError, TException {
        try {
            PrintLog("Start Reg");
            return getPassportService().Reg(mobile, regCode, pwd, name, source, invitationCode);
        } catch (ServerError se) {
            Log.w(LOGTAG, se.toString());
            throw se;
        } catch (TException e) {
            Log.w(LOGTAG, e.toString());
            throw e;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends eleven device descriptors supplied by the caller. These are passed separately from the
     * imei, mac, androidId and channel already given to the constructor.
     */
    @Override
    public DeviceRegResp RegDevice(String imei, String osType,
            String osVersion, String model, String channel, String mac,
            String androidId, String screnResolution, String screnDensity,
            String band, String extraInfo) throws ServerError, TException {
        try {
            PrintLog("Start RegDevice");
            return getDeviceService().RegDevice(imei, osType, osVersion, model,
                    channel, mac, androidId, screnResolution, screnDensity,
                    band, extraInfo);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the whole set of skill strings in one call; because it is a Set, duplicate strings
     * cannot be sent.
     */
    @Override
    public void ReplaceSkills(Set<String> skills) throws ServerError,
            TException {
        try {
            PrintLog("Start ReplaceSkills");
            getTagService().ReplaceSkills(skills);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Same shape as ReplaceSkills, but the set goes to the tag service's ReplaceTags.
     */
    @Override
    public void ReplaceTags(Set<String> tags) throws ServerError, TException {
        try {
            PrintLog("Start ReplaceTags");
            getTagService().ReplaceTags(tags);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Passes the mobile number, the code and the new password to the passport service; void, so
     * only an exception signals failure.
     */
    @Override
    public void ResetPassword(String mobile, String regCode, String pwd)
            throws ServerError, TException {
        try {
            PrintLog("Start ResetPassword");
            getPassportService().ResetPassword(mobile, regCode, pwd);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * startPage and pageSize go straight to the friend service; no paging arithmetic or bounds
     * check happens here.
     */
    @Override
    public FriendListResp SearchFriends(String name, int startPage, int pageSize)
            throws ServerError, TException {
        try {
            PrintLog("Start SearchFriends");
            return getFriendService().SearchFriends(name, startPage, pageSize);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Asks the passport service to send a code for the given mobile number; void, unlike
     * SendRegCode below.
     */
    @Override
    public void SendForgetCode(String mobile) throws ServerError, TException {
        try {
            PrintLog("Start SendForgetCode");
            getPassportService().SendForgetCode(mobile);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Like SendForgetCode, but it returns the passport service's SendRegCodeResp to the caller.
     */
    @Override
    public SendRegCodeResp SendRegCode(String mobile) throws ServerError,
            TException {
        try {
            PrintLog("Start SendRegCode");
            return getPassportService().SendRegCode(mobile);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the configuration as a single String and returns the long produced by the user
     * service.
     */
    @Override
    public long SetUserConfig(String config) throws ServerError, TException {
        try {
            PrintLog("Start SetUserConfig");
            return getUserService().SetUserConfig(config);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Forwards the user id and the new ENUM_FRIEND_LEVEL to the friend service; no response object
     * is returned.
     */
    @Override
    public void UpdateFriendType(long otherUserId, ENUM_FRIEND_LEVEL newFriendType)
            throws ServerError, TException {
        try {
            PrintLog("Start UpdateFriendType");
            getFriendService().UpdateFriendType(otherUserId, newFriendType);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the whole UserEntity given in cmtContent to the user service; void.
     */
    @Override
    public void UpdateInfo(UserEntity cmtContent) throws ServerError,
            TException {
        try {
            PrintLog("Start UpdateInfo");
            getUserService().UpdateInfo(cmtContent);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the UserProfileEntity unchanged to the user service; void.
     */
    @Override
    public void UpdateProfile(UserProfileEntity user) throws ServerError,
            TException {
        try {
            PrintLog("Start UpdateProfile");
            getUserService().UpdateProfile(user);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the buffer as passed and returns the String from the image service. Unlike
     * UploadImage, it neither checks for null nor rewinds, so the buffer's position stays as the
     * caller left it.
     */
    @Override
    public String UploadAvatar(ByteBuffer avatarBytes) throws ServerError,
            TException {
        try {
            PrintLog("Start UploadAvatar");
            return getImgService().UploadAvatar(avatarBytes);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the contact list unchanged and returns the contact service's ContactResp.
     */
    @Override
    public ContactResp UploadContacts(List<ContactEntity> contactEntities)
            throws ServerError, TException {
        try {
            PrintLog("Start UploadContacts");
            return getContactService().UploadContacts(contactEntities);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * The only wrapper that does more than forward a call: it validates the buffer, rewinds it,
     * and asks the server whether imgKey already exists before uploading. When an upload happens,
     * two remote calls are made on the same client.
     */
    @Override
    public void UploadImage(String imgKey, ByteBuffer imgBytes, String suffix,
            String imgUseType) throws ServerError, TException {
        try {
            PrintLog("Start UploadImage");
            // A null buffer is rejected before any remote call. The TException is thrown inside
            // the try, so the TException clause below logs it and rethrows it.
            if (imgBytes == null) {
                throw new TException("imgBytes == null");
            }
            // Rewinds the buffer so the whole of it is sent even if it was read before. For
            // example, a 100-byte buffer already read to position 100 has nothing remaining, and
            // after position(0) all 100 bytes remain. The limit is not changed.
            imgBytes.position(0);
            // Fetches one client and uses it for both the existence check and the upload.
            ImgService.Client imgService = getImgService();
            // only upload when the server does not have the image yet
            if (!imgService.IsImageExist(imgKey)) {
                // The check calls the remote client's IsImageExist, not this class's own override.
                // When the check returns true, the method returns normally with no upload and no
                // error, so callers cannot tell a skipped upload from a completed one.
                imgService.UploadImage(imgKey, imgBytes, suffix, imgUseType);
            }
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Sends the list of mobile number strings unchanged to the contact service; void.
     */
    @Override
    public void UploadRecentMobile(List<String> mobiles) throws ServerError,
            TException {
        try {
            PrintLog("Start UploadRecentMobile");
            getContactService().UploadRecentMobile(mobiles);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * cursor, lastUpdateTime and maxCount are forwarded unchanged, and the method returns the
     * friend service's list of user ids as longs.
     */
    @Override
    public List<Long> listAnonymousUsers(long cursor, long lastUpdateTime,
            int maxCount) throws ServerError, TException {
        try {
            PrintLog("Start listAnonymousUsers");
            return getFriendService().listAnonymousUsers(cursor, lastUpdateTime, maxCount);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Forwards a single uid and returns the friend service's FriendListResp.
     */
    @Override
    public FriendListResp listCommonFriends(long uid)
            throws ServerError, TException {
        try {
            PrintLog("Start listCommonFriends");
            return getFriendService().listCommonFriends(uid);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * lastFriendOfFriendUid is an int, whereas listFriends takes its last uid as a long. count and
     * the province, city, univer and company strings are forwarded in order.
     */
    @Override
    public FriendListResp listFriendOfFriends(int count,
            int lastFriendOfFriendUid, String province, String city,
            String univer, String company) throws ServerError, TException {
        try {
            PrintLog("Start listFriendOfFriends");
            return getFriendService().listFriendOfFriends(count, lastFriendOfFriendUid, province, city, univer, company);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

    /**
     * Same filter strings as listFriendOfFriends, but with no count and a long lastFriendUid;
     * everything goes unchanged to the friend service.
     */
    @Override
    public FriendListResp listFriends(long lastFriendUid, String province,
            String city, String univer, String company)
            throws ServerError, TException {
        try {
            PrintLog("Start listFriends");
            return getFriendService().listFriends(lastFriendUid, province, city, univer, company);
        } catch (ServerError e2) {
            Log.w(LOGTAG, e2.toString());
            throw e2;
        } catch (TException e3) {
            Log.w(LOGTAG, e3.toString());
            throw e3;
        } catch (Exception e) {
            Log.w(LOGTAG, e.toString());
            throw new TException(e);
        }
    }

}
