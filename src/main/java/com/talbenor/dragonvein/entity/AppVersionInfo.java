/*
 * Carries app update metadata in public fields. Only ForceList, IsForceUpdate, IsIgnore and
 * MinVersion get initial values; the rest start as zero or null.
 */
package com.talbenor.dragonvein.entity;

public class AppVersionInfo {
    public String Download1;
    public String Download2;
    public int FileSize;
    public String ForceList = "";
    public boolean IsForceUpdate = false;
    public boolean IsIgnore = false;
    public String LocalName;
    public String LocalPath;
    public long LastCheckTime;
    public String MD5;
    public int MinVersion = 0;
    public String UpdateLog;
    public int VersionCode;
    public String VersionName;
}
