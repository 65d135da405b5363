/*
 * Handles app install and uninstall pushes, chosen by the type given at construction: 16 syncs the
 * app list in the aps payload, and 17 uninstalls the listed packages. Each branch first records in
 * shared preferences whether the latest app push was an uninstall. On uninstall, each named
 * package may trigger package-specific broadcasts, and any pending download is cancelled. The app
 * is then removed unless AppUtil says to skip it. Finally, the collected names are removed from
 * the app store policy.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.business.push.PushExeUtil;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.util.EmmShellUtil;

import java.util.ArrayList;

public class AppInstallPushHandler extends PushCommandHandler2 {
    /**
     * Only 16 and 17 do anything; any other value returns the inherited resultCode untouched.
     */
    private int type = -1;

    public AppInstallPushHandler(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int handle(PushModel pushModel) {
        PushApsModel aps;
        aps = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        if (this.type == 16) {//安装/更新应用
            NsLog.d(tag, "  安装/更新应用cmd=16");
            // Written before the payload is checked, so the flag changes even when aps fails to
            // parse.
            SharedPreferenceUtil.getInstance().putBoolean("push_app_uninstall", Boolean.FALSE);
            NsLog.d(tag, "aps=" + aps);
            if (aps != null) {
                PushExeUtil.syncAppInfos(context, aps.getAppList());
                resultCode = 1;
            }
        } else if (this.type == 17) {//卸载应用
            NsLog.d(tag, "  卸载应用cmd=17");

            SharedPreferenceUtil.getInstance().putBoolean("push_app_uninstall", Boolean.TRUE);

            NsLog.d(tag, "aps=" + aps);
            if (aps != null) {
                AppInfo[] appList = aps.getAppList();
                ArrayList<String> pkgList = new ArrayList<String>();
                // With a missing or empty list nothing is broadcast and resultCode is not set.
                if (appList != null && appList.length > 0) {
                    for (AppInfo appInfo : appList) {
                        if (TextUtils.isEmpty(appInfo.packageName)) {
                            // An entry without a package name is skipped; the remaining entries,
                            // the refresh broadcast and the policy update still proceed.
                            continue;
                        }
                        // For the launcher package, its background is deleted, an uninstall status
                        // is sent, and it is told it is no longer active before the uninstall
                        // step.
                        if ("com.nq.safelauncher".equals(appInfo.packageName)) AppUtil.deleteSafeBG();
                        // Added before skipUninstall is checked, so a skipped package is still
                        // removed from the app store policy.
                        pkgList.add(appInfo.packageName);
                        if ("com.nq.mdm.antivirusplugin".equals(appInfo.packageName)) {
                            Intent intent = new Intent("com.nsky.mdm.action.enterprise.app.delete");
                            context.sendBroadcast(intent);
                        }
                        if ("com.nq.safelauncher".equals(appInfo.packageName)) {
                            CommonUtils.sendUninstallStatus(
                                    context,
                                    true,
                                    "true");
                            Intent intent = new Intent(
                                    "com.nq.safe.launcher.active");
                            intent.putExtra("active", false);
                            context.sendBroadcast(intent);
                        }
                        // The download is cancelled even for packages whose uninstall is skipped.
                        AppUtil.cancelDownload(context, appInfo);
                        if (!AppUtil.skipUninstall(context,
                                appInfo.packageName)) {
                            AppUtil.uninstallApp(context, ""
                                    + appInfo.appId, appInfo.packageName);
                            // A package name containing the shell prefix also triggers plugin
                            // removal, but only when its uninstall was not skipped.
                            if (appInfo.packageName.contains("com.obvivex.emmshell")) {
                                EmmShellUtil.uninstallPlugin();
                            }
                        }
                    }
                    Intent intent = new Intent(
                            "com.nq.mam.broadcast.refresh");
                    this.context.sendBroadcast(intent);
                    // Set to 1 whenever the list is non-empty, even if every entry was skipped.
                    resultCode = 1;
                    PolicyUtil.removeAppStore(context, pkgList);
                }
            }
        }
        return resultCode;
    }
}
