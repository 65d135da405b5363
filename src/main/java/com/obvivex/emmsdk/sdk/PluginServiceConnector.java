/*
 * Keeps one static binding to the plugin's remote service, with a status that goes from UNBOUND to
 * BINDING in bind, to CONNECTED in onServiceConnected, and back to UNBOUND on disconnect or a
 * failed bind. isConnected does not block: the call that starts a bind returns false, because the
 * connection arrives later as a callback, so callers read getYuanXinService only after isConnected
 * returns true.
 */
package com.obvivex.emmsdk.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import yuanxin.plugin.remote.aidl.IYuanXinService;

/**
 * Holds the connection to the YuanXin plugin's remote service. Asking whether it is connected
 * starts a bind when there is none, so a caller that waits and asks again finds the service.
 */
public class PluginServiceConnector {

    private static final String TAG = "PluginServiceConnector";
    private static final String PLUGIN_PKG = "com.obvivex.emm.yuanxinplugin";

    public static final int STATUS_UNBOUND = 0;
    public static final int STATUS_BINDING = 1;
    public static final int STATUS_CONNECTED = 2;

    /** One of the STATUS_ values. */
    public static volatile int status = STATUS_UNBOUND;

    /**
     * Null until onServiceConnected runs and null again after a disconnect.
     */
    private static volatile IYuanXinService yuanXinService;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            yuanXinService = IYuanXinService.Stub.asInterface(service);
            status = STATUS_CONNECTED;
            NsLog.d(TAG, "yuanxin plugin service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            yuanXinService = null;
            status = STATUS_UNBOUND;
        }
    };

    public static boolean isConnected() {
        // This check is not locked; bind checks status again under the class lock, so concurrent
        // callers start at most one bind.
        if (status == STATUS_UNBOUND) {
            bind();
        }
        return status == STATUS_CONNECTED;
    }

    public static IYuanXinService getYuanXinService() {
        return yuanXinService;
    }

    private static synchronized void bind() {
        Context context = EmmSdk.appContext;
        if (context == null || status != STATUS_UNBOUND) {
            return;
        }
        try {
            Intent intent = new Intent(IYuanXinService.class.getName()).setPackage(PLUGIN_PKG);
            // Set before bindService so a racing call sees it as no longer UNBOUND; a false return
            // resets it so that a later isConnected tries again.
            status = STATUS_BINDING;
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                status = STATUS_UNBOUND;
            }
        } catch (SecurityException e) {
            status = STATUS_UNBOUND;
            NsLog.e(TAG, "bind yuanxin plugin service exception:" + e);
        }
    }
}
