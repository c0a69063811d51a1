/*
 * Each instance method takes an optional client and account, calls the server through
 * RenmaiClient, and writes the answer into Contact objects taken from the contact manager's
 * checkOutContact. Some of them also persist through DVStorage or update counters on the
 * UserAccount. ServerError and TException are caught and logged, and the method then gives its
 * empty result: null, 0, nothing added, or an empty list. The two static converters copy server
 * entities into a Contact and are used by callers outside these fetches.
 */
package com.talbenor.dragonvein.libs;

import android.text.TextUtils;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.FriendEntity;
import com.talbenor.net.thrift.FriendListResp;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserProfileResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;

/**
 * Other users (friends, friends of friends) from the server into the shared Contacts. A null
 * client is replaced by one for the given account; server errors are handed to RenmaiClient.
 */
public class FriendUtils {
    public static final String LOGTAG = FriendUtils.class.getSimpleName();

    public FriendUtils() {

    }

    /**
     * A null contact or entity leaves everything untouched. The name and mobile number are kept
     * when the entity's are empty, and IsDragon only when the entity marks it as set. Avatar, job
     * title, company and shared-friend count are always overwritten, and so are the industry name
     * and work area.
     */
    public static void userInfoEntity2contact(Contact contact, UserEntity entity) {
        if (null == contact || null == entity) {
            return;
        }
        if (!TextUtils.isEmpty(entity.UserName)) {
            contact.setFriendName(entity.UserName);
        }
        contact.setAvatarID(entity.AvatarID);
        contact.setJobTitle(entity.JobTitle);
        contact.setCompanyName(entity.CompanyName);
        if (!TextUtils.isEmpty(entity.MobileNumber)) {
            contact.setMobileNum(entity.MobileNumber);
        }
        if (entity.isSetIsDragon()) {
            contact.setIsDragon(entity.IsDragon);
        }
        contact.setSharedFriendCount(entity.CommonFriendCount);
        // ForMe: the level the user gives me; ForTA: the level I give the user
        if (null != entity.FriendLevelForMe) {
            contact.setFriendTypeTa2Me(entity.FriendLevelForMe.getValue());
        }
        if (null != entity.FriendLevelForTA) {
            contact.setFriendTypeMe2Ta(entity.FriendLevelForTA.getValue());
        }
        Contact.FriendInfo info = contact.getFriendInfo(true);
        info.industryDisplayName = entity.IndustryName;
        info.workLocationId = entity.WorkArea;
    }

    /**
     * There is no null check, so both arguments must be non-null. An empty mobile keeps the old
     * number, and the contact is marked as a direct friend.
     */
    public static void friendEntity2contact(Contact contact, FriendEntity entity) {
        contact.setUserId(entity.userID);
        contact.setFriendName(entity.friendName);
        contact.setLocalName(entity.localName);
        contact.setAvatarID(entity.avatarID);
        contact.setJobTitle(entity.jobTitle);
        contact.setSharedFriendCount(entity.commonFriendCount);
        contact.setLastTimeStamp(entity.lastTimestamp);
        if (!TextUtils.isEmpty(entity.mobile)) {
            contact.setMobileNum(entity.mobile);
        }
        contact.setRelation(Contact.RELATION_FRIEND_D1, false);
    }

    /**
     * A passed client is reused. Otherwise a new one is made for the user, and a null user gives a
     * client without user. Callers still test the result for null.
     */
    private RenmaiClient client(RenmaiClient client, UserAccount user) {
        return null != client ? client : App.core.getNet().CreateRenmaiClient(user);
    }

    /**
     * A null response or null list gives an empty list. Only name, avatar, job title and
     * shared-friend count are copied; unlike friendEntity2contact, no relation, local name, mobile
     * or timestamp is set.
     */
    private List<Contact> toContacts(FriendListResp resp) {
        List<Contact> list = new ArrayList<Contact>();
        if (null != resp && null != resp.friendList) {
            for (FriendEntity entity : resp.friendList) {
                Contact contact = App.core.getContactManager().checkOutContact(entity.userID);
                contact.setFriendName(entity.friendName);
                contact.setAvatarID(entity.avatarID);
                contact.setJobTitle(entity.jobTitle);
                contact.setSharedFriendCount(entity.commonFriendCount);
                list.add(contact);
            }
        }
        return list;
    }

    /**
     * The user's info into the shared Contact (saved when a friend); null on failure.
     */
    public Contact getFriendInfoFromServer(RenmaiClient client, UserAccount user, long uid) {
        client = client(client, user);
        if (null == client) {
            return null;
        }
        try {
            UserEntity entity = client.GetInfo(uid);
            // When the server has no entity, no contact is checked out and null is returned.
            if (null == entity) {
                return null;
            }
            Contact contact = App.core.getContactManager().checkOutContact(uid);
            userInfoEntity2contact(contact, entity);
            // Only direct friends are written to storage; any other user stays only in the
            // in-memory contact.
            if (contact.isFriendD1()) {
                DVStorage.saveFriendD1(contact);
            }
            return contact;
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getFriendProfileFromServer(RenmaiClient client, UserAccount user, long uid) {
        client = client(client, user);
        if (null == client) {
            return;
        }
        try {
            UserProfileResp resp = client.GetProfile(uid);
            // A missing or non-existent profile leaves the contact unchecked-out and untouched.
            if (null == resp || !resp.IsExist || null == resp.Profile) {
                return;
            }
            Contact contact = App.core.getContactManager().checkOutContact(uid);
            contact.setGender(resp.Profile.getGender());
            contact.setEmail(resp.Profile.getEmail());
            contact.setQQ(resp.Profile.getQQ());
            contact.setWeixin(resp.Profile.getWeixin());
            Contact.FriendInfo info = contact.getFriendInfo(true);
            info.birthday = resp.Profile.getBirthDay();
            info.workday = resp.Profile.getWorkDay();
            info.schoolId = resp.Profile.getSchoolID();
            info.workHistorysJson = resp.Profile.getWorksJson();
            info.eduHistorysJson = resp.Profile.getEducationsJson();
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map entry gives one TagInfo. For example tags {"Java": 3}, mine {"Java"} and type 1
     * give n "Java", t 1, c 3, m true. Null tags give an empty list, null mine marks none, and
     * order follows the map's iteration.
     */
    private static ArrayList<UserAccount.TagInfo> toTagInfos(Map<String, Integer> tags,
            Set<String> mine, int type) {
        ArrayList<UserAccount.TagInfo> list = new ArrayList<UserAccount.TagInfo>();
        if (null != tags) {
            for (Map.Entry<String, Integer> entry : tags.entrySet()) {
                UserAccount.TagInfo info = new UserAccount.TagInfo();
                info.n = entry.getKey();
                info.t = type;
                info.c = entry.getValue();
                info.m = null != mine && mine.contains(entry.getKey());
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The contact's personal (type 2) and skill (type 1) tags, each marked when I gave it.
     */
    public void getFriendTagsFromServer(RenmaiClient client, UserAccount user, Contact contact) {
        client = client(client, user);
        if (null == client || null == contact) {
            return;
        }
        try {
            TagEntity tags = client.GetTags(contact.getUserId());
            if (null == tags) {
                return;
            }
            Contact.FriendInfo info = contact.getFriendInfo(true);
            // Both tag lists are replaced wholesale; a null TagEntity leaves the old lists in
            // place.
            info.setPersonTagList(toTagInfos(tags.Personal, tags.MyPersons, 2));
            info.setWorkSkillTagList(toTagInfos(tags.Skills, tags.MySkills, 1));
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives (or takes back) my vote for the contact's tag; returns the tag's new count, or the
     * count known so far when the call fails.
     */
    public int addFriendTag(RenmaiClient client, UserAccount user, Contact contact, String tag,
            short type) {
        client = client(client, user);
        // contact must be non-null: its friend info is read before any server call.
        Contact.FriendInfo info = contact.getFriendInfo(true);
        if (null != client) {
            try {
                return client.CreateTag(contact.getUserId(), tag, type, contact.getDisplayName(),
                        contact.getJobTitle(), contact.getCompanyName(), info.industryId,
                        info.industryName, false);
            } catch (ServerError e) {
                e.printStackTrace();
                RenmaiClient.handleServerError(e);
            } catch (TException e) {
                e.printStackTrace();
            }
        }
        // Type 1 searches the skill tags, and any other type searches the personal tags. The first
        // tag with the same name gives its stored count; for example, a known personal tag "Kind"
        // with c 5 returns 5, and an unknown tag returns 0.
        for (UserAccount.TagInfo known : 1 == type ? info.getWorkSkillTagList() : info.getPersonTagList()) {
            if (TextUtils.equals(known.n, tag)) {
                return known.c;
            }
        }
        return 0;
    }

    /**
     * Friends changed since the given time into the local friend list; returns how many came.
     */
    public int getFriendsD1FromServer(RenmaiClient client, UserAccount user, long since) {
        client = client(client, user);
        // A null user also gives 0 even with a client, because the user's timestamp and counts are
        // written below.
        if (null == client || null == user) {
            return 0;
        }
        try {
            FriendListResp resp = client.listFriends(since, null, null, null, null);
            if (null == resp || null == resp.friendList || resp.friendList.isEmpty()) {
                return 0;
            }
            // The new mark is the newest lastTimestamp, never below since: since 100 with entries
            // 120 and 90 gives 120.
            long timestamp = since;
            for (FriendEntity entity : resp.friendList) {
                timestamp = Math.max(timestamp, entity.lastTimestamp);
            }
            DVStorage.saveFriendD1List(resp.friendList, since);
            DVStorage.saveLastTimeStampOfGetFriend(timestamp);
            user.timeStampGetFriend = timestamp;
            // The count is read from the contact manager after the list has been saved.
            user.friendD1Count = App.core.getContactManager().getAllFriendD1().size();
            DVStorage.saveUserProfile2(user);
            Log.d(LOGTAG + " getFriendsD1FromServer " + resp.friendList.size());
            return resp.friendList.size();
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A page of friends of friends from row start, appended to out. The server filters on area,
     * school and company; it has no industry filter.
     */
    public void getFriendsD2FromServer(RenmaiClient client, UserAccount user, int start, int count,
            String industryId, String companyName, String schoolName, String locationId,
            List<Contact> out) {
        client = client(client, user);
        if (null == client) {
            return;
        }
        try {
            // This call takes count before start, and locationId goes first among the filters.
            FriendListResp resp = client.listFriendOfFriends(count, start, locationId, null,
                    schoolName, companyName);
            out.addAll(toContacts(resp));
            // The total is stored only when the server sets it, which requires a non-null user.
            if (null != resp && resp.isSetTotalCount()) {
                user.friendD2Count = resp.totalCount;
                DVStorage.saveUserProfile2(user);
            }
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
    }

    public void searchFriendsD2FromServer(RenmaiClient client, UserAccount user, String keyword,
            int start, int count, List<Contact> out) {
        client = client(client, user);
        if (null == client) {
            return;
        }
        try {
            // Results are appended to out; a failed call appends nothing.
            out.addAll(toContacts(client.SearchFriends(keyword, start, count)));
        } catch (ServerError e) {
            e.printStackTrace();
            RenmaiClient.handleServerError(e);
        } catch (TException e) {
            e.printStackTrace();
        }
    }

    public List<Contact> getShareFriendsFromServer(RenmaiClient client, UserAccount user,
            long friendId) {
        client = client(client, user);
        if (null != client) {
            try {
                // The result is never null: no client or a failed call gives an empty list.
                return toContacts(client.listCommonFriends(friendId));
            } catch (ServerError e) {
                e.printStackTrace();
                RenmaiClient.handleServerError(e);
            } catch (TException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<Contact>();
    }
}
