package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for the MAM configuration commands 1001 to 1008: see ParamsXmlRequest. */
public class ConfigRequest extends ParamsXmlRequest {

    public ConfigRequest(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
