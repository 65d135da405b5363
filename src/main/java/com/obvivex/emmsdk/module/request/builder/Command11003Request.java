/*
 * Builds command 11003's JSON request: ParamsJsonRequest puts the parameter values, sorted by key,
 * as data beside the common request info.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** JSON request for command 11003: see ParamsJsonRequest. */
public class Command11003Request extends ParamsJsonRequest {

    public Command11003Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
