/*
 * Checks whether the Samsung plugin package is an active device administrator and sends it a
 * broadcast asking it to cancel its admin rights before uninstall.
 */
package com.obvivex.emmsdk.component.knox.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class SamsungPluginUtil {

    private static final String TAG = "dgeb";

    /**
     * 检查三星插件是否已激活为设备管理器
     *
     * @return 插件是否已激活
     */
    public static boolean isPluginActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> list = dpm.getActiveAdmins();
        boolean isActive = false;
        // The loop has no break, so it checks every active admin; the result is true if any of
        // them belongs to the plugin package.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ("com.obvivex.emm.samsungplugin".equals(list.get(i).getPackageName())) {
                    NsLog.d(TAG, "Samsung plugin status is active");
                    isActive = true;
                }
            }
        }
        return isActive;
    }

    public static void sendCancelAdminBroadcast(Context context) {
        NsLog.d(TAG, "sendBroadcastToSamsungPlugin");
        Intent intent = new Intent();
        intent.setAction("com.nq.nqmdm.status.cancel_admin_before_uninstall");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
        // stopped state, which an implicit broadcast would otherwise skip.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
