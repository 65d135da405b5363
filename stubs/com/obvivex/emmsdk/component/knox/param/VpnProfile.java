// Stand-in for the VPN profile parcel of the Samsung plugin app's AIDL (a separate APK, not part
// of this build): the fields its callers set, and the id the plugin gives a profile it created.
package com.obvivex.emmsdk.component.knox.param;

public class VpnProfile {
    public final String key;
    public long id;
    public boolean rememberPassword;
    public int vpnType;
    public String profileName;
    public String serverName;
    public String userName;
    public String userPassword;
    public int encryptionLevel;
    public int l2tpSecretEnable;
    public String ipSecPreSharedKey;

    public VpnProfile(String key) {
        this.key = key;
    }
}
