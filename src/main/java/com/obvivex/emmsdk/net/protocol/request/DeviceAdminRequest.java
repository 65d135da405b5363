/*
 * Builds an XML request holding the operator id followed by the device-admin section from the
 * inherited writeDeviceAdmin, between startRequest and endRequest. On any exception buildXml logs
 * it and returns null instead of partial XML.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class DeviceAdminRequest extends XmlRequestBuilder {

    private static final String TAG = "dger";

    public DeviceAdminRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();

            writeOperId();
            writeDeviceAdmin();
            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("DeviceAdminRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
