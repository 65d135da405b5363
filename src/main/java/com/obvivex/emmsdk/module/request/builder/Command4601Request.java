/*
 * Builds command 4601's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command4601Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 4601: see ParamsXmlRequest. */
public class Command4601Request extends ParamsXmlRequest {

    public Command4601Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
