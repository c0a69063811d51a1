/*
 * Holds a system contact's ids, version text and basic details, with a lazily created
 * RunTimeContactInfo that clear drops, so the next getRunTimeContactInfo call makes a fresh, empty
 * one.
 */
package com.talbenor.dragonvein.entity;

public class SysContact {
	public class RunTimeContactInfo {
		
	}
	public String displayName;
	public String mobile;
	public String jobTitle;
	public int rawContactId;
	public int contactId;
	public String rawVer;
    
	private RunTimeContactInfo mRunTimeContactInfo = null;

	public long userId;

	public void clear() {
		rawContactId = 0;
		contactId = 0;
		rawVer = null;
		displayName = null;
		mobile = null;
		jobTitle = null;
		userId = 0;

		mRunTimeContactInfo = null;
	}

	public RunTimeContactInfo getRunTimeContactInfo() {
		if (mRunTimeContactInfo == null) {
			mRunTimeContactInfo = new RunTimeContactInfo();
		}

		return mRunTimeContactInfo;
	}
}
