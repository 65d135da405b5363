/*
 * Builds an XML request made of the operator id and the device-update section from the inherited
 * writeDeviceUpdate, written between startRequest and endRequest. Any exception is logged and
 * makes the result null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class DeviceUpdateRequest extends XmlRequestBuilder {

    private static final String TAG = "dget";

    public DeviceUpdateRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();
            writeDeviceUpdate();
            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("DeviceUpdateRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
