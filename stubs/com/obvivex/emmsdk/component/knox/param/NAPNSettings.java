// Stand-in for the APN parcel of the Samsung plugin app's AIDL (a separate APK, not part of this
// build): the fields its callers set.
package com.obvivex.emmsdk.component.knox.param;

public class NAPNSettings {
    public String name;
    public String apn;
    public int authType;
    public String mcc;
    public String mnc;
    public String mmsc;
    public String mmsProxy;
    public String mmsPort;
    public String password;
    public int port;
    public String proxy;
    public String server;
    public String type;
    public String user;
}
