/*
 * Lazily created singleton that holds a LauncherInfo and answers whether the launcher is allowed.
 */
package com.obvivex.emmsdk.dgec.dgec;

import com.obvivex.emmsdk.base.model.LauncherInfo;

public class LauncherPolicy {

    private LauncherInfo launcherInfo = new LauncherInfo();;

    private static LauncherPolicy instance;
    private LauncherPolicy(){

    }

    public static LauncherPolicy getInstance(){
        if (instance == null) {
            instance = new LauncherPolicy();
        }
        return instance;
    }

    /**
     * Check if launcher is allowed
     */
    public boolean isLauncherAllowed(){
        // Only "1" allows the launcher. "0", null and any other value deny it, so the default
        // LauncherInfo denies until real info is set.
        String allowLauncher = this.launcherInfo.getAllowLauncher();
        if ("0".equals(allowLauncher)){
            return false;
        } else if ("1".equals(allowLauncher)){
            return true;
        }
        return false;
    }


    public void setLauncherInfo(LauncherInfo launcherInfo) {
        this.launcherInfo = launcherInfo;
    }


}
