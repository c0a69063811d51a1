/*
 * Plain record with one field per column of the t_contacts table; t_contactsDao turns it into
 * ContentValues for writes and fills it from query cursors.
 */
package com.talbenor.dragonvein.data;

public class t_contacts{

    int common_friend_count;
    /**
     * The string fields go into NOT NULL columns, and the DAO writes every column explicitly, so a
     * null here makes inserts and updates fail instead of falling back to the table's empty-string
     * default.
     */
    String job_title;
    String friend_name;
    String avatar_id;
    /**
     * Primary key; the DAO matches rows by it for update and delete and never rewrites it on
     * update.
     */
    int user_id;

    int sex;
    String qq;

    String mobile_number;
    /**
     * A new instance holds 0 here, not the table default of 1; since the DAO always writes this
     * field, set it explicitly when the default is wanted.
     */
    int link_type;
    String weixin;
    String local_name;
    String email;
    String sort_key;
    int lasttime_stamp;
    /**
     * A new instance holds 0, not the table default of -1, and the DAO writes this value as is.
     */
    int friend_type;

    public int getCommon_friend_count() {
        return common_friend_count;
    }
    public void setCommon_friend_count(int common_friend_count) {
        this.common_friend_count = common_friend_count;
    }
    public String getJob_title() {
        return job_title;
    }
    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }
    public String getFriend_name() {
        return friend_name;
    }
    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }
    public String getAvatar_id() {
        return avatar_id;
    }
    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public String getQq() {
        return qq;
    }
    public void setQq(String qq) {
        this.qq = qq;
    }
    public String getMobile_number() {
        return mobile_number;
    }
    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }
    public int getLink_type() {
        return link_type;
    }
    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }
    public String getWeixin() {
        return weixin;
    }
    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
    public String getLocal_name() {
        return local_name;
    }
    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getSort_key() {
        return sort_key;
    }
    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }
    public int getLasttime_stamp() {
        return lasttime_stamp;
    }
    public void setLasttime_stamp(int lasttime_stamp) {
        this.lasttime_stamp = lasttime_stamp;
    }
    public int getFriend_type() {
        return friend_type;
    }
    public void setFriend_type(int friend_type) {
        this.friend_type = friend_type;
    }
}
