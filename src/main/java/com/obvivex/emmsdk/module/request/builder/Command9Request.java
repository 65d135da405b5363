/*
 * Builds command 9's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command9Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 9: see ParamsXmlRequest. */
public class Command9Request extends ParamsXmlRequest {

    public Command9Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
