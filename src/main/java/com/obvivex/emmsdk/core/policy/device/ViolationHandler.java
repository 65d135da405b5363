/*
 * Base for device violation checks: a subclass decides isViolated from the stored
 * PushDeviceViolationModel. check turns that answer into a VPN prohibit broadcast and a violation
 * report, then runs ChangeChecker. When root checking is enabled and root access is found, it
 * reports a root violation and carries out the configured response; otherwise it reports root
 * compliance.
 */
package com.obvivex.emmsdk.core.policy.device;

import android.content.Context;
import android.content.Intent;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.base.spInfo.PolicyInfo;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.ChangeChecker;
import com.obvivex.emmsdk.core.strategy.violation.ViolationHandlerUtil;
import com.obvivex.emmsdk.util.SuExecUtil;

public abstract class ViolationHandler {
    private static final String logTag = "dgec";
    protected Context context;
    protected String logPrefix;
    /**
     * Kept across check calls on the same instance. When no root response flag equals 1, the
     * previous value is reported, which is 0 on the first call.
     */
    private int violationProcess;
    protected PushDeviceViolationModel violationModel;

    public abstract boolean isViolated();

    public ViolationHandler(Context context, PushDeviceViolationModel pushDeviceViolationModel) {
        this.context = context;
        this.violationModel = pushDeviceViolationModel;
    }

    public void check() {
        logPrefix = "The  System  Version  violation  :";
        if (isViolated()) {
            NsLog.d(logTag, logPrefix + " [NPLY] is  violation");
            Intent intent = new Intent();
            intent.setAction("com.obvivex.ddrouter.PROHIBIT_VPN");
            // Only an androidSysVerLowViolation of 1 turns a violation into a prohibit with a
            // report. Any other value sends prohibit false and reports nothing.
            if (this.violationModel.androidSysVerLowViolation == 1) {
                intent.putExtra("prohibit", true);
                CommonUtils.reportViolation(context, 1, 1, 2);
            } else {
                intent.putExtra("prohibit", false);
            }
            context.sendBroadcast(intent);
        } else {
            NsLog.d(logTag, logPrefix + " [NPLY]  is  compliance ");
            Intent intent = new Intent();
            intent.setAction("com.obvivex.ddrouter.PROHIBIT_VPN");
            intent.putExtra("prohibit", false);
            context.sendBroadcast(intent);
            CommonUtils.reportViolation(context, 0, 1, 0);
        }
        // Runs after either branch and before the root logic, so the root early returns never skip
        // it.
        ChangeChecker.check(context);
        if (PolicyInfo.isRootCheckEnabled()) {
            if (SuExecUtil.getInstance().hasRootAccess()) {
                // Later assignments win: clearData's 1 overrides remoteDestroy's 3, which
                // overrides sendAlarm's 0. With remoteDestroy and clearData both 1, the reported
                // process is 1.
                if (violationModel.rootSendAlarm == 1) {
                    violationProcess = 0;
                }
                if (violationModel.rootRemoteDestroy == 1) {
                    violationProcess = 3;
                }
                if (violationModel.rootClearData == 1) {
                    violationProcess = 1;
                }
                reportRootViolation(1, 0, violationProcess);
                // Only clear data or remote destroy trigger the toast and actions. With both set,
                // the clearCipher broadcast is sent first and local data is cleared after it.
                if (violationModel.rootClearData == 1 || violationModel.rootRemoteDestroy == 1) {
                    ToastUtil.showToast(context, context.getString(R.string.dinggov_dingguard_obvivex_zwdd_root_violation));
                    if (violationModel.rootRemoteDestroy == 1) {
                        NsLog.d(logTag, logPrefix + " [NPLY] upload rootRemoteDestroy and sendMsg2DingMX");
                        Context context = this.context;
                        Intent clearCipherIntent = new Intent();
                        clearCipherIntent.setAction("com.obvivex.dguard.clearCipher");
                        context.sendBroadcast(clearCipherIntent);
                    }
                    if (violationModel.rootClearData == 1) {
                        NsLog.d(logTag, logPrefix + " [NPLY] upload and rootClearData");
                        ViolationHandlerUtil.clearData(context);
                        return;
                    }
                    return;
                }
                // Every rooted path returns here. The compliant root report below is therefore
                // sent only when root checking is off or no root access is found.
                return;
            }
        }
        reportRootViolation(0, 0, 0);
    }

    /**
     * Passes the root values unchanged to CommonUtils.reportViolation, logging them with the
     * prefix set in check.
     */
    private void reportRootViolation(int violation, int violationType, int violationProcess2) {
        NsLog.d(logTag, logPrefix + " [NPLY] upload root violation violationStatus=" + violation + " violationType= " + violationType + " violationProcess=" + violationProcess2);
        CommonUtils.reportViolation(context, violation, violationType, violationProcess2);
    }
}
