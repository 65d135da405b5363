/*
 * Builds command 13002's JSON request: ParamsJsonRequest puts the parameter values, sorted by key,
 * as data beside the common request info.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** JSON request for command 13002: see ParamsJsonRequest. */
public class Command13002Request extends ParamsJsonRequest {

    public Command13002Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
