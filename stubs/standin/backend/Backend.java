// Stands in for the app's own servers (passport, contact, content and image hosts), which can't be
// had: the in-memory state and the 48 methods of the nine Thrift services, for the caller whose
// token BackendServer hands over with each request.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.ContactEntity;
import com.talbenor.net.thrift.ContactResp;
import com.talbenor.net.thrift.ContactService;
import com.talbenor.net.thrift.ContentService;
import com.talbenor.net.thrift.DeviceRegResp;
import com.talbenor.net.thrift.DeviceService;
import com.talbenor.net.thrift.ENUM_ACTION_TYPE;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.ENUM_STATE;
import com.talbenor.net.thrift.ENUM_TARGET_TYPE;
import com.talbenor.net.thrift.FeedEntity;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.FeedResp;
import com.talbenor.net.thrift.FriendEntity;
import com.talbenor.net.thrift.FriendListResp;
import com.talbenor.net.thrift.FriendService;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.ImgService;
import com.talbenor.net.thrift.KeyEntity;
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

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.thrift.TBaseHelper;

public class Backend implements DeviceService.Iface, ContactService.Iface, PassportService.Iface,
        KeyService.Iface, FriendService.Iface, ContentService.Iface, ImgService.Iface,
        TagService.Iface, UserService.Iface {

    static final String TAG_SEPARATOR = "^$^";
    static final short TAG_SKILL = 1;
    static final String ANONYMOUS_NAME = "匿名好友";

    /** UserEntity fields the server computes for each caller; UpdateInfo does not take them. */
    private static final Set<UserEntity._Fields> COMPUTED = EnumSet.of(UserEntity._Fields.USER_ID,
            UserEntity._Fields.AVATAR_ID, UserEntity._Fields.FRIEND_LEVEL_FOR_ME,
            UserEntity._Fields.FRIEND_LEVEL_FOR_TA, UserEntity._Fields.UPDATE_TIME,
            UserEntity._Fields.IS_DRAGON, UserEntity._Fields.COMMON_FRIEND_COUNT);

    static class User {
        /** anyone may ask to be friends until UpdateInfo changes it */
        final UserEntity info = new UserEntity().setFriendLimit(ENUM_FRIEND_LEVEL.ALL_20);
        String password;
        final String chatPasswd = UUID.randomUUID().toString().substring(0, 8);
        UserProfileEntity profile;
        String config = "";
        long configTime;
        /** the level this user gives each other user, and since when */
        final Map<Long, ENUM_FRIEND_LEVEL> levels = new HashMap<>();
        final Map<Long, Long> since = new HashMap<>();
        final Map<String, String> contacts = new LinkedHashMap<>();
        final Set<String> recentMobiles = new LinkedHashSet<>();
    }

    /** A RegDevice call: the user logged in on the device and its push token. */
    public static class Device {
        public final long userId;
        public final String pushToken;

        Device(long userId, String pushToken) {
            this.userId = userId;
            this.pushToken = pushToken;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final ThreadLocal<String[]> caller = new ThreadLocal<>();
    private final Map<Long, User> users = new TreeMap<>();
    private final Map<String, Long> mobiles = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    /** tagged user id (or "m" + mobile) -> "type:text" -> voters; anonymous voters by negative id */
    private final Map<String, Map<String, Set<Long>>> tags = new HashMap<>();
    /** tagged user id (or "m" + mobile) + ":" + voter -> that voter's anonymous id */
    private final Map<String, Long> anonymousIds = new HashMap<>();
    private final TreeMap<Integer, FeedEntity> feeds = new TreeMap<>();
    private final List<FriendTaskEntity> tasks = new ArrayList<>();
    private final Map<String, String> keys = new TreeMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** user id -> user actions to push to that user (UserActionInfo JSON), not fetched yet */
    private final Map<Long, List<String>> pushes = new HashMap<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private long lastTime;
    private long userSeq;
    private long anonymousSeq;
    private int feedSeq;
    private int commentSeq;

    // ---- caller, seed and helpers

    void setCaller(String userId, String token) {
        caller.set(new String[] {userId, token});
    }

    /** The calling user: 40101 without token, 40102 for an unknown one, 40103 after a reset. */
    private long me() throws ServerError {
        String[] c = caller.get();
        String token = c == null ? null : c[1];
        if (token == null || token.isEmpty()) {
            throw error(40101, "请先登录");
        }
        Long id = tokens.get(token);
        if (id == null) {
            throw revoked.contains(token) ? error(40103, "密码已修改,请重新登录") : error(40102, "登录信息无效");
        }
        if (c[0] != null && !c[0].isEmpty() && !c[0].equals(String.valueOf(id))) {
            throw error(40102, "登录信息无效");
        }
        return id;
    }

    private static ServerError error(int code, String msg) {
        return new ServerError().setCode(code).setMsg(msg);
    }

    /** A strictly increasing clock in milliseconds, so times order events. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Seed lines: user|mobile|password|name[|job title|company], friend|mobile|mobile, key|product|path|key|value. */
    synchronized void loadSeed(List<String> lines) {
        for (String line : lines) {
            String[] f = line.trim().split("\\|", -1);
            if ("user".equals(f[0])) {
                UserEntity info = users.get(addUser(f[1], f[2], f[3])).info;
                info.setJobTitle(f.length > 4 ? f[4] : null).setCompanyName(f.length > 5 ? f[5] : null);
            } else if ("friend".equals(f[0])) {
                connect(mobiles.get(f[1]), mobiles.get(f[2]), ENUM_FRIEND_LEVEL.FRIEND_50, ENUM_FRIEND_LEVEL.FRIEND_50);
            } else if ("key".equals(f[0])) {
                keys.put(f[1] + "|" + f[2] + "|" + f[3], f[4]);
            }
        }
    }

    private long addUser(String mobile, String password, String name) {
        long id = ++userSeq;
        User u = new User();
        u.password = password;
        u.info.setUserID(id).setUserName(name).setMobileNumber(mobile).setUpdateTime(now());
        users.put(id, u);
        mobiles.put(mobile, id);
        // tags given to the mobile before it had an account
        Map<String, Set<Long>> pending = tags.remove("m" + mobile);
        if (pending != null) {
            tags.put(String.valueOf(id), pending);
        }
        for (String k : new ArrayList<>(anonymousIds.keySet())) {
            if (k.startsWith("m" + mobile + ":")) {
                anonymousIds.put(id + k.substring(mobile.length() + 1), anonymousIds.remove(k));
            }
        }
        return id;
    }

    private User user(long id) throws ServerError {
        User u = users.get(id);
        if (u == null) {
            throw error(40004, "用户不存在");
        }
        return u;
    }

    private int explicitLevel(long a, long b) {
        User u = users.get(a);
        ENUM_FRIEND_LEVEL l = u == null ? null : u.levels.get(b);
        return l == null ? 0 : l.getValue();
    }

    private boolean friends(long a, long b) {
        return a != b && explicitLevel(a, b) >= ENUM_FRIEND_LEVEL.FRIEND_40.getValue()
                && explicitLevel(b, a) >= ENUM_FRIEND_LEVEL.FRIEND_40.getValue();
    }

    private Set<Long> friendsOf(long a) {
        Set<Long> out = new TreeSet<>();
        User u = users.get(a);
        if (u != null) {
            for (long b : u.levels.keySet()) {
                if (friends(a, b)) {
                    out.add(b);
                }
            }
        }
        return out;
    }

    private Set<Long> commonFriends(long a, long b) {
        Set<Long> out = friendsOf(a);
        out.retainAll(friendsOf(b));
        return out;
    }

    /** Friends of a's friends who are neither a nor a's friends. */
    private Set<Long> friendsOfFriends(long a) {
        Set<Long> out = new TreeSet<>();
        for (long f : friendsOf(a)) {
            for (long g : friendsOf(f)) {
                if (g != a && !friends(a, g)) {
                    out.add(g);
                }
            }
        }
        return out;
    }

    /** The level a gives b: the one a set, else friend of friend when they share a friend, else all. */
    private ENUM_FRIEND_LEVEL level(long a, long b) {
        if (a == b) {
            return ENUM_FRIEND_LEVEL.FRIEND_50;
        }
        User u = users.get(a);
        ENUM_FRIEND_LEVEL l = u == null ? null : u.levels.get(b);
        if (l != null) {
            return l;
        }
        return commonFriends(a, b).isEmpty() ? ENUM_FRIEND_LEVEL.ALL_20 : ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30;
    }

    private void connect(long a, long b, ENUM_FRIEND_LEVEL aForB, ENUM_FRIEND_LEVEL bForA) {
        long t = now();
        users.get(a).levels.put(b, aForB);
        users.get(a).since.put(b, t);
        users.get(b).levels.put(a, bForA);
        users.get(b).since.put(a, t);
        users.get(a).info.setUpdateTime(t);
        users.get(b).info.setUpdateTime(t);
    }

    /** User id as the caller sees it: levels both ways, common friends; the mobile only for friends. */
    private UserEntity info(long c, long id) throws ServerError {
        if (id < 0 && anonymousIds.containsValue(id)) {
            return new UserEntity().setUserID(id).setUserName(ANONYMOUS_NAME).setAnonymousName(ANONYMOUS_NAME)
                    .setFriendLevelForMe(ENUM_FRIEND_LEVEL.ALL_20).setFriendLevelForTA(ENUM_FRIEND_LEVEL.ALL_20)
                    .setUpdateTime(1).setIsDragon(true).setCommonFriendCount(0);
        }
        UserEntity e = user(id).info.deepCopy();
        e.setFriendLevelForMe(level(id, c)).setFriendLevelForTA(level(c, id)).setIsDragon(true)
                .setCommonFriendCount(commonFriends(c, id).size());
        if (c != id && !friends(c, id)) {
            e.unsetMobileNumber();
        }
        return e;
    }

    private FriendEntity friendEntity(long c, long id) {
        UserEntity i = users.get(id).info;
        Long since = users.get(c).since.get(id);
        return new FriendEntity(id, i.UserName, "", i.AvatarID == null ? "" : i.AvatarID,
                i.JobTitle == null ? "" : i.JobTitle, since == null ? i.UpdateTime : since,
                friends(c, id) ? i.MobileNumber : "", commonFriends(c, id).size());
    }

    /** The rows from offset on (count <= 0: all) of those whose name holds name (null: all). */
    private FriendListResp friendList(long c, Iterable<Long> ids, String name, int offset, int count) {
        List<FriendEntity> list = new ArrayList<>();
        int total = 0;
        for (long id : ids) {
            User u = users.get(id);
            if ((name == null || (u.info.UserName != null && u.info.UserName.contains(name)))
                    && total++ >= offset && (count <= 0 || list.size() < count)) {
                list.add(friendEntity(c, id));
            }
        }
        return new FriendListResp().setFriendList(list).setTotalCount(total);
    }

    // ---- PassportService

    @Override
    public synchronized MobileLoginResp Login(String mobile, String pwd) throws ServerError {
        Long id = mobiles.get(mobile);
        if (id == null) {
            throw error(40005, "账号不存在");
        }
        if (!users.get(id).password.equals(pwd)) {
            throw error(40003, "密码错误");
        }
        return login(id);
    }

    private MobileLoginResp login(long id) throws ServerError {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return new MobileLoginResp().setToken(token).setChatPasswd(users.get(id).chatPasswd).setUserInfo(info(id, id));
    }

    /** The code goes to stdout, where a person reads it as if it came by SMS. */
    private void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": " + code);
    }

    /** The chat stand-in's login: a user id and the ChatPasswd that Login gave that user. */
    public synchronized boolean isChatPassword(long userId, String password) {
        User user = users.get(userId);
        return user != null && user.chatPasswd.equals(password);
    }

    /** The last code sent to the mobile and not used yet (what a person reads on stdout). */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    private void useCode(String mobile, String code) throws ServerError {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw error(40006, "验证码错误");
        }
        codes.remove(mobile);
    }

    @Override
    public synchronized MobileLoginResp Reg(String mobile, String regCode, String pwd, String name,
            String source, String invitationCode) throws ServerError {
        if (mobile == null || mobile.isEmpty() || pwd == null || pwd.isEmpty()) {
            throw error(40001, "手机号和密码不能为空");
        }
        if (mobiles.containsKey(mobile)) {
            throw error(40007, "手机号已注册");
        }
        useCode(mobile, regCode);
        return login(addUser(mobile, pwd, name == null ? "" : name));
    }

    @Override
    public synchronized void ResetPassword(String mobile, String regCode, String pwd) throws ServerError {
        Long id = mobiles.get(mobile);
        if (id == null) {
            throw error(40005, "账号不存在");
        }
        if (pwd == null || pwd.isEmpty()) {
            throw error(40001, "密码不能为空");
        }
        useCode(mobile, regCode);
        users.get(id).password = pwd;
        // every login of the account ends with the old password
        for (Iterator<Map.Entry<String, Long>> it = tokens.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() == (long) id) {
                revoked.add(e.getKey());
                it.remove();
            }
        }
    }

    @Override
    public synchronized void SendForgetCode(String mobile) throws ServerError {
        if (!mobiles.containsKey(mobile)) {
            throw error(40005, "账号不存在");
        }
        sendCode(mobile);
    }

    @Override
    public synchronized SendRegCodeResp SendRegCode(String mobile) throws ServerError {
        boolean registered = mobiles.containsKey(mobile);
        if (!registered) {
            sendCode(mobile);
        }
        return new SendRegCodeResp().setIsReg(registered);
    }

    // ---- KeyService: values under product | path | key

    @Override
    public synchronized KeyResp GetKey(String baseKey, String minKey, String maxKey) {
        String value = keys.get(baseKey + "|" + minKey + "|" + maxKey);
        KeyResp resp = new KeyResp();
        return value == null ? resp : resp.setKey(new KeyEntity(minKey, maxKey, value));
    }

    @Override
    public synchronized KeyListResp GetKeyList(String baseKey, long uid, boolean binRule, String minKey) {
        String prefix = baseKey + "|" + minKey + "|";
        List<KeyEntity> list = new ArrayList<>();
        for (Map.Entry<String, String> e : keys.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(prefix) && key.indexOf('|', prefix.length()) < 0) {
                list.add(new KeyEntity(minKey, key.substring(prefix.length()), e.getValue()));
            }
        }
        return new KeyListResp().setKeys(list);
    }

    // ---- DeviceService: slots as DeviceManager fills them (device id first, push token last)

    @Override
    public synchronized DeviceRegResp RegDevice(String imei, String osType, String osVersion, String model,
            String channel, String mac, String androidId, String screnResolution, String screnDensity,
            String band, String extraInfo) {
        long userId;
        try {
            userId = me();
        } catch (ServerError e) {
            userId = 0;
        }
        devices.put(String.valueOf(imei), new Device(userId, extraInfo));
        return new DeviceRegResp().setDeviceID(imei);
    }

    // ---- ContactService: a user's phone book, each entry matched to the user with its mobile

    private ContactResp contacts(User u) {
        List<ContactEntity> list = new ArrayList<>();
        for (Map.Entry<String, String> e : u.contacts.entrySet()) {
            Long id = mobiles.get(e.getKey());
            list.add(new ContactEntity().setMobile(e.getKey()).setName(e.getValue()).setUserID(id == null ? 0 : id));
        }
        return new ContactResp().setContacts(list);
    }

    @Override
    public synchronized ContactResp DownloadContacts() throws ServerError {
        return contacts(user(me()));
    }

    @Override
    public synchronized ContactResp UploadContacts(List<ContactEntity> contactEntities) throws ServerError {
        User u = user(me());
        for (ContactEntity e : contactEntities) {
            if (e.Mobile != null && !e.Mobile.isEmpty()) {
                u.contacts.put(e.Mobile, e.Name == null ? "" : e.Name);
            }
        }
        return contacts(u);
    }

    @Override
    public synchronized void UploadRecentMobile(List<String> list) throws ServerError {
        user(me()).recentMobiles.addAll(list);
    }

    // ---- FriendService

    private FriendTaskEntity askTask(long asker, long answerer) {
        for (FriendTaskEntity t : tasks) {
            if (t.AskUserID == asker && t.AnswerUserID == answerer && t.State == ENUM_FRIEND_TASK_STATE.ASK) {
                return t;
            }
        }
        return null;
    }

    private List<FriendTaskEntity> tasksOf(long c, long since) {
        List<FriendTaskEntity> list = new ArrayList<>();
        for (int i = tasks.size() - 1; i >= 0; i--) {
            FriendTaskEntity t = tasks.get(i);
            if ((t.AskUserID == c || t.AnswerUserID == c) && t.UpdateTime > since) {
                list.add(t.deepCopy());
            }
        }
        return list;
    }

    @Override
    public synchronized FriendTaskEntity AnswerFriendTask(long otherUserId, ENUM_FRIEND_LEVEL newFriendType,
            ENUM_FRIEND_TASK_STATE taskState, String remark) throws ServerError {
        long c = me();
        FriendTaskEntity t = askTask(otherUserId, c);
        if (t == null) {
            throw error(40004, "好友请求不存在");
        }
        if (taskState == ENUM_FRIEND_TASK_STATE.ACCEPT) {
            connect(otherUserId, c, t.AskFriendLevel, newFriendType);
            connectedFeed(c, otherUserId);
        } else if (taskState == ENUM_FRIEND_TASK_STATE.REJECT) {
            t.setRejectMsg(remark);
        }
        t.setState(taskState).setUpdateTime(now()).setAnswerFriendLevel(level(c, otherUserId));
        return t.deepCopy();
    }

    @Override
    public synchronized FriendTaskEntity CreateFriendTask(long otherUserId, ENUM_FRIEND_LEVEL newFriendType,
            String enableLog, List<Long> favorTags) throws ServerError {
        long c = me();
        user(otherUserId);
        if (otherUserId == c || friends(c, otherUserId)) {
            throw error(40008, "已经是好友");
        }
        FriendTaskEntity t = askTask(c, otherUserId);
        long time = now();
        if (t == null) {
            t = new FriendTaskEntity().setAskUserID(c).setAnswerUserID(otherUserId).setCreateTime(time);
            tasks.add(t);
        }
        t.setAskMsg(enableLog == null ? "" : enableLog)
                .setAskFriendLevel(newFriendType == null ? ENUM_FRIEND_LEVEL.FRIEND_50 : newFriendType)
                .setState(ENUM_FRIEND_TASK_STATE.ASK).setUpdateTime(time)
                .setAnswerFriendLevel(level(otherUserId, c))
                .setCommonFriends(favorTags == null ? new ArrayList<>() : new ArrayList<>(favorTags));
        return t.deepCopy();
    }

    @Override
    public synchronized List<FriendTaskEntity> ListFriendTaskHistory() throws ServerError {
        return tasksOf(me(), Long.MIN_VALUE);
    }

    @Override
    public synchronized List<FriendTaskEntity> ListValidFriendTask(long since) throws ServerError {
        return tasksOf(me(), since);
    }

    /** Friends of friends whose name holds the text, from row startPage (the app searches its friends itself). */
    @Override
    public synchronized FriendListResp SearchFriends(String name, int startPage, int pageSize) throws ServerError {
        long c = me();
        return friendList(c, friendsOfFriends(c), name, startPage, pageSize);
    }

    @Override
    public synchronized void UpdateFriendType(long otherUserId, ENUM_FRIEND_LEVEL newFriendType) throws ServerError {
        long c = me();
        User other = user(otherUserId);
        long t = now();
        users.get(c).levels.put(otherUserId, newFriendType);
        users.get(c).since.put(otherUserId, t);
        users.get(c).info.setUpdateTime(t);
        other.info.setUpdateTime(t);
    }

    /** The anonymous taggers of user cursor, newest first, from the anonymous id lastUpdateTime on. */
    @Override
    public synchronized List<Long> listAnonymousUsers(long cursor, long lastUpdateTime, int maxCount)
            throws ServerError {
        me();
        TreeSet<Long> ids = new TreeSet<>();
        for (Map.Entry<String, Long> e : anonymousIds.entrySet()) {
            if (e.getKey().startsWith(cursor + ":") && (lastUpdateTime >= 0 || e.getValue() >= lastUpdateTime)) {
                ids.add(e.getValue());
            }
        }
        List<Long> list = new ArrayList<>(ids);
        return list.subList(0, Math.min(list.size(), maxCount > 0 ? maxCount : 10));
    }

    @Override
    public synchronized FriendListResp listCommonFriends(long uid) throws ServerError {
        long c = me();
        user(uid);
        return friendList(c, commonFriends(c, uid), null, 0, 0);
    }

    /** A page of friends of friends; lastFriendOfFriendUid is the row offset. */
    @Override
    public synchronized FriendListResp listFriendOfFriends(int count, int lastFriendOfFriendUid, String province,
            String city, String univer, String company) throws ServerError {
        long c = me();
        return friendList(c, friendsOfFriends(c), null, lastFriendOfFriendUid, count > 0 ? count : 20);
    }

    /** The caller's friends made or changed after the time lastFriendUid. */
    @Override
    public synchronized FriendListResp listFriends(long lastFriendUid, String province, String city, String univer,
            String company) throws ServerError {
        long c = me();
        List<Long> ids = new ArrayList<>();
        for (long f : friendsOf(c)) {
            if (users.get(c).since.get(f) > lastFriendUid) {
                ids.add(f);
            }
        }
        return friendList(c, ids, null, 0, 0);
    }

    // ---- ContentService

    private FeedEntity newFeed(long owner, ENUM_FEED_TYPE type, String contentType, String content) {
        long t = now();
        FeedEntity f = new FeedEntity().setFeedID(++feedSeq).setUserID(owner).setCreateTime(t).setUpdateTime(t)
                .setFeedType(type).setPraiseCount(0).setFowardCount(0).setCommentCount(0).setIsPraised(false)
                .setIsFowarded(false).setContentType(contentType == null ? "" : contentType)
                .setContent(content == null ? "" : content).setState(ENUM_STATE.Normal)
                .setImageIDList(new ArrayList<>()).setCommentList(new ArrayList<>())
                .setPraiseList(new ArrayList<>()).setFowardList(new ArrayList<>());
        feeds.put(f.FeedID, f);
        return f;
    }

    /** A feed the server writes about users: TargetID is a comma list of user ids. */
    private void eventFeed(long owner, ENUM_FEED_TYPE type, String targetIds, String content) {
        newFeed(owner, type, "text/plain", content).setTargetType(ENUM_TARGET_TYPE.USER).setTargetID(targetIds);
    }

    /** The user's new connections of the last day share one CONNECTED feed: a pair of ids each. */
    private void connectedFeed(long c, long other) {
        for (FeedEntity f : feeds.descendingMap().values()) {
            if (f.UserID == c && f.FeedType == ENUM_FEED_TYPE.CONNECTED && f.State != ENUM_STATE.Deleted
                    && f.CreateTime > now() - 24 * 3600 * 1000L) {
                f.setTargetID(f.TargetID + "," + other + "," + c).setUpdateTime(now());
                return;
            }
        }
        eventFeed(c, ENUM_FEED_TYPE.CONNECTED, other + "," + c, "");
    }

    private FeedEntity feed(int feedId, boolean live) throws ServerError {
        FeedEntity f = feeds.get(feedId);
        if (f == null || (live && f.State == ENUM_STATE.Deleted)) {
            throw error(40004, "动态不存在");
        }
        return f;
    }

    private static FeedEntity view(long c, FeedEntity f) {
        return f.deepCopy().setIsPraised(f.PraiseList.contains(c)).setIsFowarded(f.FowardList.contains(c));
    }

    private boolean visible(long c, FeedEntity f, ENUM_FRIEND_LEVEL favorType) {
        long owner = f.UserID;
        if (owner == c) {
            return true;
        }
        ENUM_FRIEND_LEVEL limit = users.get(owner).info.FeedLimit;
        return level(owner, c) != ENUM_FRIEND_LEVEL.BLACK_10
                && level(c, owner).getValue() >= (favorType == null ? 20 : favorType.getValue())
                && (limit == null || level(owner, c).getValue() >= limit.getValue());
    }

    private FeedListResp feedList(List<FeedEntity> list, long since) {
        long newest = since;
        for (FeedEntity f : list) {
            newest = Math.max(newest, f.UpdateTime);
        }
        return new FeedListResp().setFeeds(list).setFeedCount(list.size()).setServerTimestamp(now())
                .setUpdateTimestamp(newest);
    }

    /** Queues for user "to" the action "from" took on feed f, as the app's UserActionInfo JSON. */
    private void push(long to, long from, ENUM_ACTION_TYPE action, FeedEntity f, String targetName, String relatedId) {
        if (to == from) {
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", from);
        info.addProperty("userName", users.get(from).info.UserName);
        info.addProperty("action", action.getValue());
        info.addProperty("createTime", now());
        info.addProperty("targetID", String.valueOf(f.FeedID));
        info.addProperty("targetName", targetName);
        info.addProperty("relatedID", relatedId);
        pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(info.toString());
    }

    /** The pushes queued for the user, oldest first; they leave the queue (the push stand-in's fetch). */
    public synchronized List<String> takePushes(long userId) {
        List<String> list = pushes.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public synchronized int CreateFeedID() throws ServerError {
        me();
        return ++feedSeq;
    }

    @Override
    public synchronized void DeleteComment(int commentId) throws ServerError {
        long c = me();
        for (FeedEntity f : feeds.values()) {
            for (CommentEntity e : f.CommentList) {
                if (e.CommentID == commentId) {
                    if (e.UserID != c && f.UserID != c) {
                        throw error(40301, "无权删除");
                    }
                    f.CommentList.remove(e);
                    f.setCommentCount(f.CommentList.size()).setUpdateTime(now());
                    return;
                }
            }
        }
        throw error(40004, "评论不存在");
    }

    @Override
    public synchronized void DeleteFeed(int feedId) throws ServerError {
        long c = me();
        FeedEntity f = feed(feedId, true);
        if (f.UserID != c) {
            throw error(40301, "无权删除");
        }
        f.setState(ENUM_STATE.Deleted).setUpdateTime(now());
    }

    @Override
    public synchronized PostFeedResp FowardFeed(int feedId) throws ServerError {
        long c = me();
        FeedEntity f = feed(feedId, true);
        if (!f.FowardList.contains(c)) {
            f.FowardList.add(c);
            push(f.UserID, c, ENUM_ACTION_TYPE.FOWARD_FEED, f, f.Content, "");
        }
        f.setFowardCount(f.FowardList.size()).setUpdateTime(now());
        return new PostFeedResp().setFeed(view(c, f));
    }

    @Override
    public synchronized FeedResp GetFeedDetail(int feedId) throws ServerError {
        return new FeedResp().setFeed(view(me(), feed(feedId, false)));
    }

    /**
     * feedType 1: the user's own feeds; 2: others' feeds the user praised, forwarded or commented.
     * Newest first, count of them older than maxFeedID (0: from the newest).
     */
    @Override
    public synchronized FeedListResp GetMyFeeds(long otherUserId, short feedType, long bloomState, int maxFeedID,
            short count) throws ServerError {
        long c = me();
        long owner = otherUserId == 0 ? c : otherUserId;
        user(owner);
        int limit = count > 0 ? count : 100;
        int before = maxFeedID > 0 ? maxFeedID : Integer.MAX_VALUE;
        List<FeedEntity> list = new ArrayList<>();
        for (FeedEntity f : feeds.headMap(before, false).descendingMap().values()) {
            if (list.size() >= limit) {
                break;
            }
            boolean follows = f.PraiseList.contains(owner) || f.FowardList.contains(owner);
            for (CommentEntity e : f.CommentList) {
                follows |= e.UserID == owner;
            }
            if (f.State != ENUM_STATE.Deleted && (feedType == 2 ? f.UserID != owner && follows : f.UserID == owner)) {
                list.add(view(c, f));
            }
        }
        return feedList(list, 0);
    }

    /**
     * Feeds newest first. isNew: those changed after otherUserId (a time, 0 = all); else those
     * created before it.
     */
    @Override
    public synchronized FeedListResp ListFeeds(long otherUserId, boolean tagType, int count, short channel,
            ENUM_FRIEND_LEVEL favorType, String filter, String feedID) throws ServerError {
        long c = me();
        int limit = count > 0 ? count : 100;
        List<FeedEntity> list = new ArrayList<>();
        for (FeedEntity f : feeds.descendingMap().values()) {
            if (list.size() >= limit) {
                break;
            }
            if (f.State != ENUM_STATE.Deleted && visible(c, f, favorType)
                    && (tagType ? f.UpdateTime > otherUserId : f.CreateTime < otherUserId)) {
                list.add(view(c, f));
            }
        }
        return feedList(list, otherUserId);
    }

    @Override
    public synchronized PostCommentResp PostComment(int feedId, String cmtContent) throws ServerError {
        long c = me();
        FeedEntity f = feed(feedId, true);
        long t = now();
        CommentEntity e = new CommentEntity().setCommentID(++commentSeq).setFeedID(feedId).setUserID(c)
                .setState(ENUM_STATE.Normal).setCreateTime(t).setUpdateTime(t)
                .setContent(cmtContent == null ? "" : cmtContent);
        f.CommentList.add(e);
        f.setCommentCount(f.CommentList.size()).setUpdateTime(t);
        push(f.UserID, c, ENUM_ACTION_TYPE.COMMENT, f, e.Content, String.valueOf(e.CommentID));
        // a reply starts with "@[name|id]": it concerns that user too
        Matcher reply = Pattern.compile("^@\\[[^|\\]]*\\|(\\d+)\\]").matcher(e.Content);
        if (reply.find() && Long.parseLong(reply.group(1)) != f.UserID) {
            push(Long.parseLong(reply.group(1)), c, ENUM_ACTION_TYPE.COMMENT, f, e.Content, String.valueOf(e.CommentID));
        }
        return new PostCommentResp().setComment(e.deepCopy());
    }

    /** feedType is the ContentType, title the text, images the keys uploaded before. */
    @Override
    public synchronized PostFeedResp PostFeed(String feedType, String title, List<String> images)
            throws ServerError {
        long c = me();
        FeedEntity f = newFeed(c, ENUM_FEED_TYPE.FEED, feedType, title);
        if (images != null) {
            f.ImageIDList.addAll(images);
        }
        for (long friend : friendsOf(c)) {
            push(friend, c, ENUM_ACTION_TYPE.POST_FEED, f, f.Content, "");
        }
        return new PostFeedResp().setFeed(view(c, f));
    }

    /** isPraised is the new state the caller wants. */
    @Override
    public synchronized void PraiseFeed(int feedId, boolean isPraised) throws ServerError {
        long c = me();
        FeedEntity f = feed(feedId, true);
        boolean was = f.PraiseList.remove(c);
        if (isPraised) {
            f.PraiseList.add(c);
            if (!was) {
                push(f.UserID, c, ENUM_ACTION_TYPE.PRAISE_FEED, f, f.Content, "");
            }
        }
        f.setPraiseCount(f.PraiseList.size()).setUpdateTime(now());
    }

    // ---- ImgService: images by key, avatars by the id UploadAvatar gives

    @Override
    public boolean IsImageExist(String imgKey) throws ServerError {
        synchronized (this) {
            me();
        }
        return images.containsKey(String.valueOf(imgKey));
    }

    @Override
    public synchronized String UploadAvatar(ByteBuffer avatarBytes) throws ServerError {
        User u = user(me());
        byte[] bytes = TBaseHelper.byteBufferToByteArray(avatarBytes);
        if (bytes.length == 0) {
            throw error(40001, "头像为空");
        }
        String id = md5(bytes);
        avatars.put(id, bytes);
        u.info.setAvatarID(id).setUpdateTime(now());
        eventFeed(u.info.UserID, ENUM_FEED_TYPE.UPDATE_AVATAR, String.valueOf(u.info.UserID), "{\"avatar\":true,"
                + "\"userName\":false,\"company\":false,\"jobTitle\":false,\"contact\":false,\"industry\":false,"
                + "\"work\":false,\"education\":false,\"person\":false}");
        return id;
    }

    @Override
    public synchronized void UploadImage(String imgKey, ByteBuffer imgBytes, String suffix, String imgUseType)
            throws ServerError {
        me();
        if (imgKey == null || imgKey.isEmpty() || imgKey.contains("_")) {
            throw error(40001, "图片标识无效");
        }
        images.put(imgKey, TBaseHelper.byteBufferToByteArray(imgBytes));
    }

    private static String md5(byte[] bytes) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- TagService: each listed tag toggles the caller's vote; tagType 1 = skill, 2 = personal

    private static String tagKey(short tagType, String text) {
        return (tagType == TAG_SKILL ? "1:" : "2:") + text;
    }

    private int vote(String target, long c, String tagValue, short tagType, boolean anonymous) {
        Map<String, Set<Long>> tagMap = tags.computeIfAbsent(target, k -> new HashMap<>());
        Long anonymousId = anonymousIds.get(target + ":" + c);
        if (anonymous && anonymousId == null) {
            anonymousId = --anonymousSeq;
            anonymousIds.put(target + ":" + c, anonymousId);
        }
        long voter = anonymous ? anonymousId : c;
        Map<String, Integer> added = new LinkedHashMap<>();
        int count = 0;
        for (String text : String.valueOf(tagValue).split(Pattern.quote(TAG_SEPARATOR))) {
            text = text.trim();
            if (text.isEmpty()) {
                continue;
            }
            String key = tagKey(tagType, text);
            Set<Long> voters = tagMap.computeIfAbsent(key, k -> new LinkedHashSet<>());
            boolean had = voters.remove(c) | (anonymousId != null && voters.remove(anonymousId));
            if (!had) {
                voters.add(voter);
                added.put(text, voters.size());
            }
            count = voters.size();
            if (voters.isEmpty()) {
                tagMap.remove(key);
            }
        }
        if (!added.isEmpty() && !target.startsWith("m")) {
            eventFeed(Long.parseLong(target), ENUM_FEED_TYPE.TAG_CHANGED, String.valueOf(voter),
                    new Gson().toJson(added));
        }
        return count;
    }

    /** The new count of the last tag listed. */
    @Override
    public synchronized int CreateTag(long otherUserId, String tagValue, short tagType, String color,
            String tagName, String pinYin, String pinYin2, String remark, boolean addToList) throws ServerError {
        long c = me();
        user(otherUserId);
        return vote(String.valueOf(otherUserId), c, tagValue, tagType, addToList);
    }

    /** Tags for a mobile without account wait for the account that registers it. */
    @Override
    public synchronized int CreateTagForMobile(String otherMobile, String tagValue, short tagType, String color,
            String tagName, String pinYin, String pinYin2, String remark, boolean addToList) throws ServerError {
        long c = me();
        Long id = mobiles.get(otherMobile);
        return vote(id == null ? "m" + otherMobile : String.valueOf(id), c, tagValue, tagType, addToList);
    }

    @Override
    public synchronized TagEntity GetTags(long otherUserId) throws ServerError {
        long c = me();
        long target = otherUserId == 0 ? c : otherUserId;
        user(target);
        Long anonymousId = anonymousIds.get(target + ":" + c);
        TagEntity tagEntity = new TagEntity().setPersonal(new HashMap<>()).setSkills(new HashMap<>())
                .setMyPersons(new HashSet<>()).setMySkills(new HashSet<>());
        for (Map.Entry<String, Set<Long>> e : tags.getOrDefault(String.valueOf(target), new HashMap<>()).entrySet()) {
            boolean skill = e.getKey().startsWith("1:");
            String text = e.getKey().substring(2);
            (skill ? tagEntity.Skills : tagEntity.Personal).put(text, e.getValue().size());
            if (e.getValue().contains(c) || (anonymousId != null && e.getValue().contains(anonymousId))) {
                (skill ? tagEntity.MySkills : tagEntity.MyPersons).add(text);
            }
        }
        return tagEntity;
    }

    /** The caller's own tags of one type on itself become exactly the given ones. */
    private void replace(short tagType, Set<String> texts) throws ServerError {
        long c = me();
        Map<String, Set<Long>> tagMap = tags.computeIfAbsent(String.valueOf(c), k -> new HashMap<>());
        for (Iterator<Map.Entry<String, Set<Long>>> it = tagMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Set<Long>> e = it.next();
            if (e.getKey().startsWith(tagKey(tagType, "")) && !texts.contains(e.getKey().substring(2))) {
                e.getValue().remove(c);
                if (e.getValue().isEmpty()) {
                    it.remove();
                }
            }
        }
        for (String text : texts) {
            tagMap.computeIfAbsent(tagKey(tagType, text), k -> new LinkedHashSet<>()).add(c);
        }
    }

    @Override
    public synchronized void ReplaceSkills(Set<String> skills) throws ServerError {
        replace(TAG_SKILL, skills);
    }

    @Override
    public synchronized void ReplaceTags(Set<String> tagSet) throws ServerError {
        replace((short) 2, tagSet);
    }

    // ---- UserService

    @Override
    public synchronized UserEntity GetInfo(long otherUserId) throws ServerError {
        long c = me();
        return info(c, otherUserId == 0 ? c : otherUserId);
    }

    /** Share of the twelve profile items filled in, 0..100. */
    @Override
    public synchronized int GetInfoCompletePercent() throws ServerError {
        User u = user(me());
        UserEntity i = u.info;
        UserProfileEntity p = u.profile == null ? new UserProfileEntity() : u.profile;
        String[] items = {i.UserName, i.AvatarID, i.JobTitle, i.CompanyName, i.IndustryName, i.WorkArea,
                i.MobileNumber, p.BirthDay, p.Email, p.WorksJson, p.EducationsJson, p.Gender > 0 ? "gender" : null};
        int filled = 0;
        for (String item : items) {
            if (item != null && !item.isEmpty()) {
                filled++;
            }
        }
        return filled * 100 / items.length;
    }

    @Override
    public synchronized Map<Long, UserEntity> GetInfos(Set<Long> otherUserIds) throws ServerError {
        long c = me();
        Map<Long, UserEntity> map = new HashMap<>();
        for (long id : otherUserIds) {
            if (users.containsKey(id) || anonymousIds.containsValue(id)) {
                map.put(id, info(c, id));
            }
        }
        return map;
    }

    @Override
    public synchronized UserProfileResp GetProfile(long userId) throws ServerError {
        long c = me();
        User u = user(userId == 0 ? c : userId);
        return new UserProfileResp().setIsExist(u.profile != null)
                .setProfile(u.profile == null ? new UserProfileEntity() : u.profile.deepCopy());
    }

    @Override
    public synchronized UserConfigResp GetUserConfig(long userId) throws ServerError {
        long c = me();
        if (userId != 0 && userId != c) {
            throw error(40301, "无权访问");
        }
        User u = user(c);
        return new UserConfigResp().setConfig(u.config).setUpdateTime(u.configTime);
    }

    @Override
    public synchronized long SetUserConfig(String config) throws ServerError {
        User u = user(me());
        u.config = config == null ? "" : config;
        u.configTime = now();
        return u.configTime;
    }

    /** The users changed after the time the client holds for them (0 = unknown). */
    @Override
    public synchronized Map<Long, UserEntity> ListUpdateUsers(Map<Long, Long> timeStampMap) throws ServerError {
        long c = me();
        Map<Long, UserEntity> map = new HashMap<>();
        for (Map.Entry<Long, Long> e : timeStampMap.entrySet()) {
            long id = e.getKey();
            if (users.containsKey(id) || anonymousIds.containsValue(id)) {
                UserEntity i = info(c, id);
                if (i.UpdateTime > e.getValue()) {
                    map.put(id, i);
                }
            }
        }
        return map;
    }

    /** Applies to the caller every field the entity carries, except those the server computes. */
    @Override
    public synchronized void UpdateInfo(UserEntity cmtContent) throws ServerError {
        User u = user(me());
        for (UserEntity._Fields f : UserEntity._Fields.values()) {
            if (!COMPUTED.contains(f) && cmtContent.isSet(f)) {
                u.info.setFieldValue(f, cmtContent.getFieldValue(f));
            }
        }
        u.info.setUpdateTime(now());
    }

    @Override
    public synchronized void UpdateProfile(UserProfileEntity profile) throws ServerError {
        User u = user(me());
        u.profile = profile.deepCopy();
        u.info.setUpdateTime(now());
    }
}
