/*
 * Builds command 4602's XML request through ParamsXmlRequest, which wraps the values in an element
 * named Command4602Request, so renaming changes the output.
 */
package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/** Request document for command 4602: see ParamsXmlRequest. */
public class Command4602Request extends ParamsXmlRequest {

    public Command4602Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
