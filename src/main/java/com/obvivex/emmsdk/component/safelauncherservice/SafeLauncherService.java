/*
 * Exposes device-admin status to binding clients through an AIDL stub; every bind returns the same
 * stub, whose getAdminStatus reads the current value from UserSettings on each call.
 */
package com.obvivex.emmsdk.component.safelauncherservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.service.aidl.SafeLauncherConfigInfo;

/**
 * 专用launcher，安全启动项接口
 */

public class SafeLauncherService extends Service {
    private IBinder binder = new SafeLauncherConfigInfo.Stub() {
        @Override
        public String getAdminStatus() {
            // The value is read fresh on each call rather than cached in the stub.
            return UserSettings.getDeviceAdminActive();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
