package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talbenor.net.RenmaiServiceFactory;
import com.talbenor.net.thrift.ContentService;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.FeedEntity;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.FriendEntity;
import com.talbenor.net.thrift.FriendService;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.PassportService;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;
import com.talbenor.net.thrift.TagService;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server rules the app's jobs rest on, through generated Thrift clients over HTTP. */
public class BackendRulesTest {
    private static final ENUM_FRIEND_LEVEL FOF = ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30;
    private static final ENUM_FRIEND_LEVEL FRIEND = ENUM_FRIEND_LEVEL.FRIEND_50;

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private TProtocol protocol(String service, String token) throws Exception {
        THttpClient transport = new THttpClient(server.address() + "/" + service);
        if (token != null) {
            transport.setCustomHeader(RenmaiServiceFactory.HEADER_TOKEN, token);
        }
        return new TBinaryProtocol(transport);
    }

    private PassportService.Client passport() throws Exception {
        return new PassportService.Client(protocol("PassportService", null));
    }

    private UserService.Client user(String token) throws Exception {
        return new UserService.Client(protocol("UserService", token));
    }

    private FriendService.Client friend(String token) throws Exception {
        return new FriendService.Client(protocol("FriendService", token));
    }

    private ContentService.Client content(String token) throws Exception {
        return new ContentService.Client(protocol("ContentService", token));
    }

    private TagService.Client tag(String token) throws Exception {
        return new TagService.Client(protocol("TagService", token));
    }

    private String login(String mobile, String pwd) throws Exception {
        return passport().Login(mobile, pwd).Token;
    }

    private static int errorCode(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no ServerError");
        } catch (ServerError e) {
            return e.Code;
        }
        return 0;
    }

    private static List<Long> ids(List<FriendEntity> friends) {
        List<Long> ids = new ArrayList<>();
        for (FriendEntity f : friends) {
            ids.add(f.userID);
        }
        return ids;
    }

    @Test
    public void callsNeedTheTokenOfALoginAndAResetEndsIt() throws Exception {
        assertEquals(40003, errorCode(() -> login("13800000001", "wrong")));
        assertEquals(40101, errorCode(() -> user(null).GetInfo(0)));
        assertEquals(40102, errorCode(() -> user("unknown").GetInfo(0)));
        String a = login("13800000001", "111111");
        assertEquals("张三", user(a).GetInfo(0).UserName);

        passport().SendForgetCode("13800000001");
        passport().ResetPassword("13800000001", server.backend().smsCode("13800000001"), "new-pass");
        assertEquals(40103, errorCode(() -> user(a).GetInfo(0)));
        assertEquals(1, user(login("13800000001", "new-pass")).GetInfo(0).UserID);
    }

    @Test
    public void friendRequestChangesBothLevelsOnlyWhenAccepted() throws Exception {
        String a = login("13800000001", "111111");
        String c = login("13800000003", "333333");
        UserEntity cForA = user(a).GetInfo(3);
        assertEquals(FOF, cForA.FriendLevelForMe);
        assertNull(cForA.MobileNumber);

        friend(a).CreateFriendTask(3, FRIEND, "你好", Arrays.asList(2L));
        FriendTaskEntity asked = friend(c).ListValidFriendTask(0).get(0);
        assertEquals(ENUM_FRIEND_TASK_STATE.ASK, asked.State);
        assertEquals("你好", asked.AskMsg);
        assertEquals(Arrays.asList(2L), asked.CommonFriends);
        friend(c).AnswerFriendTask(1, FRIEND, ENUM_FRIEND_TASK_STATE.IGNORE, "ignore");
        assertEquals(FOF, user(a).GetInfo(3).FriendLevelForTA);
        assertEquals(Arrays.asList(2L), ids(friend(a).listFriends(0, null, null, null, null).friendList));

        friend(a).CreateFriendTask(3, FRIEND, "你好", null);
        assertEquals(ENUM_FRIEND_TASK_STATE.ACCEPT,
                friend(c).AnswerFriendTask(1, FRIEND, ENUM_FRIEND_TASK_STATE.ACCEPT, "ok").State);
        UserEntity now = user(a).GetInfo(3);
        assertEquals(FRIEND, now.FriendLevelForMe);
        assertEquals(FRIEND, now.FriendLevelForTA);
        assertEquals("13800000003", now.MobileNumber);
        assertEquals(Arrays.asList(2L, 3L), ids(friend(a).listFriends(0, null, null, null, null).friendList));
    }

    @Test
    public void feedsPageNewestFirstAndPraiseToggles() throws Exception {
        String a = login("13800000001", "111111");
        String b = login("13800000002", "222222");
        for (String text : new String[] {"一", "二", "三"}) {
            content(a).PostFeed("text/plain", text, null);
        }
        FeedListResp page = content(b).ListFeeds(0, true, 2, (short) 3, ENUM_FRIEND_LEVEL.ALL_20, "", "");
        assertEquals(2, page.FeedCount);
        assertEquals("三", page.Feeds.get(0).Content);
        assertEquals("二", page.Feeds.get(1).Content);
        FeedListResp older = content(b).ListFeeds(page.Feeds.get(1).CreateTime, false, 2, (short) 3,
                ENUM_FRIEND_LEVEL.ALL_20, "", "");
        assertEquals(1, older.FeedCount);
        assertEquals("一", older.Feeds.get(0).Content);

        int id = page.Feeds.get(0).FeedID;
        content(b).PraiseFeed(id, true);
        FeedEntity praised = content(b).GetFeedDetail(id).Feed;
        assertTrue(praised.isPraised);
        assertEquals(1, praised.PraiseCount);
        assertFalse(content(a).GetFeedDetail(id).Feed.isPraised);
        content(b).PraiseFeed(id, false);
        assertEquals(0, content(b).GetFeedDetail(id).Feed.PraiseCount);

        assertEquals(40301, errorCode(() -> {
            content(b).DeleteFeed(id);
            return null;
        }));
        content(a).DeleteFeed(id);
        assertEquals("二", content(b).ListFeeds(0, true, 10, (short) 3, ENUM_FRIEND_LEVEL.ALL_20, "", "")
                .Feeds.get(0).Content);
    }

    @Test
    public void createTagTogglesTheCallersVoteAndCountsAnonymousOnes() throws Exception {
        String a = login("13800000001", "111111");
        String b = login("13800000002", "222222");
        String c = login("13800000003", "333333");
        assertEquals(1, tag(b).CreateTag(1, "靠谱^$^热心", (short) 2, "", "", "", "", "", false));
        assertEquals(2, tag(c).CreateTag(1, "靠谱", (short) 2, "", "", "", "", "", true));
        TagEntity forB = tag(b).GetTags(1);
        assertEquals(Integer.valueOf(2), forB.Personal.get("靠谱"));
        assertEquals(new HashSet<>(Arrays.asList("靠谱", "热心")), forB.MyPersons);

        List<Long> anonymous = friend(a).listAnonymousUsers(1, 0, 10);
        assertEquals(1, anonymous.size());
        assertEquals("匿名好友", user(a).GetInfo(anonymous.get(0)).AnonymousName);

        assertEquals(1, tag(b).CreateTag(1, "靠谱", (short) 2, "", "", "", "", "", false));
        assertFalse(tag(b).GetTags(1).MyPersons.contains("靠谱"));
        assertTrue(tag(c).GetTags(1).MyPersons.contains("靠谱"));
    }
}
