package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

/**
 * One compliance action that AlarmService runs for a violation: the violation, the process strategy
 * due for it and the value that broke the rule. Running it marks the strategy processed; action 15
 * (locked to the lock screen) then holds the device in the lock screen under the policy's password,
 * as StrategyUtil.enforceViolations puts it back while the violation lasts; otherwise it wipes the
 * device on a WipeThread (report 3108, then factory reset), waiting for that thread so that
 * AlarmService's worker runs one session at a time.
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
        // AlarmService queues a session even when the intent lacked the violation or the strategy;
        // such a session has nothing to act on.
        if (violation == null || model == null) {
            NsLog.d(TAG, "no violation or strategy, nothing to run:" + this);
            return;
        }
        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        processStrategyDAO.updateStatus(model.getId(), ProcessStrategyModel.STATUS_PROCESSED);
        processStrategyDAO.close();

        if (model.getProcess_action_id() == 15) {
            String pwd = model.getLockScreenPwd();
            if (TextUtils.isEmpty(pwd)) {
                pwd = StrategyUtil.calcLockPassword();
            }
            SpInfo.setForceLock(true);
            StrategyUtil.showLockUi(context, pwd);
            return;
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
