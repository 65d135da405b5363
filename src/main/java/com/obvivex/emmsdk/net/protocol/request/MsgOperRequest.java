/*
 * Builds an XML request with a MessageInfo element holding the Uuid and MessageStatus entries from
 * the caller's RequestParams values, after the operator id. writeValue looks each entry up in
 * params.values under the element name, so callers must use those exact keys. Exceptions are
 * logged and return null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class MsgOperRequest extends XmlRequestBuilder {
    private static final String TAG = "f";

    public MsgOperRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            ContentValues values = params.values;

            serializer.startTag(null, "MessageInfo");
            {
                writeValue(values, "Uuid");
                writeValue(values, "MessageStatus");
            }
            serializer.endTag(null, "MessageInfo");

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("MsgOperRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
