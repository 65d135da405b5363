/*
 * Builds an XML message query. After the operator id, a Message element is filled from the
 * caller's RequestParams values with the status, row count, id bounds and type entries. Each field
 * is written by the inherited writeValue and looked up under its element name, so callers must use
 * exactly these keys. Exceptions are logged and return null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class MsgGetRequest extends XmlRequestBuilder {
    private static final String TAG = "e";

    public MsgGetRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            ContentValues values = params.values;

            serializer.startTag(null, "Message");
            {
                // The five fields go inside Message in this fixed order.
                writeValue(values, "MessageStatus");
                writeValue(values, "RowNum");
                writeValue(values, "MaxId");
                writeValue(values, "MinId");
                writeValue(values, "Type");
            }
            serializer.endTag(null, "Message");

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("MsgGetRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
