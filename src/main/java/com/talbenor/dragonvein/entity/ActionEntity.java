/*
 * Holds one feed action as a plain mutable bean with the feed id, the action type from the thrift
 * enum, the acting user id, display text and a timestamp. Each value is read and written through
 * an unchecked getter and setter pair, so unset fields keep Java defaults: zero, or null for
 * actionType and showText.
 */
package com.talbenor.dragonvein.entity;

import com.talbenor.net.thrift.ENUM_ACTION_TYPE;

public class ActionEntity {
    private int feedID;
    private ENUM_ACTION_TYPE actionType;
    private long userID;
    private String showText;
    private long timestamp;

    public ENUM_ACTION_TYPE getActionType() {
        return actionType;
    }

    public int getFeedID() {
        return feedID;
    }

    public String getShowText() {
        return showText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUserID() {
        return userID;
    }

    public void setActionType(ENUM_ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public void setFeedID(int feedID) {
        this.feedID = feedID;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
