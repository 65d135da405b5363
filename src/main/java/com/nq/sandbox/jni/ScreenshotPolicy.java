/*
 * Decides whether an activity's window carries FLAG_SECURE, which blocks screenshots and screen
 * recording of that window. A numeric policy can force the flag on (1), force it off (2) or leave
 * it untouched (3). Any other value, including the initial 0, defers to a recorded activity name
 * and the enabled switch. setPolicy and setEnabled re-apply the rule at once to H.finalActivity on
 * its UI thread, and applyWindowFlags can also be called directly for a given activity.
 */
package com.nq.sandbox.jni;

import android.app.Activity;
import android.view.WindowManager;

import com.nq.sandboxImpl.jni.H;

import sandbox.core.util.common.Logger2;

public class ScreenshotPolicy {
    /**
     * When true, activities other than the recorded one have the flag cleared; when false, they
     * are secured.
     */
    private static volatile boolean enabled = true;
    /**
     * Local class name of the single activity that stays secure whatever enabled says. It only
     * applies while policy is not 1, 2 or 3.
     */
    private static String activityName = "";
    private static int policy = 0;

    public static void setEnabled(boolean enabled) {
        Logger2.log("Screenshot", "setEnable: " + enabled);
        ScreenshotPolicy.enabled = enabled;
        refreshWindowFlags(); // 开关变化时立即刷新
    }

    public static void clearActivityName () {
        activityName = "";
    }

    /**
     * The Runnable reads H.finalActivity again when it runs, so if that activity changed after
     * posting, the newer one is updated. When there is no activity at posting time, nothing is
     * posted.
     */
    private static void refreshWindowFlags() {
        Logger2.log("Screenshot", "up caf act: " + H.finalActivity);
        final Activity activity = H.finalActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyWindowFlags(H.finalActivity);
                }
            });
        }
    }

    private static void clearSecureFlag(Object target) {

        if (target instanceof Activity) {
            try {
                Activity activity = (Activity) target;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                Logger2.log("Screenshot", "clearWindowFlags");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("Screenshot", "clearWindowFlags Exception");
            }
        }
    }

    public static String getActivityName() {
        return activityName;
    }

    public static void setActivityName(Activity activity) {
        // Only records the name. The window flags change at the next applyWindowFlags call.
        ScreenshotPolicy.activityName = activity.getLocalClassName();
    }

    public static void setPolicy(int p) {
        policy = p;
        refreshWindowFlags();
    }

    private static void addSecureFlag(Object target) {
        if (target instanceof Activity) {
            try {
                Activity activity = (Activity) target;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                Logger2.log("Screenshot", "addWindowFlags");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("Screenshot", "addWindowFlags Exception");
            }
        }
    }

    public static void applyWindowFlags(Activity activity) {
        Logger2.log("Screenshot", "sWF: py =" + policy);
        if (policy == 1) {
            addSecureFlag(activity);
            return;
        } else if (policy == 2) {
            clearSecureFlag(activity);
            return;
        } else if (policy == 3) {
            return;
        }


        // Worked example: with policy 0, activityName "ui.PayActivity" and enabled true, an
        // activity named ui.PayActivity is secured and any other has its flag cleared. With
        // enabled false, both are secured.
        if (activity != null) {
            String name = activity.getLocalClassName();
            Logger2.log("Screenshot", "setWindowFlags: activity name=" + name);
            if (activityName.equals(name)) {
                // the recorded activity is always kept secure
                addSecureFlag(activity);
            } else {
                Logger2.log("Screenshot", "isEnable: " + enabled);
                if (enabled) {
                    clearSecureFlag(activity);
                } else {
                    addSecureFlag(activity);
                }
            }
        }
    }
}
