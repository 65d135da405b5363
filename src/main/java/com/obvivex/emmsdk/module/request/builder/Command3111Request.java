/*
 * Builds command 3111's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command3111Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 3111: see ParamsXmlRequest. */
public class Command3111Request extends ParamsXmlRequest {

    public Command3111Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
