/*
 * Saves traffic data when the device shuts down. It exits early while EmmSdk has no application
 * context. Any exception during the work is logged, so the receiver never throws.
 */
package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.component.traffic.TrafficEventEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.EmmCore;

import support.system.device.power.ShutdownManager;

public class ShutdownReceiver extends BroadcastReceiver {
    private static final String TAG = ShutdownReceiver.class
            .getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int currentSDKMode = EmmCore.DEFAULT_CODE;
            // A null EmmSdk.appContext ends the call before any shutdown work.
            if(EmmSdk.appContext==null){
                return;
            }

            if (null != intent) {
                String action = intent.getAction();
                // Only ACTION_SHUTDOWN triggers work. It notifies ShutdownManager and records a
                // SHUTDOWN traffic event.
                if (action.equals(Intent.ACTION_SHUTDOWN)) {
                    NsLog.d(TAG, "=========onReceive   ACTION_SHUTDOWN========");
                    ShutdownManager.getInstance().onShutdown();

                    // 流量统计部分的逻辑
                    TrafficCalculator.saveTrafficEvent(context, TrafficEventEnums.SHUTDOWN.getCode());

                    // 5.1系统保存流量数据
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // Below API 23 the network type and monthly traffic are updated first, and
                    // then the stored last data total is reset to 0.
                    if (sdkVersion < Build.VERSION_CODES.M) {
                        TrafficCalculator.updateNetworkType(context);

                        TrafficCalculator.getMonthlyTraffic(context);
                        TrafficSettings.setLastDataTotal(0L);
                    }

                }
            }
        }catch(Exception e){
            NsLog.d(TAG, "ShutdownReceiver----" + e.toString());
        }
    }

}
