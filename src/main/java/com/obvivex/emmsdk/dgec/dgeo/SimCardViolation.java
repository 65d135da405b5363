/*
 * Decides whether the SIM-change condition is violated. It stores the current IMSI, compares it
 * with the saved and violation IMSI values in SpInfo, and lets StrategyUtil record or handle a
 * change. It then asks ChangeChecker for the verdict and persists that verdict in SpInfo.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.ChangeChecker;
import com.obvivex.emmsdk.util.StrategyUtil;

import java.util.List;

/**
 * description:SIM卡换卡合规处理
 */
public class SimCardViolation extends ViolationHandler {

	public SimCardViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processStrategies) {
        super(context, violationModel, processStrategies);
    }
	
	@Override
	public boolean checkViolation() {
		String curImsi = "";
		NsLog.d("SimViolation", "curImsi:" + curImsi);
		com.obvivex.emmsdk.base.spInfo.SpInfo.setImsi(curImsi);
		
		String violationImsi = "";
        String savedImsi = com.obvivex.emmsdk.base.spInfo.SpInfo.getImsi();
        // When the SIM-change condition has been removed, violationImsi stays empty and no change
        // handling runs, but the saveImsiCheck step below can still run.
        if(com.obvivex.emmsdk.base.spInfo.SpInfoUtil.isSimChangeRemoved()){
            violationImsi = "";
        } else {
            if (!TextUtils.isEmpty(savedImsi) && !savedImsi.contains("/")) {
            	if (TextUtils.isEmpty(curImsi)) {
					
				}
			}
        	violationImsi = com.obvivex.emmsdk.base.spInfo.SpInfo.getViolationImsi();
            // Change handling needs both a saved and a current IMSI; if either is empty it is
            // skipped.
            if (!TextUtils.isEmpty(savedImsi) && !TextUtils.isEmpty(curImsi))
            {
            	StrategyUtil.handleSimChange();
            }
        }
        // Records a baseline only when no violation IMSI is stored yet and a current IMSI exists,
        // so this call never replaces a stored one.
        if (TextUtils.isEmpty(com.obvivex.emmsdk.base.spInfo.SpInfo.getViolationImsi()) && !TextUtils.isEmpty(curImsi))
        {
        	StrategyUtil.saveImsiCheck(context);
        }
		ChangeChecker checker = ChangeChecker.getInstance(context);
        NsLog.d("SimViolation", "violationImsi:" + violationImsi);
        boolean isSimViolation = checker.isChanged(violationImsi, "");
        NsLog.d("StraUtil", "SIM卡是否违规 ： " + isSimViolation);
        com.obvivex.emmsdk.base.spInfo.SpInfo.setSimViolationStatus(isSimViolation);
		return isSimViolation;
	}

	@Override
	public void initTag() {
		tag = "The  Sim  Card   violation  :";
	}
}
