/*
 * Serves the watermark config over IGetWatermarkConfig. Each call returns the DingguardSdkBridge
 * value for the "docPreview" key, or null when that bridge is not registered.
 * GDWpsWatermarkProvider parses the returned string as JSON.
 */
package com.alibaba.taurus.doc.wps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import taurus.DingguardSdkBridge;
import taurus.TaurusSdk;

public class GetWatermarkConfigService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GetUserIdService", "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub looks up the bridge on every call, so a bridge registered after binding is
        // still found.
        return new IGetWatermarkConfig.Stub() {
            @Override
            public String getWatermarkConfig() throws RemoteException {
                DingguardSdkBridge service = TaurusSdk.getService(DingguardSdkBridge.class);
                if (null != service) {
                    return service.resolveKey("docPreview");
                }
                return null;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GetUserIdService", "onDestroy()");
    }
}
