/*
 * Builds an XML request containing only the operator id between the inherited header and footer,
 * for the request type given to the constructor. Any exception is logged and returns null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class PushContentRequest extends XmlRequestBuilder {

    private static final String TAG = "dgez";

    public PushContentRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();
            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("GetPushContentRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
