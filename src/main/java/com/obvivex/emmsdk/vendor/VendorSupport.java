package com.obvivex.emmsdk.vendor;

import android.content.Context;

import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;

/**
 * Whether this device has a vendor plugin that carries out power orders (shut down, wipe) for the
 * SDK: the MIUI plugin app being installed.
 */
public class VendorSupport {

    public static boolean isSupportedDevice() {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return false;
        }
        return MiuiPluginManager.getInstance(context).isPluginInstalled();
    }
}
