/*
 * Holds chat data as two plain record types: MessageEntity for one message and ChatWindowEntity
 * for one conversation entry. Callers fill them through setters. Each type's toContent() then
 * copies its fields into an Android ContentValues keyed by snake_case column names, the form
 * Android's database APIs take for a row. String fields start as empty strings, so a record that
 * was never filled in still yields non-null text unless a setter is given null. The only logic
 * beyond storage is MessageEntity.isSend(), which reads the app's active user on every call.
 */
package com.talbenor.dragonvein.entity;

import android.content.ContentValues;

import com.talbenor.dragonvein.App;

public class Talk {

    /**
     * One message whose seventeen fields map one to one onto the seventeen keys written by
     * toContent(); any field added here is not persisted until a matching put is added there.
     */
    public static class MessageEntity {

        // 发送者用户ID
        private long fromUserID;
        // 发送者用户名
        private String fromName = "";
        // 发送者用户唯一标识
        private String fromJID = "";
        /**
         * Receiver counterparts of the three sender fields above; a long ID left unset stays 0 and
         * is written as 0.
         */
        private long toUserID;
        private String toName = "";
        private String toJID = "";
        /**
         * Kept as a plain long and written unchanged under createtime_stamp; no unit conversion or
         * clock reading happens in this class.
         */
        private long createtimeStamp;
        /**
         * Kept as text, unlike msgType and msgState, which are ints; none of the three is
         * validated, so whatever a caller sets is persisted as is.
         */
        private String msgContentType = "";
        private long msgID;
        private String content = "";
        private int msgType;
        /**
         * The field spelling differs from its column key img_thumb_url, so searching by column
         * name will not find this field.
         */
        private String imgTumbUrl = "";
        /**
         * Persisted as img_thumb_url_local, while the next field goes to img_url_local.
         */
        private String imgTumbUrlLocal = "";
        private String imgUrlLocal = "";
        private String audioUrl = "";
        private String audioUrlLocal = "";
        private int msgState;


        public String getAudioUrl() {
            return this.audioUrl;
        }

        public String getAudioUrlLocal() {
            return this.audioUrlLocal;
        }

        public String getContent() {
            return this.content;
        }

        public long getCreatetimeStamp() {
            return this.createtimeStamp;
        }

        public String getFromJID() {
            return this.fromJID;
        }

        public String getFromName() {
            return this.fromName;
        }

        public long getFromUserID() {
            return this.fromUserID;
        }

        public String getImgTumbUrl() {
            return this.imgTumbUrl;
        }

        public String getImgTumbUrlLocal() {
            return this.imgTumbUrlLocal;
        }

        public String getImgUrlLocal() {
            return this.imgUrlLocal;
        }

        /**
         * This accessor pair is named MessageID but reads and writes the field msgID, persisted as
         * msg_id.
         */
        public long getMessageID() {
            return this.msgID;
        }

        public String getMsgContentType() {
            return this.msgContentType;
        }

        public int getMsgState() {
            return this.msgState;
        }

        public int getMsgType() {
            return this.msgType;
        }

        public String getToJID() {
            return this.toJID;
        }

        public String getToName() {
            return this.toName;
        }

        public long getToUserID() {
            return this.toUserID;
        }

        /**
         * Compares the two long IDs by value and stores nothing, so the answer follows whichever
         * user App.ActiveUser() returns at call time. For example, with fromUserID 42 it is true
         * only while the active user's ID is 42.
         */
        public boolean isSend() {
            return App.ActiveUser().getUserId() == this.fromUserID;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setAudioUrlLocal(String audioUrlLocal) {
            this.audioUrlLocal = audioUrlLocal;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatetimeStamp(long createtimeStamp) {
            this.createtimeStamp = createtimeStamp;
        }

        public void setFromJID(String fromJID) {
            this.fromJID = fromJID;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setFromUserID(long fromUserID) {
            this.fromUserID = fromUserID;
        }

        public void setImgTumbUrl(String imgTumbUrl) {
            this.imgTumbUrl = imgTumbUrl;
        }

        public void setImgTumbUrlLocal(String imgTumbUrlLocal) {
            this.imgTumbUrlLocal = imgTumbUrlLocal;
        }

        public void setImgUrlLocal(String imgUrlLocal) {
            this.imgUrlLocal = imgUrlLocal;
        }

        public void setMessageID(long messageID) {
            this.msgID = messageID;
        }

        public void setMsgContentType(String msgContentType) {
            this.msgContentType = msgContentType;
        }

        public void setMsgState(int msgState) {
            this.msgState = msgState;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public void setToJID(String toJID) {
            this.toJID = toJID;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public void setToUserID(long toUserID) {
            this.toUserID = toUserID;
        }

        /**
         * Builds a new ContentValues on each call, so changing the result does not touch this
         * entity. The long and int fields are autoboxed, which selects the numeric put overloads,
         * so those columns receive numbers rather than text.
         */
        public ContentValues toContent() {
            ContentValues cv = new ContentValues();
            // Each key decides which column a value lands in, so renaming a key moves that value
            // to a different column.
            cv.put("audio_url", this.audioUrl);
            cv.put("audio_url_local", this.audioUrlLocal);
            cv.put("content", this.content);
            cv.put("createtime_stamp", this.createtimeStamp);
            cv.put("from_jid", this.fromJID);
            cv.put("from_name", this.fromName);
            cv.put("from_user_id", this.fromUserID);
            cv.put("img_thumb_url", this.imgTumbUrl);
            cv.put("img_thumb_url_local", this.imgTumbUrlLocal);
            cv.put("img_url_local", this.imgUrlLocal);
            cv.put("msg_content_type", this.msgContentType);
            cv.put("msg_id", this.msgID);
            cv.put("msg_state", this.msgState);
            cv.put("msg_type", this.msgType);
            cv.put("to_jid", this.toJID);
            cv.put("to_name", this.toName);
            cv.put("to_user_id", this.toUserID);

            return cv;
        }

    }

    /**
     * One conversation entry with fifteen fields, of which toContent() writes thirteen;
     * unReadCount and isExist live only in this object.
     */
    public static class ChatWindowEntity {

        private long chatID;
        private int chatType;
        private String chatTitle = "";
        private long chatUserID;
        /**
         * Persisted under chat_user_name, not user_name.
         */
        private String userName = "";
        private String chatUserTitle = "";
        private String chatAvatarID = "";
        /**
         * The member list is held as one JSON string and written unparsed under member_json; this
         * class never reads inside it.
         */
        private String memebersJson = "";
        /**
         * Stored as an int rather than a boolean and written as a number to is_notify; nothing
         * here restricts it to 0 or 1.
         */
        private int isNotify;
        /**
         * toContent() does not write this field, so a row built from this entity carries no unread
         * count.
         */
        private int unReadCount;
        private String lastMsg = "";
        /**
         * The two timestamps are independent longs written under lasttime_stamp and lasttime_open;
         * nothing here keeps them in step.
         */
        private long lasttimeStamp;
        private long lasttimeOpen;
        private String draftBoxMessage = "";
        /**
         * Starts false and is not written by toContent(), so it is lost unless carried in memory.
         */
        private boolean isExist = false;

        public String getChatAvatarID() {
            return this.chatAvatarID;
        }

        public long getChatID() {
            return this.chatID;
        }

        public String getChatTitle() {
            return this.chatTitle;
        }

        public int getChatType() {
            return this.chatType;
        }

        public long getChatUserID() {
            return this.chatUserID;
        }

        public String getChatUserTitle() {
            return this.chatUserTitle;
        }

        public String getDraftBoxMessage() {
            return this.draftBoxMessage;
        }

        public boolean getIsExist() {
            return this.isExist;
        }

        public int getIsNotify() {
            return this.isNotify;
        }

        public String getLastMsg() {
            return this.lastMsg;
        }

        public long getLasttimeOpen() {
            return this.lasttimeOpen;
        }

        public long getLasttimeStamp() {
            return this.lasttimeStamp;
        }

        public String getMemebersJson() {
            return this.memebersJson;
        }

        public int getUnReadCount() {
            return this.unReadCount;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setChatAvatarID(String chatAvatarID) {
            this.chatAvatarID = chatAvatarID;
        }

        public void setChatID(long chatID) {
            this.chatID = chatID;
        }

        public void setChatTitle(String chatTitle) {
            this.chatTitle = chatTitle;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public void setChatUserID(long chatUserID) {
            this.chatUserID = chatUserID;
        }

        public void setChatUserTitle(String chatUserTitle) {
            this.chatUserTitle = chatUserTitle;
        }

        public void setDraftBoxMessage(String draftBoxMessage) {
            this.draftBoxMessage = draftBoxMessage;
        }

        public void setIsExist(boolean isExist) {
            this.isExist = isExist;
        }

        public void setIsNotify(int isNotify) {
            this.isNotify = isNotify;
        }

        public void setLastMsg(String lastMsg) {
            this.lastMsg = lastMsg;
        }

        public void setLasttimeOpen(long lasttimeOpen) {
            this.lasttimeOpen = lasttimeOpen;
        }

        public void setLasttimeStamp(long lasttimeStamp) {
            this.lasttimeStamp = lasttimeStamp;
        }

        public void setMemebersJson(String memebersJson) {
            this.memebersJson = memebersJson;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * As with MessageEntity.toContent(), each call returns a fresh ContentValues with one put
         * per persisted field.
         */
        public ContentValues toContent() {
            ContentValues cv = new ContentValues();
            cv.put("chat_id", this.chatID);
            cv.put("chat_type", this.chatType);
            cv.put("chat_title", this.chatTitle);
            cv.put("chat_user_id", this.chatUserID);
            cv.put("chat_user_name", this.userName);
            cv.put("chat_user_title", this.chatUserTitle);
            cv.put("chat_avatar_id", this.chatAvatarID);
            cv.put("member_json", this.memebersJson);
            cv.put("is_notify", this.isNotify);
            cv.put("last_msg", this.lastMsg);
            cv.put("lasttime_stamp", this.lasttimeStamp);
            cv.put("lasttime_open", this.lasttimeOpen);
            cv.put("draft_box_message", this.draftBoxMessage);
            return cv;
        }
    }
}
