/*
 * Flags a device-encryption violation from the status code that DeviceUtil.getEncryptStatus
 * returns. Only the check lives here; reporting and actions come from ViolationHandler.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * description:设备未加密违规处理
 */
public class EncryptionViolation extends ViolationHandler {

    public EncryptionViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processStrategies) {
        super(context, violationModel, processStrategies);
    }

    @Override
    public boolean checkViolation() {
        NsLog.d("UnEncryptionViolation", "开始检测设备加密是否违规");
        int status = DeviceUtil.getEncryptStatus(context);
        // Violated only when the status is outside {-1, 0, 2, 3, 4, 5}. For example, status 1 or 6
        // yields true, while status 3 yields false.
        boolean result = (status != 2 && status != 3 && status != 4 && status != 5 && status != 0 && status != -1);
        NsLog.d("UnEncryptionViolation", "isEncryptionViolation result:" + result
            + ",current encrypt status:" + status);
        return result;
    }

	@Override
	public void initTag() {
		tag = "The  Encryption  violation  :";
	}
}
