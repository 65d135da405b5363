/*
 * Compares this month's mobile data use with the rule's limit in megabytes and reports a violation
 * when use is higher.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.component.traffic.NetworkStatsUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 流量使用情况违规
 */
public class MobileDataViolation extends ViolationHandler {

    public MobileDataViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    @Override
    public boolean checkViolation() {
        String conditionValue = violationModel.getCondition_value();
        if (TextUtils.isEmpty(conditionValue)) {
            return false;
        }
        TrafficCalculator.resetMonthlyTraffic(context);
        // The 1024L factors make the product a long, so "500" gives 524288000 bytes without int
        // overflow.
        long strategyMobile = Integer.parseInt(conditionValue) * 1024L * 1024L;// 策略配置的移动数据，单位（MB转字节）
        long deviceMobileData = 0; //设备上已使用的移动数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M onward, use from the month start to now comes from NetworkStatsUtil,
            // and a result of 0 falls back to the stored TrafficSettings value.
            deviceMobileData = NetworkStatsUtil.getMobileBytes(TrafficCalculator.getMonthStartMillis(), System.currentTimeMillis());
            NsLog.d("MobileDataViolation", " isViolation  usedData :" + deviceMobileData);
            if (deviceMobileData == 0) {
                deviceMobileData = TrafficSettings.getDeviceMobileData();

            }
        } else {
            //同步流量 基准值
            TrafficCalculator.syncTrafficBaseline(context);
            deviceMobileData = TrafficSettings.getDeviceMobileData();
        }

        NsLog.d("MobileDataViolation", " isViolation  limitData :" + strategyMobile + "    usedData:" + deviceMobileData);

        // Use equal to the limit is not a violation.
        if (deviceMobileData > strategyMobile) { // 超过策略规定的移动数据
            return true;

        }
        return false;
    }


    @Override
    public void initTag() {
        this.tag = "mobile Data violation:";
    }

}
