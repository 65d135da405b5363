/*
 * Builds an XML request with the second operator-id variant, followed by the push section from the
 * inherited writePush, between header and footer. Exceptions are logged and yield null rather than
 * partial XML.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class PushResultRequest extends XmlRequestBuilder {

    private static final String TAG = "k";

    public PushResultRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperIdV2();

            writePush();

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("PushResultRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
