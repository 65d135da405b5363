/*
 * Reports a violation exactly when SuExecUtil says the device is rooted, and the rule's condition
 * value is never read.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.SuExecUtil;

import java.util.List;

/**
 * ROOT 违规
 */
public class RootViolation extends ViolationHandler {

    public RootViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    @Override
    public boolean checkViolation() {
        boolean isRoot = SuExecUtil.getInstance().isRooted();

        NsLog.d("RootViolation", "ROOT违规判断结果：" + isRoot);

        return isRoot;
    }

    @Override
    public void initTag() {
        this.tag = "The  System  Root  violation  :";
    }


}
