// Stand-in for the long-link network SDK's (amnet / Bifrost) default switch manager: the switches
// the link asks about, each off unless a subclass handed to the SDK turns it on.
package com.dingtalk.mobile.common.amnetcore;

public class DftAmnetSwitchManager {

    /** Whether the link may hold a wake lock while it works. */
    public boolean enableBifrostUseWakeLock() {
        return false;
    }
}
