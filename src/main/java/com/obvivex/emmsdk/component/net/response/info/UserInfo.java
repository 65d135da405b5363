package com.obvivex.emmsdk.component.net.response.info;

/**
 * The UserInfo part of a server reply: the user and device as the server knows them, the
 * password rules, the push server and the location and fence settings.
 */
public class UserInfo {
    public String userName;
    public String groupName;
    public String commonName;
    public String deviceName;
    public String ShortUdid;
    public String email;
    public String phone;
    public int PwdDuration;
    public int loginAgain;
    public int pwStrength;
    public String needLockPasswd;
    public String forbidUnstall;
    public String serverTime;
    public String pnServer;
    public int pnPort;
    public int pnPortNumber;
    public int pnTcpPort;
    public int isNeedAudit;
    public String deviceAdminActive;
    public String allowLogOut;
    public int permissionGuide;
    public int locationTime;
    public int mapViewType;
    public int locationDistance;
    public int fenceInterval;
}
