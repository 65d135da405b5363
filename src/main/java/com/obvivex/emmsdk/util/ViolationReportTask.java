/*
 * Runnable that reports one violation to the server. It takes the common request parameters for
 * action type 3117, adds the violation's IDs, its condition and the observed value, and sends them
 * through AccountProcessor. It holds only the values given to its constructor, so each task
 * reports a single violation.
 */
package com.obvivex.emmsdk.util;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

class ViolationReportTask implements Runnable{
    final Context context;
    final ViolationModel model;
    final String violationValue;

    ViolationReportTask(Context context, ViolationModel model, String violationValue){
        this.context = context;
        this.model = model;
        this.violationValue = violationValue;
    }

    @Override
    public void run() {
        AccountProcessor requestPolicyHelper = new AccountProcessor(context);

        /*通用请求参数*/
        RequestParams requestParams = ReportRequestUtil.createDefaultRequest(
                context, 3117);
        ContentValues values = requestParams.values;
        // Numeric fields are turned into strings by concatenation, while ConditionValue and
        // ViolationValue are stored as they are.
        values.put("VioliationId", model.getViolation_id()+"");
        values.put("ConditionType", model.getCondition_type()+"");
        values.put("ConditionId", model.getCondition_id()+"");
        values.put("ConditionValue", model.getCondition_value());
        values.put("ProcessStrategyId", model.getProcessstrategy_id()+"");
        values.put("ViolationValue", violationValue);
        // The request is sent as the same type 3117 used to build the defaults. No callback is
        // passed, so the result is not handled here.
        requestPolicyHelper.sendRequest(3117,requestParams,null);
    }
}
