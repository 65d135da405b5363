/*
 * Builds an XML request carrying the UsageStats entry from the caller's params.values, written
 * after the operator id by the inherited writeValue. Any exception is logged and buildXml returns
 * null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class ReportViolationRequest extends XmlRequestBuilder {

    private static final String TAG = "m";

    public ReportViolationRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            ContentValues values = params.values;
            // Callers must store the usage data under the key "UsageStats", which writeValue also
            // uses as the element name.
            writeValue(values, "UsageStats");

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("ReportViolationRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
