/*
 * Builds an XML request whose RemoteDesktop element reports a remote-control result code and a
 * flow uuid, both taken from params.values, after the operator id. Serializer errors inside
 * writeRemoteControlStatus are caught and only logged there. In that case buildXml still calls
 * endRequest and returns the text written so far. Other failures make buildXml return null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

public class RemoteControlStatusRequest extends XmlRequestBuilder {

    private static final String TAG = "l";

    public RemoteControlStatusRequest(int requesType,
                                      RequestParams requestParams,
                                      Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    private void writeRemoteControlStatus() {
        ContentValues values = params.values;
        // ContentValues.getAsString returns null when "remote_control_status_key" or
        // "flow_num_key" is absent, and that null is passed on to the serializer.
        String step = values.getAsString("remote_control_status_key");

        String uuid = values.getAsString("flow_num_key");

        try {
            serializer.startTag(null, "RemoteDesktop");

            // The status value read above is sent as ResultCode, and the flow number is sent as
            // Uuid.
            serializer.startTag(null, "ResultCode");
            serializer.text(step);
            serializer.endTag(null, "ResultCode");

            serializer.startTag(null, "Uuid");
            serializer.text(uuid);
            serializer.endTag(null, "Uuid");

            serializer.endTag(null, "RemoteDesktop");

        } catch (Exception e) {
            NsLog.d(TAG, e.toString());
        }
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            writeRemoteControlStatus();

            endRequest();

        } catch (Exception e) {
            NsLog.d(TAG, "RemoteControlStatusRequest exception info," + e);
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.d(TAG, "request info:" + stringWriter.toString());
        return stringWriter.toString();
    }

}
