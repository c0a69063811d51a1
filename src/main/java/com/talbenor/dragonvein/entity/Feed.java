/*
 * Wraps a thrift FeedEntity and decodes its JSON Content into extra views that depend on FeedType:
 * a list of Tag objects for tag feeds and an UpdateInfo of boolean flags for update feeds. Both
 * are built once in the constructor by switching on FeedType, so the entity passed in and its
 * FeedType must be non-null.
 */
package com.talbenor.dragonvein.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.FeedEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed {
    /**
     * Non-static inner class, so a Comment can only be created through a Feed instance.
     */
    public class Comment {
        public String commentContent;
        public CommentEntity commentEntiy;
        public long commentUserID;
        public String commentUserName;
        public long targetUserID;
        public String targetUserName;
    }

    /**
     * One tag and its count from a tag feed; initTag sets content, count, hash and isMy and leaves
     * isNew false.
     */
    public static class Tag {
        public String content;
        public int count;
        public int hash;
        public boolean isMy;
        public boolean isNew;
    }

    /**
     * Records which profile parts an update feed reports. All flags start false and stay false for
     * other feed types.
     */
    public static class UpdateInfo {
        public boolean avatar;
        public boolean company;
        public boolean contact;
        public boolean education;
        public boolean industry;
        public boolean jobTitle;
        public boolean person;
        public boolean userName;
        public boolean work;
    }

    public FeedEntity entity2;
    private ArrayList<Comment> mComments;
    private ArrayList<Long> mForwardIDList;
    private ArrayList<String> mForwardNameList;
    private ArrayList<Long> mPraiseIDList;
    private ArrayList<String> mPraiseNameList;
    private ArrayList<Tag> mTags;

    public UpdateInfo updateInfo;


    public Feed(FeedEntity feedEntity) {
        this.entity2 = feedEntity;
        initTag();
        initUpdateInfo();
    }

    /**
     * For the three tag feed types, tag names come from ChaoticUtil.parseData over the Content
     * text, while counts come from the same text parsed as JSON and read as integers. A
     * JSONException, such as a non-integer count, is printed and ends the loop, so any tags added
     * before it stay in the list.
     */
    private void initTag() {
        if (this.mTags == null)
            this.mTags = new ArrayList<Tag>();
        switch (this.entity2.FeedType) {
            default:
                break;
            case CREATE_TAG:
            case ACCEPT_TAG:
            case TAG_CHANGED:
                try {
                    JSONObject json = new JSONObject(this.entity2.Content);
                    for (String str : ChaoticUtil.parseData(this.entity2.Content).keySet()) {
                        Tag tag = new Tag();
                        tag.content = str;
                        tag.count = json.getInt(str);
                        tag.hash = Math.abs(str.hashCode());
                        tag.isMy = true;
                        this.mTags.add(tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * For the three update feed types, reads nine booleans in a fixed order. getBoolean throws on
     * a missing key, so if Content lacks company, avatar and userName are set and the remaining
     * seven flags stay false.
     */
    private void initUpdateInfo() {
        if (this.updateInfo == null)
            this.updateInfo = new UpdateInfo();

        switch (this.entity2.FeedType) {
            default:
                break;
            case UPDATED_PRIVACE:
            case UPDATE_AVATAR:
            case UPDATE_INFO:
                try {
                    JSONObject json = new JSONObject(
                            this.entity2.Content);
                    this.updateInfo.avatar = json
                            .getBoolean("avatar");
                    this.updateInfo.userName = json
                            .getBoolean("userName");
                    this.updateInfo.company = json
                            .getBoolean("company");
                    this.updateInfo.jobTitle = json
                            .getBoolean("jobTitle");
                    this.updateInfo.contact = json
                            .getBoolean("contact");
                    this.updateInfo.industry = json
                            .getBoolean("industry");
                    this.updateInfo.work = json
                            .getBoolean("work");
                    this.updateInfo.education = json
                            .getBoolean("education");
                    this.updateInfo.person = json
                            .getBoolean("person");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true when the id is empty, the text "null", or not numeric per ChaoticUtil, so "abc"
     * gives true and "123" gives false.
     */
    private boolean isUserIDNotEmpty(String userID) {
        return (TextUtils.isEmpty(userID)) || ("null".equals(userID))
                || (!ChaoticUtil.isNumeric(userID));
    }

    /**
     * Returns "" for null or empty Content. Otherwise "a\n\n\nb" becomes "a\r\nb", while "a\nb" is
     * left as is because the pattern needs at least two line breaks in a row.
     */
    public String getFormatContent() {
        if (TextUtils.isEmpty(this.entity2.Content))
            return "";
        // collapse runs of blank lines into a single line break
        return this.entity2.getContent().replaceAll(
                "(\r?\n(\\s*\r?\n)+)", "\r\n");
    }

    public ArrayList<Tag> getTags() {
        if (this.mTags == null)
            this.mTags = new ArrayList<Tag>();
        return this.mTags;
    }

    /**
     * Returns a new, empty ContentValues; no feed fields are put into it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        return values;
    }
}
