/*
 * Holds a contact's identifying and display fields plus a per-contact RunTimeContactInfo holder;
 * clear() resets every field to its default so the object can be reused.
 */
package com.talbenor.dragonvein.data;

public class SysContact {
    public int rawContactId;
    public String rawVer;
    public String displayName;
    public String mobile;
    public String jobTitle;
    public class RunTimeContactInfo{
    }
    private RunTimeContactInfo mRunTimeContactInfo = null;
    public void clear(){
        rawContactId = 0;
        rawVer = null;
        displayName = null;
        mobile = null;
        jobTitle = null;
        mRunTimeContactInfo = null;
    }
    /**
     * Created on first call and reused until clear() drops it.
     */
    public RunTimeContactInfo getRunTimeContactInfo(){
        if(null==mRunTimeContactInfo){
            mRunTimeContactInfo = new RunTimeContactInfo();
        }
        return mRunTimeContactInfo;
    }
}
