/*
 * Builds a JSON request, not XML, that reports device traffic for the current month.
 * buildRequestInfo supplies the common envelope and buildTrafficModel fills its data field with
 * per-app and per-device byte counts. On Android M and later, the device totals come from
 * NetworkStatsUtil queries from the month start to now, and per-app traffic is left empty. On
 * older versions, TrafficCalculator syncs a baseline and the totals are read from TrafficSettings.
 * Errors are logged and leave an empty string as the result.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;
import android.os.Build;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.component.traffic.NetworkStatsUtil;
import com.obvivex.emmsdk.component.traffic.model.AppTraffic;
import com.obvivex.emmsdk.component.traffic.model.DeviceTraffic;
import com.obvivex.emmsdk.component.traffic.model.TrafficModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceTrafficRequest extends XmlRequestBuilder {

    private static final String TAG = "dgeq";

    public DeviceTrafficRequest(int requestType,
                                RequestParams requestParams,
                                Context context) {
        super(requestParams, context);
        setFunctionCode(requestType);
    }

    private TrafficModel buildTrafficModel() {

        List<AppTraffic> appTrafficList;
        long mobileData;
        long wifiData;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TrafficCalculator.getMonthStartMillis();
            System.currentTimeMillis();
            final Context context = EmmSdk.appContext;
            // When EmmSdk.appContext is unset, appFlows ends up null rather than an empty list.
            if (context != null) {
                EmmSdk.appContext.getPackageManager();
                // per-app traffic is not collected on this path
                appTrafficList = new ArrayList<>();
            } else {
                appTrafficList = null;
            }
            // Both queries cover the same window, from the month start given by TrafficCalculator
            // to the current time.
            long mobileQueryBytes = NetworkStatsUtil.getMobileBytes(TrafficCalculator.getMonthStartMillis(), System.currentTimeMillis());
            long wifiQueryBytes = NetworkStatsUtil.getWifiBytes(TrafficCalculator.getMonthStartMillis(), System.currentTimeMillis());
            // A zero mobile reading is treated as no data, and the stored value is reported
            // instead: with 5000000 stored and a query of 0, simTraffic is 5000000. A non-zero
            // reading replaces the stored value. Wifi has no such fallback, so a zero wifi query
            // is sent as 0.
            if (mobileQueryBytes == 0) {
                // fall back to the last stored value
                mobileData = TrafficSettings.getDeviceMobileData();
            } else {
                TrafficSettings.setDeviceMobileData(mobileQueryBytes);
                mobileData = mobileQueryBytes;
            }
            wifiData = wifiQueryBytes;
        } else {
            // The baseline sync runs before the app list and the stored mobile and wifi totals are
            // read.
            TrafficCalculator.syncTrafficBaseline(context);
            appTrafficList = TrafficCalculator.getAppTrafficList(context);
            mobileData = TrafficSettings.getDeviceMobileData();
            wifiData = TrafficSettings.getDeviceWifiData();
        }

        TrafficModel model = new TrafficModel();
        model.appFlows = appTrafficList;

        DeviceTraffic deviceTraffic = new DeviceTraffic();
        // endtime is stamped when the model is built, in the format DateUtil2 produces.
        deviceTraffic.endtime = DateUtil2.currentDateTime();
        deviceTraffic.simTraffic = mobileData;
        deviceTraffic.wifiTraffic = wifiData;
        int deviceType = DeviceUtil.deviceType;
        // The mobile field is always sent as an empty string.
        deviceTraffic.mobile = "";
        model.deviceFlows = deviceTraffic;

        return model;
    }

    @Override
    public String buildXml() {
        // jsonRequest starts empty, so a failure returns "" rather than the null that the
        // XML-based requests return.
        String jsonRequest = "";
        try {
            RequestInfoModel infoModel = this.buildRequestInfo();

            TrafficModel trafficModel = this.buildTrafficModel();
            infoModel.data = trafficModel;

            jsonRequest = GsonUtil.toJson(infoModel);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        NsLog.i("NetTrafficListRequest", jsonRequest);
        return jsonRequest;
    }
}
