/*
 * Builds command 12008's JSON request: ParamsJsonRequest puts the parameter values, sorted by key,
 * as data beside the common request info.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** JSON request for command 12008: see ParamsJsonRequest. */
public class Command12008Request extends ParamsJsonRequest {

    public Command12008Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
