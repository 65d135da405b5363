/*
 * Adds the device UDID and the last stored location from LocationFenceInfo to the caller's request
 * params. It then sends them through AccountProcessor with a Handler created on the running thread
 * and logs the outcome.
 */
package com.obvivex.emmsdk.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class StatusUploadTask implements Runnable {
    private static final String TAG = StatusUploadTask.class.getSimpleName();

    private Context context;
    private RequestParams request;
    private int type;

    public StatusUploadTask(Context aAppInfo, int aType, RequestParams aRequest) {
        context = aAppInfo;
        request = aRequest;
        type = aType;
    }

    @Override
    public void run() {
        AccountProcessor uploader = new AccountProcessor(context);
        String mid =  EmmSDK.getDeviceInfoManager().getUdid();
        // gpsValues is the same object as request.values, so these puts change the caller's params
        // and replace any values already under these keys; assigning it back keeps that same
        // object.
        ContentValues gpsValues = request.values;
        gpsValues.put("ClientUID", mid);
        gpsValues.put("longitude_key", LocationFenceInfo.getLongitude());
        gpsValues.put("latitude_key", LocationFenceInfo.getLatitude());
        gpsValues.put("location_last_time", LocationFenceInfo.getLocationLastTime());
        gpsValues.put("location_last_addr", LocationFenceInfo.getLocationLastAddr());
        request.values = gpsValues;

        // Handler's no-argument constructor binds to the current thread's Looper and throws when
        // there is none, so run has to execute on a thread with a Looper.
        Handler h = new Handler();
        ReplyInfo info = uploader.sendRequest(type, request, h);
        if (info != null) {
            // A non-null reply without operInfo result 1 is not logged.
            if (info.operInfo != null && 1 == info.operInfo.result)
                NsLog.d(TAG, "RemoteControlStatusUpload success");
        } else {
            NsLog.d(TAG, "RemoteControlStatusUpload response=null");
        }

    }

}
