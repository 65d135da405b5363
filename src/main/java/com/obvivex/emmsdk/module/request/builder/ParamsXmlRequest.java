package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.XmlRequestBuilder;

import java.util.TreeSet;

/**
 * Request document of the commands that send their values as they are: the operation id, then each
 * value the caller put into the request parameters as an element of its own name, in key order, inside
 * an element named after the request's class (Command3000Request, ConfigRequest, ...).
 */
public class ParamsXmlRequest extends XmlRequestBuilder {

    private final String tag = getClass().getSimpleName();

    public ParamsXmlRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            serializer.startTag(null, tag);
            for (String key : new TreeSet<>(params.values.keySet())) {
                if (!isOperIdKey(key)) {
                    writeValue(params.values, key);
                }
            }
            serializer.endTag(null, tag);

            endRequest();
        } catch (Exception e) {
            NsLog.e(tag, "exception:" + e);
            return null;
        }

        NsLog.i(tag, stringWriter.toString());
        return stringWriter.toString();
    }

    /** The keys that writeOperId has already written. */
    private static boolean isOperIdKey(String key) {
        return "user_id".equals(key) || "user_umid".equals(key) || "ding_guard_version".equals(key)
                || "protocol_version".equals(key) || "flow_num_key".equals(key);
    }
}
