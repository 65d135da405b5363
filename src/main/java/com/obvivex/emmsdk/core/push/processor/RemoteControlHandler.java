/*
 * Handles a remote-control push. It checks that an activity answers the remote confirm action and,
 * for one package, that a license exists. It then either reports a status code through
 * RemoteControlHelper or starts the session there. Every normal path returns 1, so the result does
 * not say whether a session started; only an exception yields 0.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.remotecontrol.RemoteControlHelper;

/**
 * 远程遥控器推送
 */
public class RemoteControlHandler extends PushCommandHandler2 {

    private static final String TAG = "p";

    public RemoteControlHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel model) {
        try {
            String flowNum = model.getFlownum();
            NsLog.d(TAG, "remote control push arrived,start remote control,flowNum:" + flowNum);
            // Without a flow number the push ends here, still returning 1, and no status is
            // uploaded.
            if (TextUtils.isEmpty(flowNum)) {
                return 1;
            }
            int type = RemoteControlHelper.TYPE_DEFAULT;
            Intent confirmIntent = new Intent("com.obvivex.rc.RemoteConfirm");
            // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category. No
            // match is reported as status "2".
            if (context.getPackageManager().resolveActivity(confirmIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                //远程遥控器app未安装
                NsLog.d(TAG, "remote control app uninstall,exit and upload status,flowNum:" + flowNum);
                RemoteControlHelper.uploadStatus(context, "2", flowNum);
                return 1;
            }
            Intent intent = new Intent("com.obvivex.rc.RemoteConfirm");
            // Resolved a second time to obtain the package name. The null branch yields an empty
            // name, which matches no special case below.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName;
            if (info == null) {
                packageName = "";
            } else {
                packageName = info.activityInfo.packageName;
            }
            // Only this package needs a license; any other resolving package goes straight to
            // startRemoteControl.
            if (packageName.equals("com.obvivex.rc.samsung") && TextUtils.isEmpty(RemoteControlHelper.getLicense())) {
                //三星定制版没有激活码
                NsLog.d(TAG, "samSung license is empty for remote control app,exit and upload status,flowNum:" + flowNum);
                RemoteControlHelper.uploadStatus(context, "9", flowNum);
                return 1;
            }
            RemoteControlHelper.startRemoteControl(context, flowNum, packageName);
            return 1;
        } catch (Exception e) {
            NsLog.d(TAG, "exePushCmd error,exception info:" + e);
            return 0;
        }
    }
}
