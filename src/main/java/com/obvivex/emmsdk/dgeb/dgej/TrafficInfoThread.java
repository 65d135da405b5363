/*
 * Works out this month's cellular and Wi-Fi traffic and compares the cellular figure with the
 * configured limit. When the limit is exceeded it dispatches action 12003. Where the figures come
 * from depends on the device model and the API level. The result goes back through a Handler bound
 * to the thread that constructed this object, so listener.onFinish runs there.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.api.DeviceInfoManager;
import com.obvivex.emmsdk.api.model.TrafficInfoData;
import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.traffic.NetworkStatsUtil;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.component.traffic.model.TrafficData;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/**
 * 查询流量信息线程
 **/
public class TrafficInfoThread extends Thread {
    private DeviceInfoManager.TrafficInfoListener listener;
    private Context context;
    /**
     * new Handler() with no looper binds to the Looper of the thread running the constructor, so
     * that thread needs one. Only what 0 is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // These keys must match the ones run() puts into the bundle, spelling included.
                long wifiTol = msg.getData().getLong("WifiTolKB");
                long celluarTol = msg.getData().getLong("CeluarTolKB");
                boolean trafficOverload = msg.getData().getBoolean("trafficOverload");
                TrafficInfoData data = new TrafficInfoData(celluarTol, wifiTol, trafficOverload);
                if (listener != null) {
                    listener.onFinish(data);
                }
            }
        }
    };

    public TrafficInfoThread(Context context, DeviceInfoManager.TrafficInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        // The summary is read before resetMonthlyTraffic is called.
        TrafficData summary = TrafficCalculator.getMonthlyTraffic(context.getApplicationContext());
        //限流
        long limitV = TrafficSettings.getTrafficMax() * 1024L * 1024L;
        boolean isOverLoad = false;
        long celluarTol, wifiTol;
        TrafficCalculator.resetMonthlyTraffic(context);

        String deciceMode = android.os.Build.MODEL;
        // On this model both figures come from the monthly summary, after the baseline is synced.
        if ("M6 Note".equals(deciceMode)) {

            TrafficCalculator.syncTrafficBaseline(context);
            celluarTol = summary.mobileTraffic;
            wifiTol = summary.wifiTraffic;
        } else {
            // Below API 23, cellular comes from the stored device value and Wi-Fi from the
            // summary. From API 23 on, both come from NetworkStatsUtil between the month start and
            // now.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                TrafficCalculator.syncTrafficBaseline(context);
                celluarTol = TrafficSettings.getDeviceMobileData();
                wifiTol = summary.wifiTraffic;
            } else {
                celluarTol = NetworkStatsUtil.getMobileBytes(TrafficCalculator.getMonthStartMillis(),
                        System.currentTimeMillis());
                wifiTol = NetworkStatsUtil.getWifiBytes(TrafficCalculator.getMonthStartMillis(),
                        System.currentTimeMillis());
                // A zero cellular reading falls back to the last stored value. A nonzero reading
                // is stored for that fallback.
                if (celluarTol == 0) {
                    celluarTol = TrafficSettings.getDeviceMobileData();
                } else {
                    TrafficSettings.setDeviceMobileData(celluarTol);
                }
            }
        }

        //对比超出
        if (limitV > 0) {
            // A limit of zero or less turns the check off. Only cellular traffic counts. For
            // example, a maximum of 500 gives limitV 524,288,000, and any cellular total above
            // that marks overload; the long multiplication keeps this from overflowing int.
            if (celluarTol > limitV) {
                isOverLoad = true;
                // The action is dispatched before the result message is sent.
                die();
            }
        }
        // The result is sent whether or not the limit was exceeded.
        Message msg = handler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putLong("WifiTolKB", wifiTol);
        bundle.putLong("CeluarTolKB", celluarTol);
        bundle.putBoolean("trafficOverload", isOverLoad);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Dispatches NextActionInfo 12003 with empty parameters and no callback.
     */
    private void die() {
        ActionDispatcher.dispatch(context,
                new NextActionInfo(12003), new RequestParams(), null);
    }


}
