/*
 * Reports a violation when the app named by the rule's condition value is missing or, if a version
 * is given, is not installed at exactly that version.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 必须安装的应用未安装
 */
public class MustInstalledAppViolation extends ViolationHandler {

    public MustInstalledAppViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    @Override
    protected String getComplianceValue() {
        return violationModel.getCondition_value();
    }

    @Override
    protected String getViolationValue() {
        // Both the compliance value and the violation value are the raw condition value.
        return violationModel.getCondition_value();
    }

    @Override
    public boolean checkViolation() {
        Context mContext = this.context;
        String mConditionValue = violationModel.getCondition_value();
        NsLog.d("MustInstalledApp", "checkApkExist,conditionValue is" + mConditionValue);

        boolean result = false;
        if (TextUtils.isEmpty(mConditionValue)) {
            result = false;
        } else {
            // The accepted forms are "package" and "package:x:version", and the middle part is
            // ignored. Any other number of parts leaves the package name null, so the check ends
            // as a violation.
            String[] arrStr = mConditionValue.split(":");

            String pckName = null;
            int apkVersion = -1;
            if (arrStr.length == 1) {
                pckName = arrStr[0];
                apkVersion = -1;
            } else if (arrStr.length == 3) {
                pckName = arrStr[0];
                try {
                    // A version that is not an integer leaves apkVersion at -1, so only presence
                    // is checked.
                    apkVersion = Integer.parseInt(arrStr[2]);
                } catch (NumberFormatException e) {
                    NsLog.e("MustInstalledApp", "exception:" + e);

                }
            }

            if (!TextUtils.isEmpty(pckName)) {
                int localVersionCode = AppUtil.getInstalledAppVersionCode(mContext, pckName);
                NsLog.d("MustInstalledApp", "  localVersionCode :" + localVersionCode);
                if (localVersionCode < 0) {
                    // When the app version lookup returns a negative value, the value from
                    // KnoxUtil.getKnoxPackageCount is used in its place.
                    localVersionCode = KnoxUtil.getKnoxPackageCount(pckName);
                    NsLog.d("MustInstalledApp", "  knox localVersionCode :" + localVersionCode);
                }
                // 如果apkVersion为-1表示不比较版本
                if (apkVersion == -1) {
                    result = localVersionCode != -1;
                } else {
                    // Only an exact match passes: a rule version of 12 with 13 installed is a
                    // violation.
                    result = (localVersionCode == apkVersion);
                }
            }
        }

        // 未安装符合要求的应用即为违规
        result = !result;
        return result;
    }

    @Override
    public void initTag() {
        this.tag = "must installed app violation:";
    }


}
