/*
 * Background thread that waits two seconds, then reads the disable-MCM type from SpInfo and hands
 * it back to RemoteControlHelper's saveDisableMcmType with an empty first argument.
 */
package com.obvivex.emmsdk.receiver;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgek.RemoteControlHelper;

class PackageInstallThread extends Thread {
    final Context context;

    PackageInstallThread(PackageInstallReceiver packageInstallReceiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            // If the thread is interrupted during this pause, the catch below only logs it and the
            // stored type is never read or saved.
            Thread.sleep(2000);
            int disableMcmType = SpInfo.getDisableMcmType();
            NsLog.d("PackageInstallReceiver", " Package installReceiver  : disable mcm type " + disableMcmType);
            // A stored value of -1 skips the save; any other value, such as 0 or 2, is passed on
            // unchanged.
            if (-1 != disableMcmType) {
                RemoteControlHelper.getInstance(this.context).saveDisableMcmType("",disableMcmType);
            }
        } catch (InterruptedException e) {
            NsLog.e("PackageInstallReceiver", "exception:" + e);
        }
    }
}
