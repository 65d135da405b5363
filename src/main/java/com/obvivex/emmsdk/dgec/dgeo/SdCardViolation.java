/*
 * Detects an SD card change by comparing the card id stored for violations with the current card
 * id through ChangeChecker.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.ChangeChecker;

import java.util.List;

/**
 * 检查SD 卡是否更换
 */
public class SdCardViolation extends ViolationHandler {


    public SdCardViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    @Override
    public boolean checkViolation() {
        // On one device model the check is skipped and never reports a violation.
        if (Env.MODEL.equals("vivo X9")) {
            return false;
        }
        String curSdId = DeviceUtil.getSdcardId();
        NsLog.d("SdCardViolation", "curSdId:" + curSdId);
        // The current id is saved through SpInfo.setSdId on every check, before the comparison.
        SpInfo.setSdId(curSdId);
        String violationSD = SpInfo.getViolationSdId();
        NsLog.d("SdCardViolation", "violationSD:" + violationSD);
        boolean issdchange = ChangeChecker.getInstance(context).isChanged(violationSD, curSdId);

        return issdchange;
    }


    @Override
    public void initTag() {
        this.tag = "The   SD   Card   violation  :";
    }


}
