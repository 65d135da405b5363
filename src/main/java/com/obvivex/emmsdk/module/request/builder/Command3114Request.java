package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.XmlRequestBuilder;

import java.util.TreeSet;

/**
 * Request document for command 3114: the operation id, then each value the caller put into the request
 * parameters as an element of its own name, in key order, inside Command3114Request.
 */
public class Command3114Request extends XmlRequestBuilder {

    private static final String TAG = "Command3114Request";

    public Command3114Request(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            serializer.startTag(null, "Command3114Request");
            for (String key : new TreeSet<>(params.values.keySet())) {
                if (!isOperIdKey(key)) {
                    writeValue(params.values, key);
                }
            }
            serializer.endTag(null, "Command3114Request");

            endRequest();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i(TAG, stringWriter.toString());
        return stringWriter.toString();
    }

    /** The keys that writeOperId has already written. */
    private static boolean isOperIdKey(String key) {
        return "user_id".equals(key) || "user_umid".equals(key) || "ding_guard_version".equals(key)
                || "protocol_version".equals(key) || "flow_num_key".equals(key);
    }
}
