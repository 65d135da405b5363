package com.obvivex.emmsdk.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import mdm.plugin.IMdmPluginService;

/**
 * Holds the connection to the MDM admin plugin app. The service is bound on first use and is
 * available once the plugin has answered the bind.
 */
public class MdmPluginManager {

    private static final String TAG = "MdmPluginManager";
    private static final String ACTION = "com.nq.mdm.admin.aidlservice";
    private static final Object lock = new Object();
    /** Version code of the installed plugin, read when the service is bound; -1 when absent. */
    public static int pluginVersion = -1;
    private static volatile IMdmPluginService pluginService;
    private static boolean binding;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                pluginService = IMdmPluginService.Stub.asInterface(service);
                binding = false;
            }
            NsLog.d(TAG, "admin plugin connected:" + (pluginService != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                pluginService = null;
                binding = false;
            }
            NsLog.d(TAG, "admin plugin disconnected");
        }
    };

    /**
     * True while the plugin service is connected. Starts a bind when it is not.
     */
    public static boolean isPluginActive() {
        if (pluginService == null) {
            bind();
        }
        return pluginService != null;
    }

    public static IMdmPluginService getPluginService() {
        return pluginService;
    }

    private static void bind() {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return;
        }
        synchronized (lock) {
            if (pluginService != null || binding) {
                return;
            }
            pluginVersion = AppUtil.getInstalledAppVersionCode(context, Env.SIGNATURE_PLUGIN_PKG_NAME);
            if (pluginVersion <= 0) {
                return;
            }
            try {
                Intent intent = new Intent(ACTION).setPackage(Env.SIGNATURE_PLUGIN_PKG_NAME);
                binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                NsLog.d(TAG, "bind admin plugin result:" + binding);
            } catch (SecurityException e) {
                NsLog.e(TAG, "bind admin plugin exception:" + e);
                binding = false;
            }
        }
    }
}
