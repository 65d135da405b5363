/*
 * Keeps one process-wide connection to the plugin app's AIDL service. isBound reads the cached
 * interface and, when it is null, calls bind, which asks the system to bind asynchronously. The
 * connection callbacks later set or clear that interface and reset the pending flag under the
 * shared lock. So the call that starts a bind returns false, and a later call returns true once
 * onServiceConnected has run.
 */
package com.obvivex.emmsdk.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Holds the connection to the Huawei plugin app's service. The service is bound on first use
 * when the plugin is installed, and is available once the plugin has answered.
 */
public class PluginServiceBinder {

    private static final String TAG = "PluginServiceBinder";
    private static final String PLUGIN_PACKAGE = "com.obvivex.emm.huaweiplugin";
    private static final String ACTION = "com.obvivex.emm.huaweiplugin.aidlservice";
    private static final Object lock = new Object();
    /**
     * Volatile because isBound and getHuaweiService read it without taking the lock.
     */
    private static volatile IHuaweiPluginService huaweiService;
    /**
     * True from a bindService call that returned true until a connection callback runs; guarded by
     * lock, it keeps a second bind from being requested while one is pending.
     */
    private static boolean binding;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                huaweiService = IHuaweiPluginService.Stub.asInterface(binder);
                binding = false;
            }
            NsLog.d(TAG, "huawei plugin connected:" + (huaweiService != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                huaweiService = null;
                binding = false;
            }
            NsLog.d(TAG, "huawei plugin disconnected");
        }
    };

    /**
     * True while the Huawei plugin service is connected. Starts a bind when it is not.
     */
    public static boolean isBound() {
        if (huaweiService == null) {
            bind();
        }
        return huaweiService != null;
    }

    public static IHuaweiPluginService getHuaweiService() {
        return huaweiService;
    }

    private static void bind() {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return;
        }
        synchronized (lock) {
            // Checked again under the lock, as two threads may both have seen a null service
            // before entering.
            if (huaweiService != null || binding) {
                return;
            }
            try {
                Intent intent = new Intent(ACTION).setPackage(PLUGIN_PACKAGE);
                // A false result, such as when no matching service is installed, leaves binding
                // false so the next isBound tries again.
                binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                NsLog.d(TAG, "bind huawei plugin result:" + binding);
            } catch (SecurityException e) {
                NsLog.e(TAG, "bind huawei plugin exception:" + e);
                binding = false;
            }
        }
    }
}
