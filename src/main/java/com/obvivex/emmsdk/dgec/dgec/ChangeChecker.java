/*
 * Compares stored device values with freshly read ones and dispatches an action when any differ.
 * check builds on isChanged for SIM info and client IP, and it compares root state directly. The
 * singleton only keeps the last context passed in.
 */
package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.util.SuExecUtil;

/**
 * Check change
 *
 */
public class ChangeChecker {
    private static final String TAG = "dgeb";
    private static final ChangeChecker INSTANCE = new ChangeChecker();
    private ChangeChecker() {
    }

    private Context context;

    public static ChangeChecker getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    /**
     * Determine if the value changed; "a/b" pairs are equal in either order
     */
    public boolean isChanged(String old, String currentPwd) {
        NsLog.d(TAG, "========isChange========" + "old: " + old + "   current: " + currentPwd);
        // An empty stored value counts as unchanged, since there is nothing to compare against; an
        // empty current value counts as changed.
        if (TextUtils.isEmpty(old))
            return false;
        if (TextUtils.isEmpty(currentPwd))
            return true;

        // Two plain values without a slash are compared exactly.
        if (!old.contains("/") && !currentPwd.contains("/")) {
            return !old.equals(currentPwd);
        }

        // A plain value against a slashed one counts as changed.
        if (!old.contains("/") && currentPwd.contains("/"))
            return true;
        if (old.contains("/") && !currentPwd.contains("/"))
            return true;

        if (currentPwd.contains("/") && currentPwd.contains("/")) {
            String[] spArrayOld = old.split("/");
            String[] spArrayCurrent = currentPwd.split("/");

            // Examples: "a/b" against "b/a" gives false, and "a/b" against "a/c" gives true.
            // "a/b/c" against "a/b" gives false, and so does "a/b/c" against "x/y/z", because only
            // two-part values are compared. split drops trailing empty parts, so "a/" has one
            // part.
            if (spArrayOld.length != spArrayCurrent.length) {
                return false;
            } else {
                if (spArrayOld.length != 2) {
                    return false;
                } else {
                    return !(spArrayOld[0].equals(spArrayCurrent[0]) && spArrayOld[1].equals(spArrayCurrent[1]))
                            && !(spArrayOld[0].equals(spArrayCurrent[1]) && spArrayOld[1].equals(spArrayCurrent[0]));
                }
            }
        }
        return false;
    }

    /**
     * Compares the device's SIM, IP address and root state with the values last reported, and
     * reports the device information again (3102) when any of them changed; the reply handler
     * stores the new values.
     */
    public static void check(Context context) {
        ChangeChecker checker = getInstance(context);
        // Root state is reduced to 1 or 0 to match the stored integer.
        int rootState = SuExecUtil.getInstance().isRooted() ? 1 : 0;
        // The checks short-circuit: the IP address is only read when the SIM info is unchanged.
        boolean changed = checker.isChanged(DeviceSettings.getSimInfo(), DeviceUtil.getSimInfo())
                || checker.isChanged(DeviceSettings.getClientIp(), DeviceUtil.getIpAddress())
                || DeviceSettings.getRootState() != rootState;
        NsLog.d(TAG, "device info changed: " + changed);
        // Nothing is dispatched until device registration has completed, even when a change is
        // found.
        if (changed && DeviceInfo.isRegisterDiviceComplete()) {
            ActionDispatcher.dispatch(context, new NextActionInfo(3102));
        }
    }
}
