package com.obvivex.emmsdk.util;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/**
 * Reports, off the calling thread, the app-config policy the device violates, with the violation
 * request (3117) that ViolationReportTask sends for the compliance rules.
 */
class ViolationReporter extends Thread {

    private final Context context;
    private final String violatedPolicy;

    ViolationReporter(Context context, String violatedPolicy) {
        this.context = context;
        this.violatedPolicy = violatedPolicy;
    }

    @Override
    public void run() {
        NsLog.d("ViolationReporter", "report violated policy:" + violatedPolicy);
        RequestParams requestParams = ReportRequestUtil.createDefaultRequest(context, 3117);
        if (requestParams == null) {
            return;
        }
        requestParams.values.put("ViolationValue", violatedPolicy);
        new AccountProcessor(context).sendRequest(3117, requestParams, null);
    }
}
