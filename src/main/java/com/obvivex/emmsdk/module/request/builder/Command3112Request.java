/*
 * Builds command 3112's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command3112Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 3112: see ParamsXmlRequest. */
public class Command3112Request extends ParamsXmlRequest {

    public Command3112Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
