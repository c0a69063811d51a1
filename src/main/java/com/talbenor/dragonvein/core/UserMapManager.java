/*
 * Keeps an in-memory map from user ID to UserEntity, loaded once from a JSON value in shared
 * preferences and refreshed from the server. getUserMap returns the single shared map instance, so
 * every method here and every caller that receives it reads and writes the same object.
 * DownloadUserList refreshes many users in one request and writes the map back through
 * saveUserInfoMap, while UpdateUser and getOrSetUser change only the in-memory map. Server
 * refreshes also evict the user's avatar URLs from the image loader cache.
 */
package com.talbenor.dragonvein.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.ServerSettings;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.UserEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMapManager extends AbstractManager {
    /**
     * Null until the first getUserMap call.
     */
    private Map<Long, UserEntity> UserMap = null;

    public UserMapManager(ManagerFactory fac) {
        super(fac);
    }


    /**
     * Gson restores the Long keys from the JSON object's property names through the TypeToken;
     * absent or empty text gives an empty HashMap.
     */
    private Map<Long, UserEntity> getUserMapFromDisk(Context context) {
        Map<Long, UserEntity> retList = null;
        String strValue = ChaoticUtil.readPrefValue(context, "usermap", "usermap");
        if(!TextUtils.isEmpty(strValue)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<Long, UserEntity>>(){}.getType();
            retList = gson.fromJson(strValue, type);
        }
        if(retList == null)
            retList = new HashMap<Long, UserEntity>();
        return retList;
    }

    /**
     * Sends each cached user's UpdateTime, plus 0 for requested IDs not yet cached, and merges
     * back only the users the server returns. For a cache holding user 7 at time 500 and a request
     * for users 7 and 9, the request map is {7: 500, 9: 0}. On any exception the map is returned
     * unsaved.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Long, UserEntity> DownloadUserList(Context context, List<Long> userids) {
        Map<Long, UserEntity> smap = getUserMap();
        Map<Long, Long> smapUpdtTime = new HashMap<Long, Long>();
        for(Long key:smap.keySet()) {
            smapUpdtTime.put(key, smap.get(key).UpdateTime);
        }
        if(userids != null && userids.size() > 0) {
            for(Long uid : userids) {
                if(!smapUpdtTime.containsKey(uid))
                    smapUpdtTime.put(uid, 0L);
            }
        }

        // With no cached users and no requested IDs the request map is empty and no network call
        // is made.
        if(smapUpdtTime != null && smapUpdtTime.size() > 0) {
            ServerSettings st = App.instance.getConfig().serverSetting;
            try {
                Map<Long, UserEntity> updtMap = mCore.getNet().CreateRenmaiClient()
                        .ListUpdateUsers(smapUpdtTime);
                ArrayList<String> avatarIds = new ArrayList<String>();
                for(Long uid:updtMap.keySet()) {
                    UserEntity uit = updtMap.get(uid);
                    // A local contact for the same user, if present, is updated from the fresh
                    // entity too.
                    Contact con = App.core.getContactManager().checkOutContact(uit.getUserID());
                    if(con != null)
                        FriendUtils.userInfoEntity2contact(con, uit);
                    smap.put(uid, uit);
                    // Empty IDs and the strings "0" and "null" count as no avatar, so nothing is
                    // evicted for them.
                    if(!TextUtils.isEmpty(uit.AvatarID) && !TextUtils.equals(uit.AvatarID, "0")
                            && !TextUtils.equals(uit.AvatarID, "null")){
                        MakeAvatarUrl(st, uit.AvatarID, avatarIds);
                    }
                }

                saveUserInfoMap(context, smap);
                ChaoticUtil.ClearFromImageLoaderCache(avatarIds);

            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return smap;
    }

    /**
     * Adds two URLs per avatar, the default one and the "_lg" variant, so both are evicted
     * together.
     */
    void MakeAvatarUrl(ServerSettings st, String avatarID, List<String>avatarIds) {
        String aid_50 = st.getAvatarUrl(avatarID, null);
        String aid_100 = st.getAvatarUrl(avatarID, "_lg");
        avatarIds.add(aid_50);
        avatarIds.add(aid_100);
    }

    /**
     * IDs of zero or less are ignored. A null reply leaves the cached entry unchanged, and network
     * errors are printed and swallowed.
     */
    public void UpdateUser(long userid) {
        if(userid > 0) {
            Map<Long, UserEntity> smap = getUserMap();
            ServerSettings st = App.instance.getConfig().serverSetting;
            try {
                UserEntity uit = mCore.getNet().CreateRenmaiClient().GetInfo(userid);
                if(uit != null) {
                    smap.put(userid, uit);
                    if(!TextUtils.isEmpty(uit.AvatarID ) && !TextUtils.equals(uit.AvatarID, "0")){
                        ArrayList<String> avatarIds = new ArrayList<String>();
                        MakeAvatarUrl(st, uit.AvatarID, avatarIds);
                        ChaoticUtil.ClearFromImageLoaderCache(avatarIds);
                    }
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Replaces the cached entry keyed by the entity's UserID, with no network call or avatar
     * eviction.
     */
    public void UpdateUser(UserEntity userInfo) {

        Map<Long, UserEntity> smap = getUserMap();
        smap.put(userInfo.UserID, userInfo);
    }

    /**
     * Never returns null: when the user is not cached and loading is off, the download fails or it
     * returns nothing, a blank UserEntity with both friend levels set to ALL_20 is returned
     * without being stored. A download that returns null still stores null under the ID, so later
     * calls find the key and get the same blank entity without retrying.
     */
    public UserEntity getOrSetUser(long userid, boolean ifNotExistLoadFromNet) {
        Map<Long, UserEntity> smap = getUserMap();
        UserEntity uinfo = null;
        if(smap.containsKey(userid)) {
            uinfo = smap.get(userid);
        }
        else {
            if(ifNotExistLoadFromNet) {
                try {
                    uinfo = mCore.getNet().CreateRenmaiClient().GetInfo(userid);
                    smap.put(userid, uinfo);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else {
                Log.d("没有找到用户" + userid + "的信息，也没有下载");
            }
        }
        if(uinfo == null) {
            uinfo = new UserEntity();
            uinfo.setFriendLevelForMe(ENUM_FRIEND_LEVEL.ALL_20);
            uinfo.setFriendLevelForTA(ENUM_FRIEND_LEVEL.ALL_20);
        }
        return uinfo;

    }

    /**
     * Loads from disk with the application context on first use.
     */
    public Map<Long, UserEntity> getUserMap() {
        if(UserMap == null) {
            UserMap = getUserMapFromDisk(App.instance);
        }
        return UserMap;
    }

    /**
     * Synchronized on this manager so concurrent calls write the JSON value one at a time.
     */
    public synchronized void saveUserInfoMap(Context context, Map<Long, UserEntity> smap) {
        Gson gson = new Gson();
        String strValue = gson.toJson(smap);
        ChaoticUtil.writePrefValue(context, "usermap", "usermap", strValue);

    }


}
