/*
 * Builds command 3105's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command3105Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 3105: see ParamsXmlRequest. */
public class Command3105Request extends ParamsXmlRequest {

    public Command3105Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
