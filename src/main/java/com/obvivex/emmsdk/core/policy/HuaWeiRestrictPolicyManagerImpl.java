/*
 * Lifts the listed restrictions on a Huawei device through HuaWeiPolicyManager and
 * DeviceAdminHelper. It then reapplies the state the SDK still holds: the stored disable flags,
 * the hotspot and tethering restriction state, and each stored push model. The lazily created
 * singleton keeps the Context from its first getInstance call, and later contexts are ignored.
 * recoveryHuaWeiEMUIPolicy reports whether every lift call in the chain returned true, unless push
 * models exist, in which case the last push call decides the result.
 */
package com.obvivex.emmsdk.core.policy;

import android.content.Context;

import com.obvivex.emmsdk.api.HuaWeiRestrictPolicyManager;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.util.StrategyUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaWeiRestrictPolicyManagerImpl implements HuaWeiRestrictPolicyManager {
    private static HuaWeiRestrictPolicyManager instance;
    private Context context;

    public HuaWeiRestrictPolicyManagerImpl(Context context) {
        this.context = context;
    }

    public static HuaWeiRestrictPolicyManager getInstance(Context context) {
        if (instance == null){
            synchronized (HuaWeiRestrictPolicyManagerImpl.class){
                if (instance == null){
                    instance = new HuaWeiRestrictPolicyManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean recoveryHuaWeiEMUIPolicy() {
        NsLog.d("HuaWeiRestrictPolicyManagerImpl","-------------recoveryHuaweiEMUIPolicy--------------");
        // Written before any call, so the flag reads true even when the lifts below stop part way.
        SharedPreferenceUtil.getInstance().putBoolean("recoveryHuaWei", true);
        HuaWeiPolicyManager strategyUtil = HuaWeiPolicyManager.getInstance(context);
        boolean result = false;
        // The && chain stops at the first call that returns false. The calls after it are never
        // made, so those restrictions stay in place and result stays false.
        if (strategyUtil.restrictWifi(false)
                && strategyUtil.restrictSms(false)
                && DeviceAdminHelper.getInstance(context).restrictGpsForce(1, 0, new StrategyUtil.DisableStatus[0])
                && strategyUtil.restrictBlueTooth(false)
                && strategyUtil.restrictBlueTooth(false)
                && DeviceAdminHelper.getInstance(context).restrictCamera(false)
                && strategyUtil.restrictSafeMode(false)
                && strategyUtil.restrictUsbData(false)
                && strategyUtil.restrictSystemSettingsApp(false)
                && strategyUtil.restrictScreenCapture(false)
                && strategyUtil.restrictGps(false)
                && strategyUtil.restrictCellular(false)
                && strategyUtil.restrictMicrophone(false)
                && strategyUtil.restrictHotspot(1)
                && strategyUtil.restrictRestoreFactory(false)
                && strategyUtil.restrictClipboard(false)
                && strategyUtil.restrictUnknownSourceAppInstall(false)
                && strategyUtil.restrictNfc(false)
                && strategyUtil.restrictVoice(false)
                && strategyUtil.restrictMms(false)
                && strategyUtil.setRestrictionMode(1)
                && strategyUtil.setRestrictionMode(1)
                && strategyUtil.restrictSdCard(false)
                && strategyUtil.restrictAdbPort(false)
                && strategyUtil.restrictTethering(false)
                && strategyUtil.restrictHomeButton(false)
                && strategyUtil.restrictStatusBar(false)
                && strategyUtil.restrictSbep(false)
                && DeviceAdminHelper.getInstance(context).restrictAppList((List) null)){
            result = true;
        }

        // Runs whether or not the chain succeeded, reapplying the disable flags read back from
        // StrategyUtil.
        DeviceAdminHelper.getInstance(context).applyDisableFlags(StrategyUtil.getDisableStatus(context), true);
        // Restores the hotspot from stored state: it passes 0 when the hotspot is recorded as
        // restricted, otherwise 1, the same value the chain passed.
        strategyUtil.restrictHotspot(strategyUtil.isHotspotRestricted() ? 0 : 1);
        strategyUtil.restrictTethering(strategyUtil.isTetheringRestricted());
        // The cast requires PolicyUtil.getPushModels to return an ArrayList; any other List type
        // throws ClassCastException here.
        List<PushModel> pushModels = (ArrayList<PushModel>) PolicyUtil.getPushModels(context);
        if (pushModels.size() > 0) {
            for (PushModel push : pushModels) {
                String pushStr = push.getDesc();
                // Each pass overwrites result, so with two push models the method returns the
                // outcome of the second restrictHuaweiDevice call and the chain's outcome is
                // dropped.
                result = DeviceAdminHelper.getInstance(context).restrictHuaweiDevice(push.getFlownum(), pushStr);
            }
        }
        return result;
    }
}
