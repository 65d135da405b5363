package com.obvivex.emmsdk.module.monitor;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.component.ui.ReplyActivity;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * Watches the activity on top of this app's task while the user owes the app something. While a
 * reply is pending (EmmInternal.isReplying), ReplyActivity is brought back whenever another screen
 * covers it. While the device password does not meet the admin policy, opening any screen of this
 * app opens the set-password screen instead. With neither pending, the monitor stops itself.
 */
public class TopActivityMonitor {

    private static final String TAG = "TopActivityMonitor";
    private static final long CHECK_INTERVAL_MS = 3000;
    private static final TopActivityMonitor INSTANCE = new TopActivityMonitor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!checkTopActivity()) {
                stop();
                return;
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private TopActivityMonitor() {
    }

    public static TopActivityMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void startMonitor() {
        if (running || context == null) {
            return;
        }
        NsLog.d(TAG, "start monitor");
        running = true;
        handler.post(check);
    }

    public synchronized void stop() {
        NsLog.d(TAG, "stop monitor");
        running = false;
        handler.removeCallbacks(check);
    }

    /**
     * Acts on the current top activity. Returns false when nothing is pending any more.
     */
    private boolean checkTopActivity() {
        ComponentName top = getTopActivity();
        boolean replying = EmmInternal.isReplying();
        boolean passwordPending = isPasswordInsufficient();
        if (top != null) {
            if (replying && !ReplyActivity.class.getName().equals(top.getClassName())) {
                NsLog.d(TAG, "reply pending, bring reply screen back over " + top.getClassName());
                EmmInternal.reLaunchReplyActivity();
            } else if (!replying && passwordPending && context.getPackageName().equals(top.getPackageName())) {
                NsLog.d(TAG, "password insufficient, open set-password screen");
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        return replying || passwordPending;
    }

    private ComponentName getTopActivity() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            NsLog.d(TAG, "getTopActivity exception:" + e);
        }
        return null;
    }

    /**
     * True when a device admin of this app is active and the current password does not meet its
     * policy.
     */
    private boolean isPasswordInsufficient() {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm == null) {
                return false;
            }
            List<ComponentName> admins = dpm.getActiveAdmins();
            if (admins == null) {
                return false;
            }
            for (ComponentName admin : admins) {
                if (context.getPackageName().equals(admin.getPackageName())) {
                    return !dpm.isActivePasswordSufficient();
                }
            }
        } catch (SecurityException e) {
            NsLog.d(TAG, "password check exception:" + e);
        }
        return false;
    }
}
