// Stand-in for the per-app network statistics parcel of the Samsung plugin app's AIDL (a separate
// APK, not part of this build): the fields its callers read.
package com.obvivex.emmsdk.component.knox.param;

public class NNetworkStat {
    public String packageName;
    public long wifiReceived;
    public long wifiSent;
    public long mobileReceived;
    public long mobileSent;
}
