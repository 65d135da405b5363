/*
 * Keeps push settings in the shared store: a per-package app-deletion flag, the push type, and a
 * latest-time string per scene id. Per-item keys are built by concatenation, so package "x.y" is
 * stored under "delappx.y" and scene 3 under "3latestTime_".
 */
package com.obvivex.emmsdk.base.spInfo;

public class PushSettings extends SpInfoBase {

    public static void setDelApp(String packageName, boolean isDelApp) {
        sp.putBoolean("delapp" + packageName, isDelApp);
    }

    public static void setAndroidPushType(int pushType) {
        sp.putInt("andriod_push_type", pushType);
    }

    public static void setPushTypeKey(int pushType) {
        sp.putInt("push_type_key", pushType);
    }

    public static boolean isDelApp(String packageName) {
        return sp.getBoolean("delapp" + packageName, false);
    }

    public static void setLatestTime(int sceneId, String latestTime) {
        sp.putString(sceneId + "latestTime_", latestTime);
    }

    public static String getLatestTime(int sceneId) {
        return sp.getString(sceneId + "latestTime_");
    }

    public static int getAndroidPushType() {
        int type = sp.getInt("andriod_push_type");
        // A stored -1 is reported as 0, so callers never see -1 from this getter.
        if (type == -1) {
            return 0;
        }
        return type;
    }
}
