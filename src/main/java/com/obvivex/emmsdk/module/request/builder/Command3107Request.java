package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.XmlRequestBuilder;

/**
 * Request document for command 3107, the app list upload: the operation id, then the installed
 * apps as XmlRequestBuilder.writeAppList writes them (laid out as DeviceUpdateRequest lays out its
 * section).
 */
public class Command3107Request extends XmlRequestBuilder {

    public Command3107Request(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    /** Null rather than part of a document when a step fails. */
    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();
            writeAppList();
            endRequest();
        } catch (Exception e) {
            NsLog.e("Command3107Request", "exception:" + e);
            return null;
        }
        NsLog.i("Command3107Request", stringWriter.toString());
        return stringWriter.toString();
    }
}
