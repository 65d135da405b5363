/*
 * Runnable that asks ActionDispatcher to handle a NextActionInfo built with 3333, using the stored
 * context and request parameters filled by ReportRequestUtil.
 */
package com.obvivex.emmsdk.receiver;

import android.content.Context;

import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

class NextActionTask implements Runnable {
    final Context context;

    NextActionTask(StartupReceiver startupReceiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        RequestParams requestParams = new RequestParams();
        // Two separate NextActionInfo objects are used: a default one only to fill the parameters,
        // and the one built with 3333 to be dispatched, with null as the final argument.
        RequestParams filledParams = ReportRequestUtil.buildRequestParams(new NextActionInfo(), requestParams);
        ActionDispatcher.dispatch(this.context, new NextActionInfo(3333), filledParams, null);
    }
}
