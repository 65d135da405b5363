/*
 * Placeholder handler whose check always returns false, so isViolated is always false. initTag
 * leaves tag null, so the report log lines print "null" for it.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;

import java.util.List;

/**
 * description:无需处理的违规
 */
public class NoViolation extends ViolationHandler {

    public NoViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processStrategies) {
        super(context, violationModel, processStrategies);
    }

    @Override
    public void initTag() {

    }

    @Override
    public boolean checkViolation() {
        return false;
    }
}
