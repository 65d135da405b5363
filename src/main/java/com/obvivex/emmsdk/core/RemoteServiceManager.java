/*
 * Keeps a lazily bound connection to the Samsung plugin's AIDL service in static state.
 * isServiceAvailable asks bind to connect when no service is held, but bindService answers
 * asynchronously, so the service only appears once onServiceConnected runs. The caller that starts
 * the bind therefore usually gets false. Both callbacks change service and binding under lock and
 * reset binding, so a later check may bind again; getService returns whatever is held, possibly
 * null.
 */
package com.obvivex.emmsdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;
import com.obvivex.emmsdk.component.knox.util.SamsungPluginUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Holds the connection to the Samsung plugin app's service. The service is bound on first use
 * when the plugin is installed and active, and is available once the plugin has answered.
 */
public class RemoteServiceManager {

    private static final String TAG = "RemoteServiceManager";
    private static final String PLUGIN_PACKAGE = "com.obvivex.emm.samsungplugin";
    private static final String ACTION = "com.obvivex.emm.samsungplugin.admin.aidlservice";
    private static final Object lock = new Object();
    private static volatile ISamsungAidlService service;
    /**
     * Set while an accepted bindService call waits for its connection callback; it stops repeated
     * availability checks from binding a second time.
     */
    private static boolean binding;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                service = ISamsungAidlService.Stub.asInterface(binder);
                binding = false;
            }
            NsLog.d(TAG, "samsung plugin connected:" + (service != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                service = null;
                binding = false;
            }
            NsLog.d(TAG, "samsung plugin disconnected");
        }
    };

    /**
     * True while the Samsung plugin service is connected. Starts a bind when it is not.
     */
    public static boolean isServiceAvailable() {
        if (service == null) {
            bind();
        }
        // Read again after bind, which only starts the connection, so right after the first bind
        // this normally still sees null.
        return service != null;
    }

    public static ISamsungAidlService getService() {
        return service;
    }

    private static void bind() {
        Context context = EmmSdk.appContext;
        // Checked before taking the lock: with no app context or no active plugin, nothing is
        // bound and the service stays null.
        if (context == null || !SamsungPluginUtil.isPluginActive(context)) {
            return;
        }
        synchronized (lock) {
            if (service != null || binding) {
                return;
            }
            try {
                Intent intent = new Intent(ACTION).setPackage(PLUGIN_PACKAGE);
                // A false result leaves binding false, so the next availability check tries again.
                binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                NsLog.d(TAG, "bind samsung plugin result:" + binding);
            } catch (SecurityException e) {
                NsLog.e(TAG, "bind samsung plugin exception:" + e);
                binding = false;
            }
        }
    }
}
