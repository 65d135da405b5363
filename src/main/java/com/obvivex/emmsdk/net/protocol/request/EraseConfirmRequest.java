/*
 * Builds an XML request whose body holds only the operator id between the inherited request header
 * and footer. The function code passed to the constructor selects the request type. Exceptions are
 * logged and yield null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class EraseConfirmRequest extends XmlRequestBuilder {

    private static final String TAG = "dgeu";

    public EraseConfirmRequest(int requesType, RequestParams requestParams, Context context) {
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

        NsLog.i("EraseConfirmRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
