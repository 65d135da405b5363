/*
 * Builds an XML request that carries the HuaWeiPluginStatus entry from the caller's RequestParams
 * values, placed after the operator id. The inherited writeValue decides how the entry is written
 * and what happens if the key is absent. Exceptions are logged and return null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class HuaWeiStatusRequest extends XmlRequestBuilder {

    private static final String TAG = "j";

    public HuaWeiStatusRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            // Callers must put the status into params.values under the key "HuaWeiPluginStatus"
            // before buildXml runs.
            ContentValues values = params.values;

            writeValue(values, "HuaWeiPluginStatus");

            endRequest();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("HuaWeiStatusRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
