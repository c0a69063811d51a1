/*
 * Turns incoming user-action JSON messages into cached user lookups, a stored action history and
 * optional broadcasts. DispatchUserAction parses a message with TryExtractFromJson and drops it
 * unless it is at least as new as the last handled action time. It then either refreshes the
 * acting user through UserMapManager or also appends an ActionEntity to the history. The history
 * is a JSON list kept in shared preferences, so each append is a full load, add and rewrite
 * through getUserActionListFromDisk and saveActionList.
 */
package com.talbenor.dragonvein.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.ActionEntity;
import com.talbenor.dragonvein.entity.UserActionInfo;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.ENUM_ACTION_TYPE;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserActionManager extends AbstractManager {
    public UserActionManager(ManagerFactory fac) {
        super(fac);
    }


    // Newest first
    class SortByTime implements Comparator<ActionEntity> {
        /**
         * Returns -1 when item1 is later, so with timestamps 200 and 100 the 200 entry sorts
         * first.
         */
        @Override
        public int compare(ActionEntity item1, ActionEntity item2) {
            if(item1.getTimestamp() > item2.getTimestamp()) {
                return -1;
            }
            else if(item1.getTimestamp() < item2.getTimestamp()) {
                return 1;
            }
            return 0;
        }

    }

    /**
     * Missing or empty stored text, and JSON that Gson parses to null, both give an empty mutable
     * list that callers can add to directly. The list is re-sorted on every load, which matters
     * because DispatchUserAction appends new entries at the end before saving.
     */
    public List<ActionEntity> getUserActionListFromDisk(Context context) {
        List<ActionEntity> retList = null;
        String strValue = ChaoticUtil.readPrefValue(context, "useractions", "actions");
        if(!TextUtils.isEmpty(strValue)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ActionEntity>>(){}.getType();
            retList = gson.fromJson(strValue, type);
        }
        if(retList == null) {
            retList = new ArrayList<ActionEntity>();
        }
        Collections.sort(retList, new SortByTime());
        return retList;
    }

    /**
     * Serializes the whole list in its current order and replaces the value under the same
     * preferences name and key that getUserActionListFromDisk reads.
     */
    public synchronized void saveActionList(Context context, List<ActionEntity> actions) {
        Gson gson = new Gson();
        String strValue = gson.toJson(actions);
        ChaoticUtil.writePrefValue(context, "useractions", "actions", strValue);

    }

    /**
     * Messages with an action of zero or less are ignored. notifyToUser starts true and is cleared
     * only for the listed feed actions created before the last read time, so unknown and default
     * action types always broadcast once they pass the time check.
     */
    public void DispatchUserAction(Context context, String userid, String actionmsg) {
        boolean notifyToUser = true;

        UserActionInfo theInfo = TryExtractFromJson(actionmsg);

        ActionEntity newAent;
        short action = theInfo.getAction();
        if(action > 0) {
            long makeActionTime = ChaoticUtil.getLastMakeActionTime(context);
            // Uses >= so a message stamped exactly at the stored time still passes: with a stored
            // time of 1000, a message at 1000 is handled and one at 999 is dropped with no refresh
            // or broadcast.
            if(theInfo.getCreateTime() >= makeActionTime) {
                ChaoticUtil.updateLastMakeActionTime(context, theInfo.getCreateTime());
                ENUM_ACTION_TYPE aType = ENUM_ACTION_TYPE.findByValue(action);
                // Action codes with no enum constant still refresh the user's cached profile from
                // the network.
                if (aType == null)
                    App.core.getUserMapManager().UpdateUser(theInfo.getUserId());
                else switch (aType){
                    case COMMENT:
                        App.core.getUserMapManager().getOrSetUser(theInfo.getUserId(), true);
                        newAent = new ActionEntity();
                        // The target ID must be a decimal integer string, since Integer.parseInt
                        // throws on anything else and nothing here catches it.
                        newAent.setFeedID(Integer.parseInt(theInfo.getTargetID()));
                        newAent.setUserID(theInfo.getUserId());
                        newAent.setActionType(ENUM_ACTION_TYPE.COMMENT);
                        newAent.setTimestamp(theInfo.getCreateTime());
                        newAent.setShowText(theInfo.getTargetName());
                        List<ActionEntity> actionsComment = getUserActionListFromDisk(context);
                        actionsComment.add(newAent);
                        saveActionList(context, actionsComment);
                        // Older actions are still recorded but do not trigger a broadcast.
                        if(theInfo.getCreateTime() < ChaoticUtil.getLastReadActionTime(context))
                            notifyToUser = false;
                        break;
                    case PRAISE_FEED:
                        App.core.getUserMapManager().getOrSetUser(theInfo.getUserId(), true);
                        newAent = new ActionEntity();
                        newAent.setFeedID(Integer.parseInt(theInfo.getTargetID()));
                        newAent.setUserID(theInfo.getUserId());
                        newAent.setActionType(ENUM_ACTION_TYPE.PRAISE_FEED);
                        newAent.setTimestamp(theInfo.getCreateTime());
                        newAent.setShowText(theInfo.getTargetName());
                        List<ActionEntity> actionsPraise = getUserActionListFromDisk(context);
                        actionsPraise.add(newAent);
                        saveActionList(context, actionsPraise);
                        if(theInfo.getCreateTime() < ChaoticUtil.getLastReadActionTime(context))
                            notifyToUser = false;
                        break;
                    // Feed posts and forwards only make sure the acting user is cached and add
                    // nothing to the history.
                    case FOWARD_FEED:
                    case POST_FEED:
                        App.core.getUserMapManager().getOrSetUser(theInfo.getUserId(), true);
                        if(theInfo.getCreateTime() < ChaoticUtil.getLastReadActionTime(context))
                            notifyToUser = false;
                        break;
                    default:
                        App.core.getUserMapManager().UpdateUser(theInfo.getUserId());
                        break;
                }

                if(notifyToUser) {
                    // The broadcast carries the raw JSON message, not the parsed object.
                    Intent intent = new Intent("com.talbenor.dragonvein.notifyaction");
                    intent.putExtra("msg", actionmsg);
                    context.sendBroadcast(intent);
                }
            }
        }
    }


    public UserActionInfo TryExtractFromJson(String jsonData) {
        Gson gson = new Gson();
        Type type = new TypeToken<UserActionInfo>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

}
