/*
 * Continue handler for the type 2 prompt. It walks the PushAppInfoModel list taken from the
 * intent, logs each entry, and starts a download for each through AppUtil.startDownload with false
 * as the third argument, then finishes the activity.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.content.DialogInterface;

import com.obvivex.emmsdk.base.model.PushAppInfoModel;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.Iterator;

class PushDownloadClickListener implements DialogInterface.OnClickListener{
    final AlertPushWifiTipActivity activity;
    final ArrayList list;

    PushDownloadClickListener(AlertPushWifiTipActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is raw-typed, so each element is cast, and an element of any other type would
        // throw ClassCastException.
        Iterator iter = this.list.iterator();
        while (iter.hasNext()){
            PushAppInfoModel model = (PushAppInfoModel) iter.next();
            NsLog.d("AlertPushWifiTipActivity", "dealInstallAppTip" +model.toString() );
            AppUtil.startDownload(activity.context, model.toAppInfo(),
                    false);
        }
        activity.finish();
    }
}
