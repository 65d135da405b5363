/*
 * Reports a violation when the device's Android release is lower than the rule's minimum version,
 * as judged by DeviceUtil.compareVersion.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;
import android.os.Build;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/*******************************************************************************
 *
 *
 * 系统版本是否低于最低要求
 *
 ********************************************************************************/
public class OsVersionViolation extends ViolationHandler {

    public OsVersionViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    @Override
    public boolean checkViolation() {
        // 策略设置的最低版本号
        String requiredVersion = violationModel.getCondition_value();
        // 本机当前系统版本号
        String currentVersion = Build.VERSION.RELEASE;
        // 预览版以字母表示的版本号
        if ("m".equalsIgnoreCase(currentVersion)) {
            currentVersion = "6.0";
        }
        if ("n".equalsIgnoreCase(currentVersion)) {
            currentVersion = "7.0";
        }
        if ("o".equalsIgnoreCase(currentVersion)) {
            currentVersion = "8.0";
        }

        if ("p".equalsIgnoreCase(currentVersion)) {
            currentVersion = "9.0";
        }

        NsLog.d("OsVersionViolation", "要求最低版本：" + requiredVersion + ",本机版本：" + currentVersion);
        boolean isViolated = false;

        // 只保留开头的数字和点
        StringBuffer currentSystemVersion = new StringBuffer();
        // Stops at the first other character, so "7.1.2-beta" becomes "7.1.2" and a release that
        // starts with a letter becomes empty.
        for (int i = 0; i < currentVersion.length(); i++) {
            char sv = currentVersion.charAt(i);
            if (Character.isDigit(sv) || sv == '.') {
                currentSystemVersion.append(sv);
            } else {
                break;
            }
        }
        currentVersion = currentSystemVersion.toString();

        // The required version is passed unchanged, so it is not trimmed the way the device
        // version is.
        int result = DeviceUtil.compareVersion(currentVersion, requiredVersion);

        // Only a result of -1 counts as a violation, and every other result is treated as
        // compliant.
        if (result == -1) {  // 当前版本 < 要求版本
            isViolated = true;
        }
        NsLog.d("OsVersionViolation", "版本判断结果：" + isViolated);
        return isViolated;
    }


    @Override
    public void initTag() {
        this.tag = "The  System  Version  violation  :";
    }

}
