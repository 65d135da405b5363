/*
 * Builds command 12016's JSON request: ParamsJsonRequest puts the parameter values, sorted by key,
 * as data beside the common request info.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** JSON request for command 12016: see ParamsJsonRequest. */
public class Command12016Request extends ParamsJsonRequest {

    public Command12016Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
