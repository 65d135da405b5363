/*
 * Builds command 3017's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command3017Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 3017: see ParamsXmlRequest. */
public class Command3017Request extends ParamsXmlRequest {

    public Command3017Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
