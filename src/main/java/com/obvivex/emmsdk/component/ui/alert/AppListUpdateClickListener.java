/*
 * Continue handler for the type 1 prompt. It passes the AppInfo array rebuilt from the stored push
 * records to AppUtil.startForceAppListUpdate with the application context, then finishes the
 * activity.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.content.DialogInterface;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;

class AppListUpdateClickListener implements DialogInterface.OnClickListener {
    final AlertPushWifiTipActivity activity;
    final AppInfo[] infos;

    AppListUpdateClickListener(AlertPushWifiTipActivity activity, AppInfo[] appInfos) {
        this.activity = activity;
        this.infos = appInfos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.startForceAppListUpdate(activity.context, infos);
        activity.finish();
    }
}
