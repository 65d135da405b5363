/*
 * Folds a list of fence models into one StrategyUtil.DisableStatus that records which device
 * features are restricted or enabled. Each fence goes to processFence, which checks its time, geo
 * and mix rules separately. For each rule that is non-empty, it pulls the matching policy out of
 * the fence's info JSON, then passes that policy's restriction block to processRestriction and its
 * QLDual block to processQLSwitchStatus. All fences write into the same status object. Flags that
 * the code only ever raises stay raised once any fence raises them. For flags set both ways, the
 * last fence processed wins.
 */
package com.obvivex.emmsdk.core.fence;

import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.util.JsonUtil;
import com.obvivex.emmsdk.util.StrategyUtil;

import java.util.Iterator;
import java.util.List;

public class FenceDisableStatusParser {
    private static final String tag = "dged";

    /**
     * A null list returns a fresh status with nothing changed. An exception from any fence, such
     * as a non-numeric "message" value, is logged and ends the loop. The status built from the
     * earlier fences is still returned.
     */
    public StrategyUtil.DisableStatus getFenceDisableStatus(List<FenceModel> fencemodel) {
        StrategyUtil.DisableStatus disableStatus = new StrategyUtil.DisableStatus();

        try {
            if (fencemodel != null) {
                Iterator iterator = fencemodel.iterator();

                while (iterator.hasNext()) {
                    FenceModel fence = (FenceModel) iterator.next();
                    this.processFence(fence, disableStatus);
                }
            }
        } catch (Exception e) {
            NsLog.d(tag, "getFenceDisableStatus exception:" + e);
        }

        return disableStatus;
    }

    /**
     * Unlike getFenceDisableStatus, this returns null rather than a partly filled status when the
     * list is null or any fence throws while parsing. Callers must therefore be ready for null.
     */
    public StrategyUtil.DisableStatus getAllFenceDisableStatus(List<FenceModel> fencemodel) {
        try {
            StrategyUtil.DisableStatus disableStatus = new StrategyUtil.DisableStatus();
            NsLog.d(tag, "fencemodel is not null,enter now");
            Iterator iterator = fencemodel.iterator();

            while (iterator.hasNext()) {
                FenceModel fence = (FenceModel) iterator.next();
                this.processFence(fence, disableStatus);
            }

            return disableStatus;
        } catch (Exception e) {
            NsLog.d(tag, "getAllFenceDisableStatus exception:" + e);
            return null;
        }
    }

    /**
     * The three rule kinds are handled independently, so a fence with both a time and a geo rule
     * applies both policies to the same status. The rule strings are only tested for emptiness;
     * the policy itself always comes from fenceInfo.
     */
    private void processFence(FenceModel fence, StrategyUtil.DisableStatus disableStatus) {
        String timeFenceRule = fence.timeRule;
        String geoFenceRule = fence.geoRule;
        String mixFenceRule = fence.mixRule;
        String fenceInfo = fence.fenceInfo;
        String fencePolicy;
        String QLSwitch;
        String strDeviceRestriction;
        NsLog.d(tag, "timeRule is:" + timeFenceRule);
        NsLog.d(tag, "geo rule is:" + geoFenceRule);
        NsLog.d(tag, "fence info is:" + fenceInfo);
        if (!TextUtils.isEmpty(timeFenceRule)) {
            // The policy may sit under a "body" object or directly at the top level of fenceInfo.
            // The body lookup is tried first, and the top level is used only when body is empty.
            String body = JsonUtil.getValueByKey(fenceInfo, "body");
            if (TextUtils.isEmpty(body)) {
                fencePolicy = JsonUtil.getValueByKey(fenceInfo, "timeFencePolicy");
            } else {
                fencePolicy = JsonUtil.getValueByKey(body, "timeFencePolicy");
            }

            NsLog.d(tag, "time fence:" + fencePolicy);
            // The restriction block is read from deviceRestriction, falling back to the second key
            // name when that lookup is empty. The geo and mix branches below repeat this same
            // lookup with their own policy keys.
            strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "deviceRestriction");
            if (TextUtils.isEmpty(strDeviceRestriction)) {
                strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "huaWeiEMUIFence");
            }

            NsLog.d(tag, "time fence restriction:" + strDeviceRestriction);
            this.processRestriction(strDeviceRestriction, disableStatus);
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "TDDual");
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "QLDual");
            // Only the QLDual value reaches processQLSwitchStatus.
            this.processQLSwitchStatus(QLSwitch, disableStatus);
        }

        if (!TextUtils.isEmpty(geoFenceRule)) {
            String body = JsonUtil.getValueByKey(fenceInfo, "body");
            if (TextUtils.isEmpty(body)) {
                fencePolicy = JsonUtil.getValueByKey(fenceInfo, "geoFencePolicy");
            } else {
                fencePolicy = JsonUtil.getValueByKey(body, "geoFencePolicy");
            }

            strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "deviceRestriction");
            if (TextUtils.isEmpty(strDeviceRestriction)) {
                strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "huaWeiEMUIFence");
            }

            this.processRestriction(strDeviceRestriction, disableStatus);
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "TDDual");
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "QLDual");
            this.processQLSwitchStatus(QLSwitch, disableStatus);
        }

        if (!TextUtils.isEmpty(mixFenceRule)) {
            String body = JsonUtil.getValueByKey(fenceInfo, "body");
            if (TextUtils.isEmpty(body)) {
                fencePolicy = JsonUtil.getValueByKey(fenceInfo, "mixFencePolicy");
            } else {
                fencePolicy = JsonUtil.getValueByKey(body, "mixFencePolicy");
            }

            strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "deviceRestriction");
            if (TextUtils.isEmpty(strDeviceRestriction)) {
                strDeviceRestriction = JsonUtil.getValueByKey(fencePolicy, "huaWeiEMUIFence");
            }

            this.processRestriction(strDeviceRestriction, disableStatus);
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "TDDual");
            QLSwitch = JsonUtil.getValueByKey(fencePolicy, "QLDual");
            this.processQLSwitchStatus(QLSwitch, disableStatus);
        }

    }

    /**
     * Only a doubleDomainSwitch value of 0 changes anything: it clears isDualSecuritySpaceEnable,
     * and any other number leaves the field as it was. One fence with 0 therefore clears it for
     * the whole result. Integer.parseInt throws on a non-numeric or missing value, and that
     * exception reaches the caller's catch.
     */
    private void processQLSwitchStatus(String QLSwitch, StrategyUtil.DisableStatus disableStatus) {
        if (!TextUtils.isEmpty(QLSwitch)) {
            NsLog.d(tag, "processQLSwitchStatus--" + QLSwitch);
            String allowExitSpace = JsonUtil.getValueByKey(QLSwitch, "doubleDomainSwitch");
            int allowExitSecuritySpace = Integer.parseInt(allowExitSpace);
            NsLog.d(tag, "--allowExitSecuritySpace--" + allowExitSecuritySpace);
            if (allowExitSecuritySpace == 0) {
                disableStatus.isDualSecuritySpaceEnable = false;
            }
        }

    }

    private void processRestriction(String restriction, StrategyUtil.DisableStatus disableStatus) {
        if (!TextUtils.isEmpty(restriction)) {
            String allowWifi;
            // The camera and Bluetooth flags depend only on the key name appearing anywhere in the
            // restriction text, whatever its value.
            if (restriction.contains("allowCamera")) {
                disableStatus.isCameraDisabled = true;
            }

            // The SD card, Wi-Fi and cellular flags are raised only on an exact "0" value and are
            // never lowered here. Using "0".equals also keeps a null lookup result from throwing.
            if ("0".equals(JsonUtil.getValueByKey(restriction, "allowSDCard"))) {
                disableStatus.isSDCardDisabled = true;
            }

            allowWifi = JsonUtil.getValueByKey(restriction, "allowWifi");
            if (!TextUtils.isEmpty(allowWifi) && "0".equals(allowWifi)) {
                disableStatus.isWifiDisabled = true;
            }

            if ("0".equals(JsonUtil.getValueByKey(restriction, "allowCellular"))) {
                disableStatus.isCellularDisabled = true;
            }

            if (restriction.contains("allowBluetooth")) {
                disableStatus.isBluetoothDisabled = true;
            }

            // For message, conversation, allowGPS and forceOpenGPS, the key text appearing
            // anywhere in the restriction triggers a numeric parse, and the flag is set both ways.
            // If the value is not numeric, Integer.valueOf throws and the remaining fences are
            // skipped. Example: {"message":"1","allowGPS":"0"} gives isSmsEnabled true and
            // isDeviceStateLocked true.
            int message;
            if (restriction.contains("message")) {
                allowWifi = JsonUtil.getValueByKey(restriction, "message");
                message = Integer.valueOf(allowWifi);
                if (message == 1) {
                    disableStatus.isSmsEnabled = true;
                } else {
                    disableStatus.isSmsEnabled = false;
                }
            }

            if (restriction.contains("conversation")) {
                allowWifi = JsonUtil.getValueByKey(restriction, "conversation");
                message = Integer.valueOf(allowWifi);
                if (message == 1) {
                    disableStatus.isVoiceEnabled = true;
                } else {
                    disableStatus.isVoiceEnabled = false;
                }
            }

            // allowGPS works the other way round from the others: 1 clears isDeviceStateLocked,
            // and any other number sets it.
            if (restriction.contains("allowGPS")) {
                allowWifi = JsonUtil.getValueByKey(restriction, "allowGPS");
                message = Integer.valueOf(allowWifi);
                if (message == 1) {
                    disableStatus.isDeviceStateLocked = false;
                } else {
                    disableStatus.isDeviceStateLocked = true;
                }
            }

            if (restriction.contains("forceOpenGPS")) {
                allowWifi = JsonUtil.getValueByKey(restriction, "forceOpenGPS");
                message = Integer.valueOf(allowWifi);
                if (message == 1) {
                    disableStatus.isGpsForceOpen = true;
                } else {
                    disableStatus.isGpsForceOpen = false;
                }
            }
        }

    }
}
