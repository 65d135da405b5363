package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.MCMAidlEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.dgec.dgek.RemoteControlHelper;
import com.obvivex.emmsdk.util.StrategyUtil;

/**
 * One compliance action that AlarmService runs for a violation: the violation, the process strategy
 * due for it and the value that broke the rule. Running it marks the strategy processed, then does
 * what StrategyUtil.enforceViolations undoes once the device complies: 1 locks the device under the
 * policy's password, 15 holds it in the lock screen, 8 and 9 disable MAM and MCM, 10 the SD card,
 * 11 the camera, 12 EMM, 14 mobile data; 7 disables MEM, which StrategyUtil.getDisableStatus reads
 * from the processed strategy alone (the SDK holds no mail client to stop). Any other action wipes the device on a WipeThread (report
 * 3108, then factory reset), waiting for that thread so that AlarmService's worker runs one session
 * at a time.
 */
public class WipeSession implements Runnable {

    private static final String TAG = "WipeSession";

    final Context context;
    final ViolationModel violation;
    final ProcessStrategyModel model;
    final String violationValue;

    public WipeSession(Context context, ViolationModel violation, ProcessStrategyModel model, String violationValue) {
        this.context = context;
        this.violation = violation;
        this.model = model;
        this.violationValue = violationValue;
    }

    @Override
    public void run() {
        // A session without the violation or the strategy has nothing to act on.
        if (violation == null || model == null) {
            NsLog.d(TAG, "no violation or strategy, nothing to run:" + this);
            return;
        }
        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        processStrategyDAO.updateStatus(model.getId(), ProcessStrategyModel.STATUS_PROCESSED);
        processStrategyDAO.close();

        // Each action as StrategyUtil.enforceViolations lifts it again once the device complies.
        switch (model.getProcess_action_id()) {
            case 1:
            case 15:
                String pwd = model.getLockScreenPwd();
                if (TextUtils.isEmpty(pwd)) {
                    pwd = StrategyUtil.calcLockPassword();
                }
                if (model.getProcess_action_id() == 1) {
                    StrategyUtil.lockDevice(context, pwd);
                    return;
                }
                SpInfo.setForceLock(true);
                StrategyUtil.showLockUi(context, pwd);
                return;
            case 8:
                Intent disableMam = new Intent("com.nq.mdm.broadcast.disablemam");
                disableMam.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(disableMam);
                return;
            case 9:
                RemoteControlHelper.getInstance(context).saveDisableMcmType("", MCMAidlEnums.DISABLE.getCode());
                return;
            case 10:
                DeviceAdminHelper.restrictSdCard(context, true);
                return;
            case 11:
                DeviceAdminHelper.getInstance(context).restrictCamera(true);
                return;
            case 12:
                SpInfo.setEmmDisabled(true);
                SharedPreferenceUtil.getInstance().putBoolean("is_uem_disable", true);
                return;
            case 14:
                DeviceAdminHelper.getInstance(context).setMobileDataEnabled(false);
                return;
            case 7:
                return;
            default:
                break;
        }

        WipeThread wipeThread = new WipeThread(this);
        wipeThread.start();
        try {
            wipeThread.join();
        } catch (InterruptedException e) {
            NsLog.e(TAG, "exception:" + e);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String toString() {
        return "WipeSession [violation=" + violation + ", model=" + model + ", violationValue=" + violationValue + "]";
    }
}
