/*
 * Holds one user action record: who acted (ID and name), an action code kept as a short, a
 * creation time as a long, and string IDs and a name for the target, plus a related ID. It has
 * only accessors, with no checks and no persistence.
 */
package com.talbenor.dragonvein.entity;

public class UserActionInfo {

        /**
         * UserId
         */
        private long userId;
        /**
         * User
         */
        private String userName;
	/**
	 * ActionType
	 */
	private short action;
	/**
	 * Create CreateTime
	 */
	private long createTime;
	/**
	 * Target TargetID
	 */
	private String targetID;
	/**
	 * TargetName
	 */
	private String targetName;
	/**
	 * Related ID
	 */
	private String relatedID;

	public short getAction() {
		return this.action;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	/**
	 * None of the String fields has an initial value, so each of these getters returns null until
	 * its setter runs.
	 */
	public String getRelatedID() {
		return this.relatedID;
	}

        public String getTargetID() {
		return this.targetID;
	}

	public String getTargetName() {
		return this.targetName;
	}

	public long getUserId() {
		return this.userId;
	}

	public String getUserName() {
		return this.userName;
	}

	/**
	 * This class defines no action codes, so any short value is accepted and stored.
	 */
	public void setAction(short action) {
		this.action = action;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setRelatedID(String relatedID) {
		this.relatedID = relatedID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
