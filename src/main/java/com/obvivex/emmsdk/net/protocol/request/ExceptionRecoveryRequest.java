/*
 * Builds an XML request that, after the operator id, reports an EraseException element with
 * RegisterLost fixed to "1" and the current time of day. buildXml writes the header, operator id,
 * this element and footer in order. Any failure is logged and returns null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;
import android.text.format.DateFormat;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.IOException;
import java.util.Date;

public class ExceptionRecoveryRequest extends XmlRequestBuilder {

    private static final String TAG = "dgev";

    public ExceptionRecoveryRequest(int requesType,
                                    RequestParams requestParams,
                                    Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    /**
     * IOException from the serializer is passed up to buildXml, which turns it into a null result.
     */
    private void writeEraseException() throws IOException {
        serializer.startTag(null, "EraseException");

        serializer.startTag(null, "RegisterLost");
        serializer.text("1");
        serializer.endTag(null, "RegisterLost");

        serializer.startTag(null, "Time");
        int dateStyle = DateUtil2.NONE;
        // Only the time of day is sent, on a 24-hour clock with no date, e.g. "14:05:09"; the time
        // comes from the device clock when the request is built.
        serializer.text(DateFormat.format("kk:mm:ss", new Date().getTime()).toString());
        serializer.endTag(null, "Time");

        serializer.endTag(null, "EraseException");
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();
            writeEraseException();
            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("ExceptionRecoveryRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
