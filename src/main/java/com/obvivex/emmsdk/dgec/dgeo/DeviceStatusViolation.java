/*
 * Reports the device as out of contact when the time since the last time recorded in SpInfo
 * reaches a threshold.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.BuildConfigUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 失联。
 */
public class DeviceStatusViolation extends ViolationHandler {

    public DeviceStatusViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }


    @Override
    public boolean checkViolation() {
        long time;
        boolean flag = false; //是否失联
        String way;
        // Debug builds compare elapsed milliseconds with a fixed value, and release builds compare
        // elapsed days with the rule's condition value. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException out of this method.
        if (BuildConfigUtil.isDebugBuild()) {
            way = "540000";
            time = DateUtil2.millisSince(SpInfo.getLastTime());
            if (time > 0 && time >= Integer
                    .parseInt(way)) {
                flag = true;
            }
        } else {
            //判断的时间单位（天）
            time = DateUtil2.daysSince(SpInfo.getLastTime());
            way = violationModel.getCondition_value();
            // The elapsed time must be positive and at least the limit: with a value of 7, 7 days
            // is a violation, 6 is not, and 0 never is.
            if (time > 0 && time >= Integer
                    .parseInt(way)) {
                flag = true;
            }
        }

        NsLog.d("DeviceStatusViolation", "intervalTime :" + time);
        NsLog.d("DeviceStatusViolation", "violation设定失联天数：" + way);
        NsLog.d("DeviceStatusViolation", "is device out of contact:" + flag);

        return flag;
    }


    @Override
    public void initTag() {
        this.tag = "The  Device  Status  violation  :";

    }
}
