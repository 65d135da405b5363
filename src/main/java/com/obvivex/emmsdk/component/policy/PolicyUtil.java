/*
 * Keeps a history of applied device policies as provider rows keyed by FLOW_NUM and TYPE, and
 * undoes or rebuilds device state from it. addCommonHistory and its wrappers insert rows;
 * deleteNewPolicy removes one flow, reversing its Wi-Fi, APN, VPN and whitelist effects before
 * reporting through ReapplyCallback which categories to rebuild from the remaining rows, while
 * deleteAllPolicyHistory clears every flow. Fence enter and exit handlers rebuild the per-flow
 * maps in EmuiFenceState, then refreshEmuiFenceState merges them into one voice, SMS and GPS
 * setting and one set of enabled apps. The static initializer reads EmmSdk.appContext, which must
 * be set before first use.
 */
package com.obvivex.emmsdk.component.policy;

import com.obvivex.emmsdk.util.ConfigKeys;
import com.obvivex.emmsdk.base.spInfo.DefaultStateInfo;
import com.obvivex.emmsdk.core.EmmCore;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.db.dao.DeviceViolationDAOImpl;
import com.obvivex.emmsdk.base.db.dao.SensitiveWordsDAOImpl;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.audit.AuditManager;
import com.obvivex.emmsdk.component.knox.model.SafePolicy;
import com.obvivex.emmsdk.component.knox.parser.SamsungJsonParser;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.RemoteServiceManager;
import com.obvivex.emmsdk.dgeb.dgeq.WebAppHelper;
import com.obvivex.emmsdk.util.DefaultSmsPackageUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.manager.history.PolicyHistory;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emmsdk.core.fence.FenceSandboxHelper;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.core.fence.processor.FenceDispatcher;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;
import com.obvivex.emmsdk.core.policy.device.DeviceViolationProcessor;
import com.obvivex.emmsdk.module.push.PolicyStateManager;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.core.push.processor.GooglePrivilegeProcessor;
import com.obvivex.emmsdk.module.push.google.GoogleUpdateProcessor;
import com.obvivex.emmsdk.service.EmmAlarmManager;
import com.obvivex.emmsdk.service.PluginInstallHandleService;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略工具类
 *
 */

public class PolicyUtil {

    public static final int DEFAULT_VALUE;

    /**
     * Fetched once when the class is initialized; deleteNewPolicy uses it to clear the system
     * update policy when no update rows remain for other flows.
     */
    static DevicePolicyManager devicePolicyManager;
    /**
     * The admin component that the DevicePolicyManager calls are made for; it names
     * DeviceManagerReceiver in the application's own package.
     */
    static ComponentName adminComponent;

    static {
        DEFAULT_VALUE = 0;
        int initFlag = EmmCore.DEFAULT_CODE;
        // Class initialization runs here on the first access to PolicyUtil. If EmmSdk.appContext
        // is still null, the static block throws, the JVM reports ExceptionInInitializerError, and
        // every later use of the class fails with NoClassDefFoundError.
        devicePolicyManager = (DevicePolicyManager) EmmSdk.appContext.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(EmmSdk.appContext.getApplicationContext(), DeviceManagerReceiver.class);
    }

    /**
     * Hooks that deleteNewPolicy calls while removing a flow. Each reapply method fires at most
     * once per deletion and only after the flow's rows are gone, so an implementation that reads
     * the history table sees only the other flows' policies. onPolicyDeleted fires first, before
     * any row is deleted, whenever a non-empty policy type was passed.
     */
    public interface ReapplyCallback {
        void reapplyEncryption();
        /**
         * Receives the DATA column of the last history row deleteNewPolicy read for the flow,
         * whatever that row's type was, or an empty string if the flow had no history rows.
         */
        void reapplyRestriction(String desc);
        /**
         * Receives the DATA values of the deleted flow's POLICY_EMUI_CONFIG_APP rows, read before
         * deletion; called only when other flows still hold rows of that type.
         */
        void reapplyEmuiApps(List<String> appList);
        void reapplyVpnPolicy();
        /**
         * Receives the DATA of the last row whose parsed SafePolicy had at least one of its seven
         * sub-policies set, or an empty string if no row did.
         */
        void reapplySafePolicy(String desc);
        void reapplyPassword();
        /**
         * Receives the same last-row DATA value as reapplyRestriction.
         */
        void reapplyKnox(String desc);
        /**
         * Despite its parameter name, deleteNewPolicy passes the policy type string here, not the
         * flow number.
         */
        void onPolicyDeleted(String policyID);
    }

    /**
     * The hooks PushExeUtil.applyPolicy hands in: applyPolicy passes each reapply step of
     * deleteNewPolicy on to them.
     */
    public interface PolicyCallback {
        /**
         * Reached from ReapplyCallback.reapplyEncryption through applyPolicy, once per deletion
         * that saw an encryption row.
         */
        void updateEncryptionState();
        void reapplyVpnPolicy();
        void reapplyPasswordPolicy();
        /**
         * Receives the policy type string that deleteNewPolicy was given, forwarded through
         * onPolicyDeleted.
         */
        void reapplySyncPolicy(String json);
        void reapplySafePolicy(String json);
        /**
         * Gets the same last-row DATA as reapplyDeviceAdminPolicy, forwarded from reapplyKnox when
         * the flow had a POLICY_KNOX row.
         */
        void revokeKnoxPolicy(String json);
        /**
         * Gets the DATA that reapplyRestriction received when one of the five restriction types
         * was among the flow's rows.
         */
        void reapplyDeviceAdminPolicy(String json);
        /**
         * Gets the package entries that reapplyEmuiApps received.
         */
        void reapplyAppList(List<String> packageList);
    }

    /**
     * Removes the policy of flow policyId as deleteNewPolicy does; the remaining policies are
     * reapplied through callback, and a deleted policy type starts a policy sync.
     */
    public static void applyPolicy(Context context, String policyId, boolean deleteRule, String policyType,
            final PolicyCallback callback) {
        // Adapts the two callback shapes by renaming: reapplyEncryption goes to
        // updateEncryptionState, reapplyRestriction to reapplyDeviceAdminPolicy, reapplyEmuiApps
        // to reapplyAppList, reapplyKnox to revokeKnoxPolicy and onPolicyDeleted to
        // reapplySyncPolicy, while the rest keep their meaning. callback is dereferenced only when
        // deleteNewPolicy fires an event, so a null callback fails at the first event rather than
        // here.
        deleteNewPolicy(context, policyId, deleteRule, policyType, new ReapplyCallback() {
            @Override
            public void reapplyEncryption() {
                callback.updateEncryptionState();
            }

            @Override
            public void reapplyRestriction(String desc) {
                callback.reapplyDeviceAdminPolicy(desc);
            }

            @Override
            public void reapplyEmuiApps(List<String> appList) {
                callback.reapplyAppList(appList);
            }

            @Override
            public void reapplyVpnPolicy() {
                callback.reapplyVpnPolicy();
            }

            @Override
            public void reapplySafePolicy(String desc) {
                callback.reapplySafePolicy(desc);
            }

            @Override
            public void reapplyPassword() {
                callback.reapplyPasswordPolicy();
            }

            @Override
            public void reapplyKnox(String desc) {
                callback.revokeKnoxPolicy(desc);
            }

            @Override
            public void onPolicyDeleted(String policyID) {
                callback.reapplySyncPolicy(policyID);
            }
        });
    }

    /**
     * 删除策略，并且根据规则，重新下发历史策略
     */
    public static void deleteNewPolicy(Context context, String policyId, boolean deleteRule, String comman,ReapplyCallback callback){
        // The deletion runs in a fixed order: type-specific notice, default-app reset, fence
        // deactivation, per-row undo of device settings, deletion of the flow's history, info and
        // optionally rule rows, and finally the reapply callbacks. Device settings are undone
        // while the history rows still exist because the undo steps read ORGIN_ID, NAME and DATA
        // from them.
        NsLog.d("PolicyUtil", "[NPLY] 开始删除历史策略：" + policyId);
        // A null or empty type skips straight to the flow cleanup; any other value, whether the
        // switch knows it or not, reaches onPolicyDeleted.
        if (!TextUtils.isEmpty(comman)) {
            NsLog.d("PolicyUtil", "[NPLY] deleteNewPolicy flowNum =" + policyId +" policyType = "+comman);
            switch (comman) {
                case "SENSITIVE_WORDS":
                    // For these two types the processor's constructor is the whole action here;
                    // the instance is not kept.
                    new SensitiveWordsProcessor(context);
                    break;
                case "DEVICE_VIOLATION":
                    new DeviceViolationProcessor(context);
                    break;
                default:
                    break;
            }
            callback.onPolicyDeleted(comman);
        }

        int spInfoFlags = DefaultStateInfo.DEFAULT_VALUE;
        //判断是否是默认应用策略，是的话需要全部重置
        String lastServerFlowDefaultApp = SharedPreferenceUtil.getInstance().getString("LastServerFlowDefaultApp");
        // Only the flow that last set the server default app clears the three default-app
        // preferences. For example, with LastServerFlowDefaultApp holding F1, deleting F1 empties
        // all three, while deleting F2 leaves them as they were.
        if (!TextUtils.isEmpty(lastServerFlowDefaultApp) && lastServerFlowDefaultApp.equals(policyId)){
            SharedPreferenceUtil.getInstance().putString("DefualtAppByServer","");
            SharedPreferenceUtil.getInstance().putString("LastServerFlowDefaultApp", "");
            SharedPreferenceUtil.getInstance().putString("defaultaapp_current", "");
        }

        //查询该策略的围栏规则
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyRuleUri, new String[] {
                        "TIME_RULE",
                        "LOC_RULE",
                        "MIX_RULE",
                        "DATA",
                }, "FLOW_NUM=?",
                new String[] {
                        policyId
                }, null);
        // Stays null unless the flow's first rule row has a non-empty time, geo or mix rule; only
        // then is its DATA taken as the rule JSON. Later rule rows of the same flow are not read.
        String policyRuleJSON = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String timeFenceRule = cursor.getString(0);
                String geoFenceRule = cursor.getString(1);
                String mixFenceRule = cursor.getString(2);
                if (!TextUtils.isEmpty(timeFenceRule) || !TextUtils.isEmpty(geoFenceRule) || !TextUtils.isEmpty(mixFenceRule)) {
                    policyRuleJSON = cursor.getString(3);
                    NsLog.d("PolicyUtil", "该策略具围栏："+policyId+","+timeFenceRule+","+geoFenceRule+","+mixFenceRule+","+policyRuleJSON);
                }
            }
            cursor.close();
        }

        // Read before the history rows are deleted further down, since reapplyEmuiApps later needs
        // the deleted flow's app entries and they would no longer be in the table.
        List<String> appList = getEmuiConfigApps(context,policyId);
        NsLog.d("PolicyUtil", "先检查该策略是否有围栏策略规则："+policyRuleJSON);
        //检查围栏策略规则
        if (!TextUtils.isEmpty(policyRuleJSON)) {
            NsLog.d("PolicyUtil", "具有策略规则，需要取消激活策略");
            //取消激活状态
            PolicyStateManager.getInstance(context).setPolicyEnabled(policyRuleJSON, false);
            String timeFencePolicyRule = PushJsonUtil.getStringByTag(policyRuleJSON, "timeFencePolicy");
            String geoFencePolicyRule = PushJsonUtil.getStringByTag(policyRuleJSON, "geoFencePolicy");
            String mixFencePolicyRule = PushJsonUtil.getStringByTag(policyRuleJSON, "mixFencePolicy");
            if (!TextUtils.isEmpty(timeFencePolicyRule)) {
                FenceRestrictionHelper.getInstance(context).applyFenceRestriction(timeFencePolicyRule);
                FenceSandboxHelper.sendToSandbox(context, timeFencePolicyRule, 2);
                FenceSandboxHelper.cancelTimeFence(context);
                startRestrictionService(context);
            }
            if (!TextUtils.isEmpty(geoFencePolicyRule)) {
                FenceRestrictionHelper.getInstance(context).applyFenceRestriction(geoFencePolicyRule);
                FenceSandboxHelper.sendToSandbox(context, geoFencePolicyRule, 2);
                FenceSandboxHelper.cancelGeoFence(context);
                startRestrictionService(context);
            }
            if (!TextUtils.isEmpty(mixFencePolicyRule)) {
                FenceRestrictionHelper.getInstance(context).applyFenceRestriction(mixFencePolicyRule);
                FenceSandboxHelper.sendToSandbox(context, mixFencePolicyRule, 2);
                FenceSandboxHelper.cancelMixFence(context);
                startRestrictionService(context);
            }
        }

        NsLog.d("PolicyUtil", "继续按照正常流程删除策略");
        //查出该策略下发的历史记录
        cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "ORGIN_ID",
                        "NAME",
                        "TYPE",
                        "DATA",
                }, "FLOW_NUM=?", new String[] {policyId}, null);
        // EMUI 网络白名单需要批量移除
        List<String> netWhiteList = new ArrayList<String>();
        // Overwritten by each row in the loop, so afterwards it holds the last row's DATA in
        // provider order; this is what reapplyRestriction and reapplyKnox receive.
        String data = "";
        // Holds the DATA of the last row whose SafePolicy carries a restriction, URL, app, SD
        // card, IP, password or APN sub-policy, for reapplySafePolicy; stays empty if no row does.
        String knoxData = "";
        // Each flag records that at least one row of its category was seen; the matching cleanup
        // or callback after the loop runs once, however many rows set it.
        boolean restrctDeleted = false;
        boolean passwordDeleted = false;
        boolean vpnDeleted = false;
        boolean isSafeDeleted = false;
        boolean isKnoxDeleted = false;
        boolean encryptionDeleted = false;
        boolean isWebClipsDeleted = false;
        boolean isKeyworksDeleted = false;
        boolean isSensitiveKeyworksDeleted = false;
        boolean isGooglePrivilegeDeleted = false;
        boolean isEMUIAPPDeleted = false;
        boolean isUploadContactDeleted = false;
        boolean isGoogleUpdateDeleted = false;
        boolean isJailCustomDesktopDeleted = false;
        // Keeps the last row's ORGIN_ID once the loop ends.
        String orginID = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                orginID = cursor.getString(0);
                String name = cursor.getString(1);
                int type = cursor.getInt(2);
                data = cursor.getString(3);
                // Every row is parsed as a SafePolicy whatever its type, so a Safe sub-policy
                // inside any row's DATA can become knoxData.
                SafePolicy policy = SamsungJsonParser.parseSafePolicy(data);
                // 记录带有Safe配置的历史数据，供Safe策略回调使用
                if (policy != null) {
                    if (!TextUtils.isEmpty(policy.getRestrictionPolicy()) || !TextUtils.isEmpty(policy.getUrlPolicy())
                            || !TextUtils.isEmpty(policy.getAppPolicy()) || !TextUtils.isEmpty(policy.getSdCardPolicy())
                            || !TextUtils.isEmpty(policy.getIpPolicy()) || !TextUtils.isEmpty(policy.getPasswordPolicy())
                            || !TextUtils.isEmpty(policy.getApnPolicy())) {
                        knoxData = data;
                    }
                }
                NsLog.d("PolicyUtil", "找到对应的历史策略，orginId:" + orginID + ",name:" + name + ",type:" + type);
                // Wi-Fi rows keep the network id written by addWifiHistory in ORGIN_ID and the
                // SSID in NAME. A non-numeric ORGIN_ID makes Integer.parseInt throw
                // NumberFormatException, which is not caught here and ends deleteNewPolicy before
                // the history is deleted.
                if (type == PolicyTypeEnums.POLICY_WIFI.getCode()) {
                    if (!TextUtils.isEmpty(orginID)) {
                        int networkId = Integer.parseInt(orginID);
                        NsLog.d("PolicyUtil", "删除历史WIFI配置");
                        deleteWifi(context, networkId, name);
                    } else {
                        NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除Wifi配置");
                    }
                } else if (type == PolicyTypeEnums.POLICY_APN.getCode()) {
                    // APN ids are written by addApnHistory from a long but parsed here as an int;
                    // a value above Integer.MAX_VALUE, such as 3000000000, throws
                    // NumberFormatException and ends the deletion.
                    if (!TextUtils.isEmpty(orginID)) {
                        int networkId = Integer.parseInt(orginID);
                        NsLog.d("PolicyUtil", "删除历史APN配置");
                        deleteApn(context, networkId, name);
                    } else {
                        NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置");
                    }
                } else if (type == PolicyTypeEnums.POLICY_VPN.getCode()) {
                    // No emptiness check here: ORGIN_ID goes to deleteVpnConfig as it is, and a
                    // null value becomes the selection _id=null there, which matches no row.
                    NsLog.d("PolicyUtil", "删除历史VPN配置");
                    deleteVpnConfig(context, orginID, name);
                    vpnDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_PWD.getCode()) {
                    // Password, restriction, encryption, Safe and Knox rows are only flagged here;
                    // their policies are rebuilt through the callbacks after the flow's rows are
                    // deleted.
                    passwordDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_RESTRICTION.getCode()
                        || type == PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode()
                        || type == PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode()
                        || type == PolicyTypeEnums.POLICY_POLICE_RESTRICTION.getCode()
                        || type == PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode()) {
                    // Five restriction variants share one flag and therefore one
                    // reapplyRestriction call.
                    restrctDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_ENCRYPTION.getCode()) {
                    encryptionDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_LAUNCHER.getCode()) {
                        // The launcher lookup has no FLOW_NUM filter, so it takes the first
                        // launcher row the provider returns from any flow, whose NAME must read
                        // package,activity. A NAME without a comma makes arr[1] throw, and a null
                        // NAME or null cursor throws too; the catch below logs these and the loop
                        // goes on. After uninstalling, both safe-launcher tables are emptied
                        // entirely.
                        ContentResolver resolver = context.getContentResolver();
                        Cursor cur = null;
                        try {
                            cur = resolver.query(ProviderUris.policyHistoryUri,
                                    new String[]{"NAME"},
                                    "TYPE=" + PolicyTypeEnums.POLICY_LAUNCHER.getCode(),
                                    null, null);
                            if (cur.moveToNext()) {
                                String name1 = cur.getString(0);
                                String[] arr = name1.split(",");
                                String packageName = arr[0];
                                String activityName = arr[1];
                                AppUtil.uninstallApp(context,activityName,packageName);

                                resolver.delete(ProviderUris.safeLauncherAppUri,null,null);
                                resolver.delete(ProviderUris.safeLauncherSetUri,null,null);

                            }
                        }catch (Exception e){
                            NsLog.e("PolicyUtil","get launcher config exception:"+e);
                        }finally {
                            if (cur != null) {
                                cur.close();
                            }
                        }
                } else if (type == PolicyTypeEnums.POLICY_SAFE.getCode()) {
                    isSafeDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_KNOX.getCode()) {
                    isKnoxDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_WEBCLIPS.getCode()) {
                    // Web clips are uninstalled by flow number here; the change broadcast is sent
                    // once after the loop.
                    WebAppHelper webClipManager = new WebAppHelper(context);
                    webClipManager.uninstallByFlowNum(policyId);
                    isWebClipsDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_KEYWORDS.getCode()) {
                    isKeyworksDeleted = true;
                }else if (type == PolicyTypeEnums.POLICY_SMS_KEYWORDS.getCode()) {

                }else if (type == PolicyTypeEnums.POLICY_SENSITIVE_KEYWORDS.getCode()){
                    isSensitiveKeyworksDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode()) {
                    isEMUIAPPDeleted = true;
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode()) {
                    // The flow's forbid-kill rows are removed before the persistent-app and
                    // super-whitelist calls, and only when at least one package was parsed;
                    // getEmuiForbidKillApps yields the space-separated package names of the last
                    // non-empty row.
                    NsLog.d("PolicyUtil", "删除EMUI APP防杀死配置 : " + data);
                    List<String> dataList = getEmuiForbidKillApps(context,policyId);
                    if (dataList != null && dataList.size() > 0) {
                        deleteHistoryByFlowAndType(context, policyId, PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode());
                        HuaWeiPolicyManager.getInstance(context).removePersistentApp(dataList);
                        HuaWeiPolicyManager.getInstance(context).removeSuperWhiteList(dataList);
                    }
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI APP防卸载配置 : " + data);
                    // Same sequence as forbid-kill, but the packages leave the disallow-uninstall
                    // list instead.
                    List<String> dataList = getForbidUninstallApps(context,policyId);
                    if (dataList != null && dataList.size() > 0) {
                        deleteHistoryByFlowAndType(context, policyId, PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode());
                        HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApps(dataList);
                    }
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_APN.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI APN配置 : " + data);
                    // The raw DATA string is handed to the manager's deleteApn; nothing is parsed
                    // here.
                    HuaWeiPolicyManager.getInstance(context).deleteApn(data);
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_MAIL.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI Exchange Email Account : " + data);
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI 网络白名单配置 : " + data);
                    // Each row's whole DATA string becomes one entry; the combined list is removed
                    // in a single call once the loop ends.
                    netWhiteList.add(data);
                } else if (type == PolicyTypeEnums.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI 蓝牙白名单配置 : " + data);
                    // DATA here is JSON for a list of device entries, parsed by GsonUtil before
                    // removal.
                    HuaWeiPolicyManager.getInstance(context).removeBluetoothDevicesFromWhiteList(GsonUtil.fromJson2(data, List.class));
                }
                else if (type == PolicyTypeEnums.POLICY_APPLICATIONS.getCode()) {
                    NsLog.d("PolicyUtil", "删除应用配置");
                    // Deletes every app policy row of the flow at once, so later rows of this type
                    // in the same flow delete nothing more.
                    context.getContentResolver().delete(ProviderUris.appPolicyUri,
                            "FLOW_NUM = ?", new String[] {policyId});
                }
                else if (type == PolicyTypeEnums.POLICY_NET_ACCESS_CONTROL.getCode()) {
                    NsLog.d("PolicyUtil", "删除网络访问控制策略 : " + data);
                }else if (type == PolicyTypeEnums.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除网络访问白名单策略 : " + data);
                    String flowNum = policyId;
                    NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的网络白名单策略："+flowNum);
                    //查出该flowNum曾下发的历史策略列表
                    Cursor whiteListCursor = context.getContentResolver().query(
                            ProviderUris.policyHistoryUri, new String[] {
                                    "DATA",
                            }, "FLOW_NUM=? and TYPE="
                                    + PolicyTypeEnums.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode(),
                            new String[] {flowNum}, null);
                    // Re-queries the flow's rows of this type and parses each non-empty DATA as a
                    // JSON list, skipping rows with empty DATA. The rows are then deleted, and the
                    // cursor is closed on both the found and the empty path.
                    if (whiteListCursor != null && whiteListCursor.getCount() > 0) {
                        List<String> appList_1 = new ArrayList<String>();
                        while (whiteListCursor.moveToNext()) {
                            String desc_str = whiteListCursor.getString(0);
                            if (TextUtils.isEmpty(desc_str)) continue;
                            List<String> strings = GsonUtil.fromJson2(desc_str, List.class);
                            appList_1.addAll(strings);
                        }
                        whiteListCursor.close();

                        NsLog.d("PolicyUtil", "step 2.删除本地历史记录表："+flowNum);
                        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                                "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST,
                                new String[] {flowNum});
                        NsLog.d("PolicyUtil", "step 3. 删除网络白名单");
                    } else if (whiteListCursor != null) {
                        whiteListCursor.close();
                    }
                } else if (type == PolicyTypeEnums.POLICY_WIFI_AP_WHITELIST_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除WIFI热点白名单策略 : " + data);
                    // Only the history rows of this flow and type are removed here; no device
                    // setting is changed in this branch.
                    deleteWifiApWhitelistConfigHistory(context, policyId);
                    int configKey = ConfigKeys.KEY_VALUE;
                } else if (type == PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除蓝牙热点白名单策略 : " + data);
                    deleteBluetoothWhitelistConfigHistory(context, policyId);
                }else if (type == PolicyTypeEnums.POLICY_TYPE_UPLOAD_CONTACT.getCode()) {
                    // Contact upload, the app privilege and update types and the custom desktop
                    // type are only flagged; their work happens after the tables are cleared.
                    isUploadContactDeleted = true;
                }else if (type == PolicyTypeEnums.POLICY_GOOGLE_APP_PRIVILEGE.getCode()) {
                    NsLog.d("PolicyUtil", "删除google设备应用权限策略 : " + data);
                    isGooglePrivilegeDeleted = true;

                }else if (type == PolicyTypeEnums.POLICY_GOOGLE_UPDATE.getCode()) {
                    NsLog.d("PolicyUtil", "删除google更新策略 : " + data);
                    isGoogleUpdateDeleted = true;
                }else if (type == PolicyTypeEnums.POLICY_JAIL_CUSTOM_DESKTOP_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除监狱版执勤模式策略 : " + data);
                    isJailCustomDesktopDeleted = true;
                }else if (type == PolicyTypeEnums.POLICY_TYPE_BACKGROUND.getCode()) {
                    NsLog.d("PolicyUtil", "壁纸配置策略被删除 : " + data);
                }

            }

            // 清空历史策略版本记录
            SpInfo.clearLastFlow("");

            cursor.close();
        }
        // Deletes every history row of the flow, including those the branches above did not
        // handle.
        NsLog.d("PolicyUtil", "删除历史策略表及策略信息表："+policyId);
        // 删除历史策略原始值
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=?", new String[] {policyId});

        // 移除EMUI网络白名单
        if (netWhiteList.size() > 0) {
            NsLog.d("PolicyUtil", "删除EMUI 网络白名单配置 个数: " + netWhiteList.size());
            // One batch call with every network whitelist entry gathered in the loop.
            HuaWeiPolicyManager.getInstance(context).removeNetworkAccessWhiteList(netWhiteList);
        }
        // Policy info rows go unconditionally; rule rows only when deleteRule is set, so with
        // deleteRule false the fence rule remains for a later lookup by flow number.
        context.getContentResolver().delete(ProviderUris.policyInfoUri,
                "FLOW_NUM=?", new String[] {policyId});
        if (deleteRule) {
            context.getContentResolver().delete(ProviderUris.policyRuleUri,
                    "FLOW_NUM=?", new String[] {policyId});
        }

        // 是否存在EMUI配置的APP策略
        boolean exisEMUIAppPolicy = false;
        // Read after the deletion, so it reflects only other flows' POLICY_EMUI_CONFIG_APP rows;
        // it decides below whether those apps are reapplied or the permission mode is reset.
        List<PushModel> appPolicyModels = getEmuiAppPolicyModels(context);
        if (appPolicyModels.size() > 0) {
            exisEMUIAppPolicy = true;
        }

        // Re-evaluates time fences against the now reduced tables.
        new FenceDispatcher(context).checkTimeFence();

        boolean noRuleLimit = TextUtils.isEmpty(policyRuleJSON);
        // The callbacks run in a fixed order: password, restriction, encryption, VPN, Safe, Knox,
        // each at most once.
        if (passwordDeleted) {
            NsLog.d("PolicyUtil", "密码策略被删除，重新配置");
            callback.reapplyPassword();
        }
        if (restrctDeleted) {
            NsLog.d("PolicyUtil", "限制策略被删除，重新配置");
            // data is the last row's DATA, not necessarily that of a restriction row.
            callback.reapplyRestriction(data);
        }
        if (encryptionDeleted) {
            NsLog.d("PolicyUtil", "加密策略被删除，重新配置");
            callback.reapplyEncryption();

        }
        if (vpnDeleted) {
            NsLog.d("PolicyUtil", "Vpn被删除，进行回调");
            callback.reapplyVpnPolicy();
        }

        if (isSafeDeleted) {
            NsLog.d("PolicyUtil", "Safe策略被删除，进行回调");
            // Gets knoxData, the last row carrying a Safe sub-policy, rather than the last row
            // overall.
            callback.reapplySafePolicy(knoxData);

        }

        if (isKnoxDeleted) {
            NsLog.d("PolicyUtil", "Knox策略被删除，进行回调");
            callback.reapplyKnox(data);
        }

        FencePolicyDao policyQuery = new FencePolicyDao();

        // Timer 3 of EmmAlarmManager is removed only when FencePolicyDao reports no active fence
        // after this deletion.
        if (!policyQuery.hasActiveFence(context)) {
            EmmAlarmManager.getInstance().deleteTimer(3);
        }
        if (isWebClipsDeleted) {
            // Sent once even if the flow had several web clip rows.
            context.sendBroadcast(new Intent("com.nq.mdm.broadcast.webclip.changed"));
        }
        if (isKeyworksDeleted) {
            NsLog.d("PolicyUtil","  清空关键字:"+policyId);
            // Keyword audit state is cleared only when this flow is the one recorded as the last
            // keyword flow; with the preference holding F2, deleting F1 leaves F2's keywords in
            // place.
            if (!TextUtils.isEmpty(policyId) && policyId.equals(
                    SharedPreferenceUtil.getInstance().getString("last_key__flow_num_workds"))) {
                SandBoxUtil.deleteAuditKeyworks();
                SharedPreferenceUtil.getInstance().putString("last_key__flow_num_workds", "");
                DeviceAdminHelper.refreshAuditKeywords();
            }
        }
        if (isSensitiveKeyworksDeleted){
            NsLog.d("PolicyUtil","  清空敏感词关键字:"+policyId);
            // The same ownership check as for audit keywords: only the recorded flow's deletion
            // empties the sensitive keyword list for the sensitive-key package slot and turns off
            // sensitive audit upload.
            if (!TextUtils.isEmpty(policyId) && policyId.equals(
                    SharedPreferenceUtil.getInstance().getString("last_sensitive_key_flow_num_workds"))){
                AuditManager.getInstance().updateKeywords(new ArrayList<String>(),"keywords_package_name_sensitive_key");
                SharedPreferenceUtil.getInstance().putString("last_sensitive_key_flow_num_workds",
                        "");
                SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sensitive_audit", Boolean.FALSE);
            }
        }
        if (isEMUIAPPDeleted) {
            // When other flows still hold app config rows, the deleted flow's entries captured
            // before deletion go to reapplyEmuiApps; otherwise the permission mode is reset to the
            // install whitelist, the same reset updateAppControl performs.
            if (exisEMUIAppPolicy) {
                //重新下发剩余的emui app权限
                callback.reapplyEmuiApps(appList);
            } else {
                HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
                manager.setAppPermissionMode(manager.getInstallPackageWhiteList());
            }
        }
        if (isUploadContactDeleted) {
            NsLog.d("PolicyUtil", "uploadContact is deleted");
            // Contact upload is switched off and its day cleared before the upload_contacts timer
            // is restarted with 0.
            SpInfo.setEnableContact(false);
            SpInfo.setUploadContactDay("");
            EmmAlarmManager.getInstance().startTimer(context,
                    "upload_contacts", 0);
        }
        if (isGooglePrivilegeDeleted){
            Cursor privilegeCursor = null;
            try {
                // The cursor is read after the flow's own rows were deleted; each returned row is
                // parsed and reapplied in turn, and when the cursor is empty or null a fixed
                // default config is applied instead. Any exception is logged and the cursor closed
                // in finally.
                privilegeCursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{
                    "DATA"
                }, "TYPE=" + PolicyTypeEnums.POLICY_GOOGLE_APP_PRIVILEGE, null, orginID);
                GooglePrivilegeProcessor processor = new GooglePrivilegeProcessor(context);
                if (privilegeCursor != null && privilegeCursor.getCount() >= 1) {
                    while (privilegeCursor.moveToNext()) {
                        NsLog.d("PolicyUtil","有策略");
                        String privilegeConfig = privilegeCursor.getString(0);
                        processor.applyRuntimePermission(processor.parseRuntimePermission(privilegeConfig));
                    }
                }else {
                    NsLog.d("PolicyUtil","没有策略恢复默认值");
                    String privilegeConfig = "{runtimePermissionType:0}";
                    processor.applyRuntimePermission(processor.parseRuntimePermission(privilegeConfig));
                }

            }catch (Exception e){
                NsLog.e("PolicyUtil","get googleAppPrivilege config exception:"+e);
            } finally {
                if (privilegeCursor != null) {
                    privilegeCursor.close();
                }
            }
            cursor.close();
        }
        if (isGoogleUpdateDeleted){
            Cursor updateCursor = null;
            try {
                // Same pattern for update rows. With none on API 23 or later,
                // setSystemUpdatePolicy with null clears the system update policy for the admin
                // component; that call needs the app to be device owner, and a SecurityException
                // from it is caught and logged below.
                updateCursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{
                        "DATA"
                }, "TYPE=" + PolicyTypeEnums.POLICY_GOOGLE_UPDATE, null, orginID);
                GoogleUpdateProcessor processor = new GoogleUpdateProcessor(context);
                if (updateCursor != null && updateCursor.getCount() >= 1) {
                    while (updateCursor.moveToNext()) {
                        NsLog.d("PolicyUtil","有策略");
                        String googleUpdateConfig = updateCursor.getString(0);
                        processor.applyUpdateConfig(processor.parseUpdateConfig(googleUpdateConfig));
                    }
                }else {
                    NsLog.d("PolicyUtil","没有策略恢复默认值");
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        devicePolicyManager.setSystemUpdatePolicy(adminComponent,  null);
                    }
                }

            }catch (Exception e){
                NsLog.e("PolicyUtil","get googleUpdate config exception:"+e);
            } finally {
                if (updateCursor != null) {
                    updateCursor.close();
                }
            }
            cursor.close();

        }

        //删除监狱版自定义桌面
        if (isJailCustomDesktopDeleted) {
            // The custom desktop is rebuilt only while fences are enabled: the jail app list is
            // cleared and reloaded, then a broadcast tells listeners the fence data changed.
            if (SpInfo.isFenceEnabled()) {
                EmmCore.getJailAppList().clear();
                EmmCore.initJailAppList();

                Intent intent = new Intent("com.obvivex.emmsdk.component.fence.data.change");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * On enterprise devices the VPN profile is removed by its name through EmmCore's knox service;
     * elsewhere the local vpnListUri row whose _id equals orginID is deleted. Exceptions from the
     * service call are printed and swallowed, while the local delete has no guard.
     */
    private static void deleteVpnConfig(Context context, String orginID, String name) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ProviderUris.vpnListUri, new String[] {
                            "NAME", // 0
                            "SERVER", // 1
                            "TYPE", // 2
                            "USER_NAME", // 3
                            "PWD", // 4
                            "REMEMBER_PWD",// 5
                    }, "_id=" + orginID, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String type = cursor.getString(cursor
                        .getColumnIndex("TYPE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (DeviceUtil.isEnterpriseDevice(context)) {
            try {
                EmmCore.getKnoxService().removeVpnConfig(name);
                NsLog.d("PolicyUtil", "safe已删除VPN配置：" + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 删除输入的VPN
            context.getContentResolver().delete(ProviderUris.vpnListUri, "_id=" + orginID, null);
            NsLog.d("PolicyUtil", "已删除VPN配置：" + orginID + "," + name);
        }
    }

    /**
     * APN removal is skipped entirely in police-industry mode. On enterprise devices it deletes by
     * id through the knox APN manager once bindSamsungService succeeds; otherwise it deletes the
     * matching row of the telephony carriers provider through the remote service.
     */
    private static final void deleteApn(Context context, int networkId,
                                        String name) {
        if (EmmInternal.isPoliceIndustry()) {
            return;
        }

        if (DeviceUtil.isEnterpriseDevice(context)) {
            // A false bind result leaves the APN in place without any log.
            if (EmmCore.bindSamsungService()) {
                try {
                    EmmCore.getKnoxService().getApnManager().deleteApnById(networkId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                DeviceAdminHelper.getInstance(context.getApplicationContext());
                Uri uri = Uri.parse("content://telephony/carriers");
                String where = "_id=" + networkId;
                // When the remote service is unavailable nothing is deleted, yet the log line
                // after this block still runs.
                if (RemoteServiceManager.isServiceAvailable()) {
                    ISamsungAidlService samsungService = RemoteServiceManager.getService();
                    try {
                        samsungService.delete(uri.toString(), where);
                    } catch (Exception e) {
                        NsLog.e("DeviceAdminHelper", "exception:" + e);
                    }
                }
                NsLog.d("PolicyUtil", "已删除APN:" + networkId + "," + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each non-empty DATA value replaces the list instead of adding to it, so only the last such
     * row in provider order counts. Splitting is on single spaces: 'a b' gives [a, b], 'a  b'
     * gives [a, '', b]. The Arrays.asList result is fixed-size, so callers cannot add or remove
     * entries; with no rows an empty ArrayList comes back.
     */
    public static List<String> getForbidUninstallApps(Context context,String flowNum) {
        Cursor cursor = context.getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[] { "DATA" },
                        "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode(),
                        new String[] { String.valueOf(flowNum) },
                        null);

        List<String> dataList = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                NsLog.d("PolicyUtil", "===getEMUIConfigAppForbidUninstallHistory===" + data);
                if (!TextUtils.isEmpty(data)) {
                    dataList = Arrays.asList(data.split(" "));
                }
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Unlike the forbid lists, each row adds its whole DATA string as one entry without splitting,
     * and null DATA is skipped. A null flowNum becomes the text null through String.valueOf and is
     * queried as such.
     */
    public static List<String> getEmuiConfigApps(Context context, String flowNum){

        Cursor cursor = context
                .getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[]{"DATA"},
                        "FLOW_NUM=? and TYPE="
                                + PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode(),
                        new String[]{String.valueOf(flowNum)}, null);

        List<String> pckNames = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
               String data = cursor.getString(0);
               if (data != null){
                   pckNames.add(data);
               }
            }
            cursor.close();
        }
        return pckNames;
    }

    /**
     * Every row of the flow is read and the last one's DATA returned, so a flow with several rows
     * yields the one the provider lists last; null when the flow has none.
     */
    public static String getPolicyData(Context context, String flowNum){
        Cursor cursor = context
                .getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[]{"DATA"},
                        "FLOW_NUM=?",
                        new String[]{String.valueOf(flowNum)}, null);
        String data = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            cursor.close();
        }
        return data;
    }

    /** 获取EMUI APN配置策略 */
    public static List<PushModel> getApnPolicyModels(Context context) {
        // A null flow number selects the all-flows branch of getPolicyModels, so each model
        // carries its flow number.
        return getPolicyModels(context, null, PolicyTypeEnums.POLICY_EMUI_CONFIG_APN.getCode());
    }

    /** 根据流程标签获取EMUI APP配置防杀死 */
    public static List<String> getEmuiForbidKillApps(Context context, String flowNum) {
        // Behaves like getForbidUninstallApps: the last non-empty row wins, and the list is
        // fixed-size once filled.
        Cursor cursor = context
                .getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[]{"DATA"},
                        "FLOW_NUM=? and TYPE="
                                + PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode(),
                        new String[]{String.valueOf(flowNum)}, null);

        List<String> dataList = new ArrayList<String>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (!TextUtils.isEmpty(data)) {
                    dataList = Arrays.asList(data.split(" "));
                }

            }
            cursor.close();
        }
        return dataList;
    }

    /** 获取华为限制策略（恢复EMUI策略后逐条重新下发） */
    public static List<PushModel> getPushModels(Context context) {
        // Same list as getHuaweiRestrictionPolicies: one model per POLICY_RESTRICTION_HUAWEI row
        // across all flows.
        return getHuaweiRestrictionPolicies(context);
    }

    /**
     * 更新应用管控：有EMUI应用策略时保持其白名单，否则按当前安装白名单重置应用权限模式
     */
    public static void updateAppControl(Context context) {
        // Keeps a whitelist set by POLICY_EMUI_CONFIG_APP rows from being overridden;
        // deleteNewPolicy and applyAppStore make the same choice inline.
        if (getEmuiAppPolicyModels(context).size() > 0) {
            return;
        }
        List<String> whiteList = HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList();
        HuaWeiPolicyManager.getInstance(context).setAppPermissionMode(whiteList);
    }

    /** 获取EMUI APP配置策略 */
    public static List<PushModel> getEmuiAppPolicyModels(Context context) {
        // deleteNewPolicy and applyAppStore only test whether this is empty; removeAppStore splits
        // each model's DATA into package names.
        return getPolicyModels(context, null, PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode());
    }

    /**
     * Models from every flow for the geo fence allow lists, including the NULL and empty markers
     * written by applyFenceAppWhiteList.
     */
    private static List<PushModel> getGeoAllowPolicyModels(Context context) {
        return getPolicyModels(context, null,
                PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
    }

    /**
     * The fence exit handlers read the voice, SMS and GPS switches from the first of these models.
     */
    private static List<PushModel> getHuaweiRestrictionPolicies(Context context) {
        return getPolicyModels(context, null, PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode());
    }

    /** 查找策略，获取密码限制信息 */
    public static DeviceConfig.Password getPasswordPolicy(Context context) {
        // Only the top row counts: rows are ordered by PRIORITY descending, then _id descending,
        // so the highest priority wins and ties go to the newest insert. Returns null with no row,
        // empty DATA or malformed JSON; fields absent from the JSON keep the defaults of
        // DeviceConfig.Password.
        DeviceConfig.Password pwd = null;
        DeviceConfig deviceConfig = null;
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "DATA"
                }, "TYPE = "
                        + PolicyTypeEnums.POLICY_PWD.getCode(), null,
                "PRIORITY desc,_id desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String json = cursor.getString(0);
                // The cursor is closed as soon as the JSON is read here, and in the else branch on
                // the empty path.
                cursor.close();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Each value is read with getString and then parsed, so both 6 and "6"
                        // give 6; a non-integer such as "six" throws NumberFormatException, which
                        // the JSONException handler below does not catch.
                        JSONObject jsonObject = new JSONObject(json);
                        deviceConfig = new DeviceConfig();
                        pwd = deviceConfig.new Password();
                        if (!jsonObject.isNull("pwComplexity"))
                            pwd.pwComplexity = Integer.parseInt(jsonObject
                                    .getString("pwComplexity"));
                        if (!jsonObject.isNull("pwLength"))
                            pwd.minLen = Integer.parseInt(jsonObject
                                    .getString("pwLength"));
                        if (!jsonObject.isNull("maxPINAgeInDays"))
                            pwd.valid = Integer.parseInt(jsonObject
                                    .getString("maxPINAgeInDays"));
                        if (!jsonObject.isNull("maxFailedAttempts"))
                            pwd.failed = Integer.parseInt(jsonObject
                                    .getString("maxFailedAttempts"));
                        if (!jsonObject.isNull("pinHistory"))
                            pwd.history = Integer.parseInt(jsonObject
                                    .getString("pinHistory"));
                        if (!jsonObject.isNull("maxInactivity"))
                            pwd.autoLock = Integer.parseInt(jsonObject
                                    .getString("maxInactivity"));

                        /** 最小字母数 */
                        if (!jsonObject.isNull("minChars")) {
                            pwd.minLetters = Integer.parseInt(jsonObject
                                    .getString("minChars"));
                        }
                        /** 最小小写字母数 */
                        if (!jsonObject.isNull("minLowerChars")) {
                            pwd.minLowerCase = Integer.parseInt(jsonObject
                                    .getString("minLowerChars"));
                        }
                        /** 最小大写字母数 */
                        if (!jsonObject.isNull("minUpperChars")) {
                            pwd.minUpperCase = Integer.parseInt(jsonObject
                                    .getString("minUpperChars"));
                        }
                        /** 最小非字母数 */
                        if (!jsonObject.isNull("minNonalphabetic")) {
                            pwd.minNonLetter = Integer.parseInt(jsonObject
                                    .getString("minNonalphabetic"));
                        }
                        /** 最小数字 */
                        if (!jsonObject.isNull("minDigital")) {
                            pwd.minNumeric = Integer.parseInt(jsonObject
                                    .getString("minDigital"));
                        }
                        /** 最小符号 */
                        if (!jsonObject.isNull("minSymbols")) {
                            pwd.minSymbols = Integer.parseInt(jsonObject
                                    .getString("minSymbols"));
                        }

                    } catch (JSONException e) {
                        pwd = null;
                        e.printStackTrace();
                    }
                } else {
                    pwd = null;
                }
            } else {

                cursor.close();
            }

        }
        return pwd;
    }

    /**
     * Flattens every flow's mix allow rows into package names; null when there are no rows at all.
     */
    private static List<String> getMixFenceAllowedApps(Context context) {
        List<PushModel> mixModels =
                getPolicyModels(context, null,
                        PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
        return collectDescItems(mixModels);
    }

    /** 获取时间围栏允许运行应用配置 */
    private static List<PushModel> getTimeAllowPolicyModels(Context context) {
        // Models from every flow for the time fence allow lists, markers included.
        return getPolicyModels(context, null,
                PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
    }

    /** 重新执行策略限制服务 */
    public static void startRestrictionService(Context context) {
        // Starts PluginInstallHandleService with no extras, which is how this call differs from
        // cancelAllRestrictionPolicy's operateType 1. Failures to start, such as the
        // IllegalStateException newer Android versions throw for background starts, are logged and
        // dropped.
        try {
            Intent intent = new Intent(context,
                    PluginInstallHandleService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            NsLog.e("PolicyUtil", "exception re do all restriction policy:"+e);
        }
    }


    /**
     * 解析关键字策略data，返回关键字列表
     * @param data
     */
    public static ArrayList<String> parseKeywordsJson(final String data, String call) {

        // Besides returning keywords, this writes audit settings for the package key call:
        // allowAlternatekeyWord defaults to 1, and the SMS or sensitive upload flag is set when
        // call matches the default SMS package or the sensitive-key slot, where 0 means off, any
        // other value on, and absence off. For example {keyWords:[{keyWord:a},{}]} gives [a].
        // After a JSONException the keywords gathered so far are returned and settings already
        // written stay.
        NsLog.d("PolicyUtil", "=========dealKeywordsListJson==========keywords==" + data);
        ArrayList<String> kLs = new ArrayList<String>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                if (!object.isNull("allowAlternatekeyWord")) {
                    AuditManager.getInstance().setAllowAlternateKeyword(call, object.getString("allowAlternatekeyWord"));
                } else {
                    AuditManager.getInstance().setAllowAlternateKeyword(call, "1");
                }

                //获取短信关键字审计
                if (DefaultSmsPackageUtil.getDefaultSmsPackage().equals(call)) {
                    if (!object.isNull("enableUploadAuditLog")) {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sms_audit", !"0".equals(object.getString("enableUploadAuditLog")));
                    } else {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sms_audit", Boolean.FALSE);
                    }
                }

                //获取敏感词关键字审计
                if ("keywords_package_name_sensitive_key".equals(call)){
                    if (!object.isNull("enableUploadAuditLog")){
                        SharedPreferenceUtil.getInstance().putBoolean(
                                "enable_upload_sensitive_audit",
                                !"0".equals(object.getString("enableUploadAuditLog"))
                        );
                    }else {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sensitive_audit", Boolean.FALSE);
                    }
                }

                if (!object.isNull("keyWords")) {
                    JSONArray arr = object.getJSONArray("keyWords");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject keyworsObj = (JSONObject) arr.get(i);
                        if (!keyworsObj.isNull("keyWord")) {
                            kLs.add(keyworsObj.getString("keyWord"));
                        }
                    }
                }
            } catch (JSONException e) {
                NsLog.e("PolicyUtil","exception:"+e);
            }
        }
        return kLs;
    }

    /** 读取关键字策略 */
    public static void loadKeywords(Context context) {
        ArrayList<String> kLs = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ProviderUris.policyHistoryUri, new String[] {
                            "DATA"
                    }, "TYPE="
                            + PolicyTypeEnums.POLICY_KEYWORDS, null, null);
            while (null != cursor && cursor.moveToNext()) {
                String keywords = cursor.getString(0);
                if (!TextUtils.isEmpty(keywords)) {
                    kLs.add(keywords);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (kLs.size() > 0) {
            String keyworksInfo = kLs.get(0);
        }
    }

    /** 离开混合围栏时处理华为EMUI限制 */
    public static void processMixFenceOut(Context context, String flowNum) {
        // Runs when a mix fence is left. It first rebuilds the mix maps from every active mix
        // fence, then drops this flow's entries and marks its fence inactive, and finally either
        // restores the non-fence state, when this was the last mix fence and no time or geo fence
        // is active, or recomputes the merged fence state.
        NsLog.d("PolicyUtil", "==========processMixFenceOut=============");

        // 数据库中是否存在mix围栏的EMUI策略
        FencePolicyDao policyQuery = new FencePolicyDao();
        List<FenceModel> list = policyQuery.getMixFencePolicies(context);
        if (list != null) {
            // All mix allow rows go before the maps are cleared and analyzeMixFence is rerun on
            // each active fence that has fence info.
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());

            EmuiFenceState.mixMessage.clear();
            EmuiFenceState.mixConversation.clear();
            EmuiFenceState.mixAllowGps.clear();
            EmuiFenceState.mixForceOpenGps.clear();

            int geoFenceCount = 0;
            for (int i = 0; i < list.size(); i++) {
                FenceModel fenceModel = list.get(i);
                if (fenceModel.fenceInfo != null) {
                    if (fenceModel.actived) {
                        geoFenceCount++;
                        EmuiFenceState.analyzeMixFence(context, fenceModel);
                    }
                }
            }
            // The count is taken before this flow's fence is marked inactive below, so the fence
            // being left is included if it was still active; a count of exactly 1 sets mixSingle
            // and clears mixActive, while 0 or several leave both as they were.
            if (geoFenceCount == 1) {
                EmuiFenceState.mixSingle = true;
                EmuiFenceState.mixActive = false;
                NsLog.d("PolicyUtil","=====LastHuaWeiEMUIMixFence====NotExistHuaWeiEMUIMixRestriction=========");
            }
        }

        try {
            // The leaving flow's rows and map entries are removed even when the fence list was
            // null; any exception is printed and the method continues.
            deleteHistoryByFlowAndType(context, flowNum, PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.mixConversation.remove(flowNum);
            EmuiFenceState.mixMessage.remove(flowNum);
            EmuiFenceState.mixAllowGps.remove(flowNum);
            EmuiFenceState.mixForceOpenGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FenceModel fenceModel = policyQuery.getFencePolicyByFlowNum(context, flowNum);
        if (fenceModel != null) {
            policyQuery.updatePolicyStatus(context, fenceModel.id, false);
            NsLog.d("PolicyUtil","==fenceOut==updatePolicyStatus==");
        }

        // Restoring the non-fence state needs both conditions: this was the sole active mix fence,
        // and neither a geo nor a time fence is active; mixSingle is then cleared.
        if (EmuiFenceState.mixSingle && !EmuiFenceState.geoActive && !EmuiFenceState.timeActive) {
            NsLog.d("PolicyUtil",
                    "=====最后一条华为混合围栏，并且不存在华为地理or时间围栏=========");

            EmuiFenceState.mixSingle = false;

            DeviceAdminHelper dadHelper = DeviceAdminHelper.getInstance(context);
            List<String> blockedApps = EmuiFenceState.getFenceAppList(context);
            // Fence-blocked apps are re-enabled first; the loop below then disables again whatever
            // the remaining restriction policies disable.
            dadHelper.setAppEnable(blockedApps, true);

            List<PushModel> emuiModels = getHuaweiRestrictionPolicies(context);
            if (emuiModels.size() != 0) {
                // Voice, SMS and GPS switches come from the first restriction model only; the
                // other models contribute just their app lists.
                PushModel model = emuiModels.get(0);
                int conversation = PushJsonUtil.getIntByTag(model.getDesc(), "allowConversation");
                int message = PushJsonUtil.getIntByTag(model.getDesc(), "allowMessage");
                int allowGPS = PushJsonUtil.getIntByTag(model.getDesc(), "allowGps");
                int forceOpenGPS = PushJsonUtil.getIntByTag(model.getDesc(), "forceOpenGps");

                StrategyUtil.DisableStatus deviceDisableStatus = SafePolicyHelper.getDisablePolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况："+deviceDisableStatus);
                // Three disable statuses, from device policy, compliance and all fence policies,
                // gate the restore: restrictSms and restrictVoice refuse to allow a function that
                // any of them disables.
                StrategyUtil.DisableStatus complianceDisableStatus = StrategyUtil.getDisableStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况："+complianceDisableStatus);
                FencePolicyDao queryImpl = new FencePolicyDao();
                List<FenceModel> fenceModelList = queryImpl.getAllFencePolicies(context);
                FenceDisableStatusParser checker = new FenceDisableStatusParser();
                StrategyUtil.DisableStatus fenceDisableStatus = checker.getFenceDisableStatus(fenceModelList);
                NsLog.d("PolicyUtil", "围栏禁用情况："+fenceDisableStatus);

                restrictSms(context, message, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                restrictVoice(context, conversation, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(allowGPS, forceOpenGPS, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);

                // Each policy's disable list is applied before its enable list from getEnableApps.
                for (PushModel model1 : emuiModels) {
                    String flowNum1 = model1.getFlownum();
                    String desc = model1.getDesc();
                    ArrayList<String> appList = PushJsonUtil.dealDisableApps(desc);
                    dadHelper.setAppEnable(appList, false);
                    dadHelper.setAppEnable(PushJsonUtil.getEnableApps(flowNum1, appList), true);
                }
            } else {
                // With no Huawei restriction policy, voice and SMS are unrestricted and
                // restrictGpsForce(1, 0) is applied.
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(1, 0);
            }
        } else {
            // Any other exit keeps fence restrictions, merged again from maps that no longer hold
            // this flow.
            refreshEmuiFenceState(context);
        }

    }

    /** 离开时间围栏时处理华为EMUI限制 */
    public static void processTimeFenceOut(Context context, String flowNum) {
        // Mirror of processMixFenceOut for time fences: the time maps and time allow rows are
        // rebuilt, and the restore path needs timeSingle with no active geo or mix fence.
        NsLog.d("PolicyUtil", "==========processTimeFenceOut=============");

        FencePolicyDao policyQuery = new FencePolicyDao();
        List<FenceModel> list = policyQuery.getTimeFencePolicies(context);
        if (list != null) {
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());

            EmuiFenceState.timeMessage.clear();
            EmuiFenceState.timeConversation.clear();
            EmuiFenceState.timeAllowGps.clear();
            EmuiFenceState.timeForceOpenGps.clear();

            int geoFenceCount = 0;
            for (int i = 0; i < list.size(); i++) {
                FenceModel fenceModel = list.get(i);
                if (fenceModel.fenceInfo != null) {
                    if (fenceModel.actived) {
                        geoFenceCount++;
                        EmuiFenceState.analyzeTimeFence(context, fenceModel);
                    }
                }
            }
            // Same count rule as the mix exit: exactly one active time fence, counted before this
            // flow is marked inactive, sets timeSingle and clears timeActive.
            if (geoFenceCount == 1) {
                EmuiFenceState.timeSingle = true;
                EmuiFenceState.timeActive = false;
                NsLog.d("PolicyUtil","=====LastHuaWeiEMUITimeFence====NotExistHuaWeiEMUITimeRestriction=========");
            }
        }
        try {
            // As in the mix exit, this flow's rows and entries are removed even if the fence list
            // was null.
            deleteHistoryByFlowAndType(context, flowNum, PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.timeConversation.remove(flowNum);
            EmuiFenceState.timeMessage.remove(flowNum);
            EmuiFenceState.timeAllowGps.remove(flowNum);
            EmuiFenceState.timeForceOpenGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FenceModel fenceModel = policyQuery.getFencePolicyByFlowNum(context, flowNum);
        if (fenceModel != null) {
            policyQuery.updatePolicyStatus(context, fenceModel.id, false);
            NsLog.d("PolicyUtil","==fenceOut==updatePolicyStatus==");
        }

        if (EmuiFenceState.timeSingle && !EmuiFenceState.geoActive && !EmuiFenceState.mixActive) {
            NsLog.d("PolicyUtil",
                    "=====最后一条华为时间围栏，并且不存在华为地理围栏=========");

            EmuiFenceState.timeSingle = false;

            DeviceAdminHelper dadHelper = DeviceAdminHelper.getInstance(context);
            List<String> blockedApps = EmuiFenceState.getFenceAppList(context);
            dadHelper.setAppEnable(blockedApps, true);

            List<PushModel> emuiModels = getHuaweiRestrictionPolicies(context);
            if (emuiModels.size() != 0) {

                PushModel model = emuiModels.get(0);
                int conversation = PushJsonUtil.getIntByTag(model.getDesc(), "allowConversation");
                int message = PushJsonUtil.getIntByTag(model.getDesc(), "allowMessage");
                int allowGPS = PushJsonUtil.getIntByTag(model.getDesc(), "allowGps");
                int forceOpenGPS = PushJsonUtil.getIntByTag(model.getDesc(), "forceOpenGps");
                StrategyUtil.DisableStatus deviceDisableStatus = SafePolicyHelper.getDisablePolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况："+deviceDisableStatus);
                StrategyUtil.DisableStatus complianceDisableStatus = StrategyUtil.getDisableStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况："+complianceDisableStatus);

                FencePolicyDao queryImpl = new FencePolicyDao();
                List<FenceModel> fenceModelList = queryImpl.getAllFencePolicies(context);
                FenceDisableStatusParser checker = new FenceDisableStatusParser();
                StrategyUtil.DisableStatus fenceDisableStatus = checker.getFenceDisableStatus(fenceModelList);
                NsLog.d("PolicyUtil", "围栏禁用情况："+fenceDisableStatus);
                restrictSms(context, message, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                restrictVoice(context, conversation, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(allowGPS, forceOpenGPS, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);

                for (PushModel model1 : emuiModels) {
                    String flowNum1 = model1.getFlownum();
                    String desc = model1.getDesc();
                    ArrayList<String> appList = PushJsonUtil.dealDisableApps(desc);
                    dadHelper.setAppEnable(appList, false);
                    dadHelper.setAppEnable(PushJsonUtil.getEnableApps(flowNum1, appList), true);
                }
            } else {
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(1, 0);
            }
        } else {
            // 配置华为设备围栏功能设备限制
            refreshEmuiFenceState(context);
        }


    }

    /**
     * 离开地理围栏时处理华为EMUI限制
     */
    public static void processGeoFenceOut(Context context, String flowNum) {
        // Mirror of the mix and time exits for geo fences, except that it does not look up or mark
        // this flow's fence inactive in FencePolicyDao; the restore path needs geoSingle with no
        // active time or mix fence.
        NsLog.d("PolicyUtil", "==========processGeoFenceOut=============");

        // 数据库中是否存在地理围栏的EMUI策略
        FencePolicyDao policyQuery = new FencePolicyDao();
        List<FenceModel> Mixlist = policyQuery.getGeoFencePolicies(context);
        if (Mixlist != null) {
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());

            EmuiFenceState.geoMessage.clear();
            EmuiFenceState.geoConversation.clear();
            EmuiFenceState.geoAllowGps.clear();
            EmuiFenceState.geoForceOpenGps.clear();

            int geoFenceCount = 0;
            for (int i = 0; i < Mixlist.size(); i++) {
                FenceModel fenceModel = Mixlist.get(i);
                if (fenceModel.fenceInfo != null) {
                    if (fenceModel.actived) {
                        geoFenceCount++;
                        EmuiFenceState.analyzeGeoFence(context, fenceModel);
                    }
                }
            }
            // Mixlist holds geo fences here; exactly one active geo fence sets geoSingle and
            // clears geoActive.
            if (geoFenceCount == 1) {
                EmuiFenceState.geoSingle = true;
                EmuiFenceState.geoActive = false;
                NsLog.d("PolicyUtil","=====LastHuaWeiEMUIGeoFence====NotExistHuaWeiEMUIGeoRestriction=========");
            }
        }
        try {
            deleteHistoryByFlowAndType(context, flowNum, PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.geoConversation.remove(flowNum);
            EmuiFenceState.geoMessage.remove(flowNum);
            EmuiFenceState.geoAllowGps.remove(flowNum);
            EmuiFenceState.geoForceOpenGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EmuiFenceState.geoSingle && !EmuiFenceState.timeActive && !EmuiFenceState.mixActive) {
            NsLog.d("PolicyUtil",
                    "=====最后一条华为地理围栏，并且不存在华为时间围栏=========");

            EmuiFenceState.geoSingle = false;

            DeviceAdminHelper dadHelper = DeviceAdminHelper.getInstance(context);
            List<String> blockedApps = EmuiFenceState.getFenceAppList(context);
            dadHelper.setAppEnable(blockedApps, true);

            List<PushModel> emuiModels = getHuaweiRestrictionPolicies(context);
            if (emuiModels.size() != 0) {
                PushModel model = emuiModels.get(0);

                int conversation = PushJsonUtil.getIntByTag(model.getDesc(), "allowConversation");
                int message = PushJsonUtil.getIntByTag(model.getDesc(), "allowMessage");
                int allowGPS = PushJsonUtil.getIntByTag(model.getDesc(), "allowGps");
                int forceOpenGPS = PushJsonUtil.getIntByTag(model.getDesc(),"forceOpenGps");

                StrategyUtil.DisableStatus deviceDisableStatus = SafePolicyHelper.getDisablePolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况："+deviceDisableStatus);
                StrategyUtil.DisableStatus complianceDisableStatus = StrategyUtil.getDisableStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况："+complianceDisableStatus);

                FencePolicyDao queryImpl = new FencePolicyDao();
                List<FenceModel> fenceModelList = queryImpl.getAllFencePolicies(context);
                FenceDisableStatusParser checker = new FenceDisableStatusParser();

                StrategyUtil.DisableStatus fenceDisableStatus = checker.getFenceDisableStatus(fenceModelList);
                NsLog.d("PolicyUtil", "围栏禁用情况："+fenceDisableStatus);
                restrictSms(context, message, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                restrictVoice(context, conversation, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(allowGPS, forceOpenGPS, deviceDisableStatus, complianceDisableStatus, fenceDisableStatus);

                for (PushModel model1 : emuiModels) {
                    String flowNum1 = model1.getFlownum();
                    String desc = model1.getDesc();
                    ArrayList<String> appList = PushJsonUtil.dealDisableApps(desc);
                    dadHelper.setAppEnable(appList, false);
                    dadHelper.setAppEnable(PushJsonUtil.getEnableApps(flowNum1, appList), true);
                }
            } else {
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGpsForce(1, 0);
            }
        } else {
            // 配置华为设备围栏功能设备限制
            refreshEmuiFenceState(context);
        }

    }

    /**
     * Builds the packages that stay runnable under a fence: ten fixed package names, this app's
     * own package, and each non-empty token of the space-separated APPSTORES preference. For
     * example, APPSTORES 'a  b' adds a and b and skips the empty token between them. Duplicates
     * are kept.
     */
    public static List<String> getHuaweiDefaultPackages(Context context) {
        List<String> packages = new ArrayList<String>();
        packages.add("com.obvivex.emm.huaweiplugin");
        packages.add("com.obvivex.emmshell");
        packages.add("com.huawei.android.launcher");
        packages.add("com.nq.mcm");
        packages.add("com.nq.mdm.antivirusplugin");
        packages.add("com.nq.mdm.admin");
        packages.add("com.obvivex.emm.samsungplugin");
        packages.add("com.nq.mdm.proxy");
        packages.add("com.obvivex.browser");
        packages.add("com.nq.safelauncher");
        packages.add(context.getPackageName());
        int i = 0;
        String appStores = context.getSharedPreferences("APPSTOREINCLIENT", Context.MODE_PRIVATE).getString("APPSTORES", "");
        if (appStores != null && appStores.length() > 0) {
            String[] stores = appStores.split(" ");
            if (stores != null && stores.length > 0) {
                for (; i < stores.length; i++) {
                    if (!TextUtils.isEmpty(stores[i])) {
                        packages.add(stores[i]);
                    }
                }
            }
        }
        return packages;
    }

    /**
     * Removes only this flow's Wi-Fi hotspot whitelist history rows; device settings are not
     * touched here.
     */
    public static void deleteWifiApWhitelistConfigHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "deleteWifiApWhitelistConfigHistory");
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_WIFI_AP_WHITELIST_CONFIG,
                new String[] {String.valueOf(flowNum)});
    }

    /**
     * One entry per row across all flows, whole DATA strings, null skipped.
     */
    public static List<String> getAllEmuiWhiteIpList(Context context) {
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[] {"DATA"},
                "TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode(), null, null);
        List<String> ipList = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (data != null) {
                    NsLog.d("PolicyUtil", "getAllEmuiWhiteIPList：" + data);
                    ipList.add(data);
                }
            }
            cursor.close();
        }
        return ipList;
    }

    /**
     * Entering a time fence rebuilds the time maps from every active time fence, writes this
     * flow's allow-list row, then stores this flow's switches and refreshes the merged state.
     * fenceInfo and its huaWeiEMUIFence must be non-null: applyFenceAppWhiteList tolerates null,
     * but the puts below would throw NullPointerException.
     */
    public static void processTimeFenceIn(Context context, String flowNum, FenceInfoModel fenceInfo) {
        NsLog.d("PolicyUtil","==========processTimeFenceIn=============");
        FencePolicyDao policyQuery = new FencePolicyDao();
        List<FenceModel> list = policyQuery.getTimeFencePolicies(context);
        if (list != null) {
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.timeMessage.clear();
            EmuiFenceState.timeConversation.clear();
            EmuiFenceState.timeAllowGps.clear();
            EmuiFenceState.timeForceOpenGps.clear();
            NsLog.d("PolicyUtil","++processTimeFenceIn=>clear over");
            for (int i = 0; i < list.size(); i++) {
                FenceModel fenceModel = list.get(i);
                if (fenceModel.fenceInfo != null) {
                    if (fenceModel.actived) {
                        NsLog.d("PolicyUtil","++processTimeFenceIn=>analysisTimeFenceModel");
                        EmuiFenceState.analyzeTimeFence(context, fenceModel);
                    }
                }
            }
        }
        applyFenceAppWhiteList(context, flowNum, fenceInfo,0);

        // These puts run after the rebuild, so the entering flow's values replace whatever the
        // analysis stored for it.
        EmuiFenceState.timeConversation.put(flowNum, fenceInfo.huaWeiEMUIFence.conversation);
        EmuiFenceState.timeMessage.put(flowNum, fenceInfo.huaWeiEMUIFence.message);
        EmuiFenceState.timeAllowGps.put(flowNum, fenceInfo.huaWeiEMUIFence.allowGPS);
        EmuiFenceState.timeForceOpenGps.put(flowNum, fenceInfo.huaWeiEMUIFence.forceOpenGPS);
        NsLog.d("PolicyUtil","++processTimeFenceIn=>put over  allowGPS: "+fenceInfo.huaWeiEMUIFence.allowGPS+"  forceOpenGPS:"+fenceInfo.huaWeiEMUIFence.forceOpenGPS);
        // A set timeActive makes the geo and mix exits keep fence restrictions instead of
        // restoring the non-fence state.
        EmuiFenceState.timeActive = true;
        EmuiFenceState.timeSingle = false;
        refreshEmuiFenceState(context);
    }

    /**
     * 根据当前所有围栏状态，重新设置华为EMUI设备限制及允许运行应用
     */
    public static void refreshEmuiFenceState(Context context) {
        // Merges all fences into one setting per function: a function is allowed only when no
        // time, geo or mix map holds 0 for it, and GPS is forced open only when GPS is allowed and
        // some map holds 1. Values other than 0 and 1 count as allowed and not forced. For
        // example, timeConversation {F1: 1} with geoConversation {F2: 0} turns voice off; with all
        // maps empty everything is allowed and GPS is not forced.
        NsLog.d("PolicyUtil","===executeHuaWeiEMUIFence====");
        /** 一、设置围栏设备功能限制 */
        NsLog.d("PolicyUtil","===setEMUIFenceDeviceRestriction===");
        /** 配置华为设备围栏功能设备限制 */

        boolean conversation = true;
        boolean message = true;
        boolean allowGPS = true;
        boolean forceOpenGPS = false;

        // Each loop stops at the first blocking value, and the later map kinds are scanned only
        // while the function is still allowed.
        for (Iterator<Integer> it3 = EmuiFenceState.timeConversation.values().iterator(); it3
                .hasNext(); ) {
            int int_temp = it3.next();
            if (int_temp == 0) {
                conversation = false;
                break;
            }
        }
        if (conversation == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.geoConversation.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    conversation = false;
                    break;
                }
            }
        }
        if (conversation == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.mixConversation.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    conversation = false;
                    break;
                }
            }
        }

        for (Iterator<Integer> it3 = EmuiFenceState.timeMessage.values().iterator(); it3
                .hasNext(); ) {
            int int_temp = it3.next();
            if (int_temp == 0) {
                message = false;
                break;
            }
        }
        if (message == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.geoMessage.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    message = false;
                    break;
                }
            }
        }
        if (message == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.mixMessage.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    message = false;
                    break;
                }
            }
        }

        /**
         * GPS围栏拆分单独处理 获取到GPS时间围栏，地理围栏，混合围栏的开关状态
         * */
        for (Iterator<Integer> it3 = EmuiFenceState.timeAllowGps.values().iterator(); it3
                .hasNext(); ) {
            int int_temp = it3.next();
            if (int_temp == 0) {
                allowGPS = false;
                break;
            }
        }
        if (allowGPS == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.geoAllowGps.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    allowGPS = false;
                    break;
                }
            }
        }
        if (allowGPS == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.mixAllowGps.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 0) {
                    allowGPS = false;
                    break;
                }
            }
        }

        /**
         * 允许GPS时，只要有一个围栏强制打开GPS，就强制打开
         * */
        /** 设置GPS强制打开 */
        if (allowGPS == true) {
            for (Iterator<Integer> it3 = EmuiFenceState.timeForceOpenGps.values().iterator(); it3
                    .hasNext(); ) {
                int int_temp = it3.next();
                if (int_temp == 1) {
                    forceOpenGPS = true;
                    break;
                }
            }
            if (forceOpenGPS == false) {
                for (Iterator<Integer> it3 = EmuiFenceState.geoForceOpenGps.values().iterator(); it3
                        .hasNext(); ) {
                    int int_temp = it3.next();
                    if (int_temp == 1) {
                        forceOpenGPS = true;
                        break;
                    }
                }
            }
            if (forceOpenGPS == false) {
                for (Iterator<Integer> it3 = EmuiFenceState.mixForceOpenGps.values().iterator(); it3.hasNext(); ) {
                    int int_temp = it3.next();
                    if (int_temp == 1) {
                        forceOpenGPS = true;
                        break;
                    }
                }
            }
        }

        // 华为设备服务可用时进行管控
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {

            // Applied only while the plugin is active; the app enable step below runs either way.
            HuaWeiPolicyManager.getInstance(context).restrictVoice(!conversation);
            HuaWeiPolicyManager.getInstance(context).restrictSms(!message);

            // An empty status array means restrictGpsForce weighs no device, compliance or fence
            // disable status here, unlike the fence exit paths.
            StrategyUtil.DisableStatus[] disableStatuses = new StrategyUtil.DisableStatus[0];

            DeviceAdminHelper.getInstance(context).restrictGpsForce(allowGPS ? 1 : 0, forceOpenGPS ? 1 : 0, disableStatuses);
        }

        NsLog.d("PolicyUtil","===setEMUIFenceAppEnable====");
        /** 二、设置围栏设备允许运行应用 */
        DeviceAdminHelper dadHelper = DeviceAdminHelper.getInstance(context);

        // appList gathers everything to enable: the default packages always, plus either the fence
        // allow lists or, with no active fence entries, every fence app.
        List<String> appList = new ArrayList<String>();

        List<String> defaultList = getHuaweiDefaultPackages(context);
        if (defaultList.size() > 0) {
            appList.addAll(defaultList);
        }


        /** 配置华为设备围栏功能允许运行应用 */

        // 解析应用list是否为空
        if (hasActiveRestriction(context)) {// 存在围栏
            // fenceList is reduced by each allow list only to see whether some fence app remains
            // blocked; if one does, the disable call takes a fresh getFenceAppList covering every
            // fence app, and the enable call at the end then runs for the allowed and default
            // packages.
            List<String> fenceList = EmuiFenceState.getFenceAppList(context);
            NsLog.d("PolicyUtil","===setEMUIFenceAppEnable====exist fence===");
            List<PushModel> geoAllowModels = getGeoAllowPolicyModels(context);
            List<String> geoAllowList = collectDescItems(geoAllowModels);
            if (geoAllowList != null && geoAllowList.size() > 0) {
                appList.addAll(geoAllowList);
                if (fenceList.size() > 0) {
                    fenceList.removeAll(geoAllowList);
                }
            }

            List<PushModel> timeAllowModels = getTimeAllowPolicyModels(context);
            List<String> timeAllowList = collectDescItems(timeAllowModels);
            if (timeAllowList != null && timeAllowList.size() > 0) {
                appList.addAll(timeAllowList);
                if (fenceList.size() > 0) {
                    fenceList.removeAll(timeAllowList);
                }
            }

            List<String> mixAllowListSources = getMixFenceAllowedApps(context);
            if (mixAllowListSources != null && mixAllowListSources.size() > 0) {
                appList.addAll(mixAllowListSources);
                if (fenceList.size() > 0) {
                    fenceList.removeAll(mixAllowListSources);
                }
            }

            if (fenceList.size() > 0) {
                dadHelper.setAppEnable(EmuiFenceState.getFenceAppList(context), false);
            }
        } else {

            NsLog.d("PolicyUtil","===setEMUIFenceAppEnable====not exist fence===");
            // With no active entries, every fence app joins the enable list.
            appList.addAll(EmuiFenceState.getFenceAppList(context));

        }
        dadHelper.setAppEnable(appList, true);
    }

    public static void addMixFenceAllowRunningAppHistory(Context context, String flowNum,
                                                         String desc) {
        // Writes a mix allow row without priority; applyFenceAppWhiteList passes NULL, an empty
        // string or a space-joined package list as desc.
        NsLog.d("PolicyUtil", "addMixFenceAllowRunningAppHistory：" + desc);

        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(desc)
                .setType(PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    public static void addEmuiConfigAppHistory(Context context, String flowNum,
                                               String desc, int priority) {
        // The priority is stored with the row; the other adders in this class leave it unset.
        NsLog.d("PolicyUtil", "addEMUIConfigAppHistory：" + desc);

        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(desc)
                .setPriority(priority)
                .setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode()).build());
    }

    /**
     * 删除所有下发的策略,当本地策略表被删除时，本地存储的策略信息需要被刷新，这里统一做下
     *
     * @param context
     */
    public static final void deleteAllPolicyHistory(Context context) {
        // Device-side settings are undone first, while the history rows they read from still
        // exist, and the tables are emptied afterwards. One try covers the whole sequence, so an
        // exception in any step skips every later one, including the table deletes, and is only
        // logged.
        try {
            deleteApnSettings(context);
            deleteVpnHistory(context);
            deleteAllWifiSettings(context);
            enableRestrictionDisabledApps(context);
            deleteNetworkAccessWhiteList(context);
            // In police-industry mode the application rows and the whole app policy table are
            // cleared as well.
            if (EmmInternal.isPoliceIndustry()) {
                NsLog.d("PolicyUtil", "开始删除下发过的Application设置");
                deleteHistoryByType(context, PolicyTypeEnums.POLICY_APPLICATIONS.getCode());
                context.getContentResolver().delete(ProviderUris.appPolicyUri, null, null);
            }
            NsLog.d("PolicyUtil", "====deleteAllHistoryWifiApWhiteList====");
            NsLog.d("PolicyUtil","====deleteAllHistoryBluetoothWhiteList====");
            new DeviceViolationDAOImpl(context).deleteAll();
            new SensitiveWordsDAOImpl(context).deleteAll();
            PolicyHistory.deleteContactWhiteListHistory(context);
            NsLog.d("PolicyUtil", "delete policy history");
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, null, null);
            NsLog.d("PolicyUtil", "delete policy info");
            context.getContentResolver().delete(ProviderUris.policyInfoUri, null, null);
            NsLog.d("PolicyUtil", "delete cer history");
            context.getContentResolver().delete(ProviderUris.certHistoryUri, null, null);
            NsLog.d("PolicyUtil", "delete vpn list");
            context.getContentResolver().delete(ProviderUris.vpnListUri, null, null);
        } catch (Exception e) {
            NsLog.e("PolicyUtil","exception while delete policy,"+e.toString()+e.getStackTrace());
        }
    }

    /**
     * Calls deleteVpnConfig for every VPN history row; the rows themselves and the vpnListUri
     * table are cleared later by deleteAllPolicyHistory.
     */
    private static void deleteVpnHistory(Context context) {
        NsLog.d("PolicyUtil", "开始删除下发过的VPN设置");
        // 获取所有下发的vpn,并全部删除
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "ORGIN_ID",
                        "NAME"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_VPN, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String orginID = cursor.getString(0);
                String name = cursor.getString(1);
                deleteVpnConfig(context, orginID, name);
            }
            cursor.close();
        }

    }

    /**
     * 删除APN设置
     */
    public static void deleteApnByFlow(Context context, String flowNum) {
        // The history rows of the flow and type are deleted after the loop whatever the
        // device-side result; rows with empty ORGIN_ID are logged and skipped, while a non-numeric
        // one throws NumberFormatException out of this method before the delete.
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的APN策略："+flowNum);

        //查出该flowNum曾下发的历史且属于APN的策略列表
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "_id",
                        "ORGIN_ID",
                        "NAME"
                }, "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_APN, new String[] {String.valueOf(flowNum)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String orginID = cursor.getString(1);
                if (!TextUtils.isEmpty(orginID)) {
                    int networkId = Integer.parseInt(orginID);
                    String name = cursor.getString(2);
                    NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name："+name+",localPolicyId:"+id+",orginId:"+networkId);

                    deleteApn(context, networkId, name);

                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
                }
            }
            cursor.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表："+flowNum);

        //从本地数据库历史策略表里删掉该记录
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_APN, new String[] {String.valueOf(flowNum)});
    }

    /**
     * 删除VPN网络
     */
    public static void deleteVpnByFlow(Context context, String flowNum) {
        // Like deleteApnByFlow but without an ORGIN_ID check: each row's value goes straight to
        // deleteVpnConfig.
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的VPN策略："+flowNum);

        //查出该flowNum曾下发的历史且属于VPN的策略列表
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "_id",
                        "ORGIN_ID",
                        "NAME",
                        "TYPE"
                }, "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_VPN, new String[] {String.valueOf(flowNum)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String orginID = cursor.getString(1);
                String name = cursor.getString(2);
                String typeStr = cursor.getString(3);
                NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name："+name+",localPolicyId:"+id+",orginId:"+orginID);

                deleteVpnConfig(context, orginID, name);

            }
            cursor.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表："+flowNum);

        //从本地数据库历史策略表里删掉该记录
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_VPN, new String[] {String.valueOf(flowNum)});
    }

    /**
     * 删除wifi
     */
    public static void deleteWifiByFlow(Context context, String flowNum) {
        // Same three steps for Wi-Fi rows; NAME holds the SSID written by addWifiHistory.
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的wifi策略："+flowNum);

        //查出该flowNum曾下发的历史且属于wifi的策略列表
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "_id",
                        "ORGIN_ID",
                        "NAME"
                }, "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_WIFI, new String[] {String.valueOf(flowNum)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String orginID = cursor.getString(1);
                if (!TextUtils.isEmpty(orginID)) {

                    int networkId = Integer.parseInt(orginID);
                    String ssid = cursor.getString(2);
                    NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，ssid："+ssid+",localPolicyId:"+id+",orginId:"+networkId);
                    deleteWifi(context, networkId, ssid);

                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
                }

            }
            cursor.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表："+flowNum);

        //从本地数据库历史策略表里删掉该记录
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE="
                        + PolicyTypeEnums.POLICY_WIFI, new String[] {String.valueOf(flowNum)});
    }

    /**
     * 删除wifi
     */
    private static void deleteWifi(Context context, int wifiID, String ssid) {
        // Wi-Fi is switched on when off before the saved networks are listed. A network is removed
        // only when both its id and SSID match; WifiConfiguration reports SSIDs of UTF-8 names in
        // double quotes, so the stored name must use that form. On any model but the one the check
        // names, the loop stops after the first removal; on that model it runs on and enables
        // every other saved network without disabling the rest.
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        List<WifiConfiguration> configs = mWifiManager
                .getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration wifiConfig : configs) {
                if (wifiConfig.networkId == wifiID && wifiConfig.SSID.equals(ssid)) {
                    NsLog.d("PolicyUtil", "在本地已保存的wifi列表中找到下发的策略，进行删除：" + wifiConfig.networkId + "," + ssid);
                    mWifiManager.removeNetwork(wifiConfig.networkId);

                    int deviceType = DeviceUtil.deviceType;
                    if (!"Le X820".equals(android.os.Build.MODEL)) {
                        break;
                    }
                } else {
                    // Le X820 上需要重新启用其余已保存的网络
                    int deviceType = DeviceUtil.deviceType;
                    if ("Le X820".equals(android.os.Build.MODEL)) {
                        mWifiManager.enableNetwork(wifiConfig.networkId, false);
                    }
                }
            }
        }

    }

    /**
     * 删除所有WIFI设置
     */
    private static final void deleteAllWifiSettings(Context context) {
        // Removes every saved network recorded in Wi-Fi history across all flows; the rows stay
        // until deleteAllPolicyHistory deletes the table.
        NsLog.d("PolicyUtil", "开始删除下发过的WIFI配置");
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "ORGIN_ID",
                        "NAME"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_WIFI, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String orginID = cursor.getString(0);
                if (!TextUtils.isEmpty(orginID)) {
                    int networkId = Integer.parseInt(orginID);
                    String name = cursor.getString(1);
                    deleteWifi(context, networkId, name);
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
                }
            }
            cursor.close();
        }
    }

    /**
     * 删除APN设置
     */
    private static final void deleteApnSettings(Context context) {
        // APN counterpart of deleteAllWifiSettings, going through deleteApn, which does nothing in
        // police-industry mode.
        NsLog.d("PolicyUtil", "开始删除下发过的APN设置");
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "ORGIN_ID",
                        "NAME"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_APN, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String orginID = cursor.getString(0);
                if (!TextUtils.isEmpty(orginID)) {
                    int networkId = Integer.parseInt(orginID);
                    String name = cursor.getString(1);
                    deleteApn(context, networkId, name);
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
                }
            }
            cursor.close();
        }

    }

    /** 一开始被限制的应用，现在重新开启 */
    private static void enableRestrictionDisabledApps(Context context) {
        // Collects the disabled apps of every restriction row and passes them to the remote
        // service's setRestrictedApps with true, then collects those of POLICY_RESTRICTION_HUAWEI
        // rows for setAppDisable while the plugin is active. Each step runs only if its cursor is
        // not null; restrictDefault runs at the end in every case.
        NsLog.d("PolicyUtil", "启用限制策略禁用的应用");
        ArrayList<String> disabledApps = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "DATA"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_RESTRICTION, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String desc = cursor.getString(0);
                disabledApps.addAll(PushJsonUtil.dealDisableApps(desc));
            }
            cursor.close();

            if (RemoteServiceManager.isServiceAvailable()) {
                ISamsungAidlService samsungService = RemoteServiceManager
                        .getService();
                try {
                    samsungService.setRestrictedApps(disabledApps, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        NsLog.d("PolicyUtil", "启用华为限制策略禁用的应用");
        ArrayList<String> disabledAppsHuawei = new ArrayList<String>();
        Cursor cursorHuawei = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "DATA"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI, null, null);
        if (cursorHuawei != null) {
            while (cursorHuawei.moveToNext()) {
                String desc = cursorHuawei.getString(0);
                disabledAppsHuawei.addAll(PushJsonUtil.dealDisableApps(desc));
            }
            cursorHuawei.close();
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                HuaWeiPolicyManager.getInstance(context).setAppDisable(disabledAppsHuawei);
            }
        }

        DeviceAdminHelper.getInstance(context).restrictDefault();
    }

    public static void addTimeFenceAllowRunningAppHistory(Context context, String flowNum,
                                                          String desc) {
        // Time allow counterpart of addMixFenceAllowRunningAppHistory.
        NsLog.d("PolicyUtil", "addTimeFenceAllowRunningAppHistory：" + desc);

        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(desc)
                .setType(PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    /** 删除网络访问控制中历史下发的白名单记录 */
    private static void deleteNetworkAccessWhiteList(Context context) {
        // Parses each row's DATA as a JSON list, then deletes every row of this type across all
        // flows. A row with empty DATA ends the method at once, so nothing is deleted then; for
        // example, one row with a list and one with an empty string both stay in place.
        Cursor cursor = context.getContentResolver().query(
                ProviderUris.policyHistoryUri, new String[] {
                        "DATA"
                }, "TYPE="
                        + PolicyTypeEnums.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode(), null, null);
        List<String> appList = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String desc_str = cursor.getString(0);
                if (TextUtils.isEmpty(desc_str)) {
                    cursor.close();
                    return;
                }
                List<String> temp_desc = GsonUtil.fromJson2(desc_str, List.class);
                appList.addAll(temp_desc);
            }
            cursor.close();
            NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：");
            context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                    "TYPE=" + PolicyTypeEnums.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST, null);
            NsLog.d("PolicyUtil", "step 3. 删除网络白名单");
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * One entry per matching row, so a flow with three rows of the type appears three times and
     * null FLOW_NUM values are kept; getAllPolicyFlowNumByType is the de-duplicated variant.
     */
    public static List<String> getFlowNumsByType(Context context, int pType) {
        List<String> flowNums = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[] {"ORGIN_ID", "FLOW_NUM", "TYPE" },
                "TYPE='" + pType + "'", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String flowNum = cursor.getString(1);
                flowNums.add(flowNum);
            }
            cursor.close();
        }
        return flowNums;
    }

    /**
     * Mix counterpart of processTimeFenceIn, with type 2 for the allow-list row; the same non-null
     * requirement on fenceInfo holds.
     */
    public static void processMixFenceIn(Context context, String flowNum, FenceInfoModel fenceInfo) {
        NsLog.d("PolicyUtil","==========processMixFenceIn=============");
        List<FenceModel> list = new FencePolicyDao().getMixFencePolicies(context);
        if (list != null) {
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.mixMessage.clear();
            EmuiFenceState.mixConversation.clear();
            EmuiFenceState.mixAllowGps.clear();
            EmuiFenceState.mixForceOpenGps.clear();
            NsLog.d("PolicyUtil","++processMixFenceIn=>clear over");
            for (FenceModel fenceModel : list) {
                if (fenceModel.fenceInfo != null && fenceModel.actived) {
                    NsLog.d("PolicyUtil","++processMixFenceIn=>analysisTimeFenceModel");
                    EmuiFenceState.analyzeMixFence(context, fenceModel);
                }
            }
        }
        applyFenceAppWhiteList(context, flowNum, fenceInfo, 2);

        EmuiFenceState.mixConversation.put(flowNum, fenceInfo.huaWeiEMUIFence.conversation);
        EmuiFenceState.mixMessage.put(flowNum, fenceInfo.huaWeiEMUIFence.message);
        EmuiFenceState.mixAllowGps.put(flowNum, fenceInfo.huaWeiEMUIFence.allowGPS);
        EmuiFenceState.mixForceOpenGps.put(flowNum, fenceInfo.huaWeiEMUIFence.forceOpenGPS);
        NsLog.d("PolicyUtil","++processMixFenceIn=>put over  allowGPS: "+fenceInfo.huaWeiEMUIFence.allowGPS+"  forceOpenGPS:"+fenceInfo.huaWeiEMUIFence.forceOpenGPS);
        EmuiFenceState.mixActive = true;
        EmuiFenceState.mixSingle = false;
        refreshEmuiFenceState(context);
    }

    /**
     * Geo counterpart of processTimeFenceIn, with type 1 for the allow-list row; it writes no log.
     */
    public static void processGeoFenceIn(Context context, String flowNum, FenceInfoModel fenceInfo) {
        FencePolicyDao policyQuery = new FencePolicyDao();
        List<FenceModel> list = policyQuery.getGeoFencePolicies(context);
        if (list != null) {
            deleteHistoryByType(context, PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            EmuiFenceState.geoMessage.clear();
            EmuiFenceState.geoConversation.clear();
            EmuiFenceState.geoAllowGps.clear();
            EmuiFenceState.geoForceOpenGps.clear();
            for (int i = 0; i < list.size(); i++) {
                FenceModel fenceModel = list.get(i);
                if (fenceModel.fenceInfo != null) {
                    if (fenceModel.actived) {
                        EmuiFenceState.analyzeGeoFence(context, fenceModel);
                    }
                }
            }
        }

        applyFenceAppWhiteList(context, flowNum, fenceInfo, 1);

        EmuiFenceState.geoConversation.put(flowNum, fenceInfo.huaWeiEMUIFence.conversation);
        EmuiFenceState.geoMessage.put(flowNum, fenceInfo.huaWeiEMUIFence.message);
        EmuiFenceState.geoAllowGps.put(flowNum, fenceInfo.huaWeiEMUIFence.allowGPS);
        EmuiFenceState.geoForceOpenGps.put(flowNum, fenceInfo.huaWeiEMUIFence.forceOpenGPS);

        EmuiFenceState.geoActive = true;
        EmuiFenceState.geoSingle = false;
        refreshEmuiFenceState(context);
    }

    /**
     * Removes only this flow's Bluetooth config history rows.
     */
    public static void deleteBluetoothWhitelistConfigHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "deleteBluetoothWhitelistConfigHistory");
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG,
                new String[] {String.valueOf(flowNum)});
    }

    /**
     * 取消所有限制策略(service类)
     */
    public static void cancelAllRestrictionPolicy(Context context) {
        // operateType 1 is the only extra; startRestrictionService sends none.
        NsLog.d("PolicyUtil", "cancelAllRestrictionPolicy");
        try {
            Intent intent = new Intent(context,
                    PluginInstallHandleService.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("operateType", 1);
            context.startService(intent);
        } catch (Exception e) {
            NsLog.e("PolicyUtil", "exception cancelAllRestrictionPolicy:"+e);
        }
    }

    /** 从应用商店列表中移除应用，并重新设置围栏及EMUI应用状态 */
    public static final void removeAppStore(Context context, List<String> packages) {
        // Rewrites APPSTORES without the given packages, each kept token followed by a space, so
        // 'a b c ' minus [b] becomes 'a c '. An empty stored value splits into one empty token,
        // kept as ' ' unless packages contains an empty string. Removed packages are then
        // disabled, except those still on a fence allow list, and when app config rows exist, the
        // removed packages they do not list go to setAppPermissionMode.
        int i = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("APPSTOREINCLIENT", Context.MODE_PRIVATE);
        String[] stores = sharedPreferences.getString("APPSTORES", "").split(" ");
        StringBuffer buffer = new StringBuffer();
        if (stores.length > 0) {
            for (int j = 0; j < stores.length; j++) {
                if (!packages.contains(stores[j])) {
                    buffer.append(stores[j] + " ");
                }
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (buffer.length() > 0) {
            editor.putString("APPSTORES", buffer.toString());
        } else {
            editor.putString("APPSTORES", "");
        }
        editor.commit();
        List<String> fenceAllowApps = new ArrayList<String>();
        List<String> emuiApps = new ArrayList<String>();
        List<String> geoApps = collectDescItems(getGeoAllowPolicyModels(context));
        if (geoApps != null && geoApps.size() > 0) {
            fenceAllowApps.addAll(geoApps);
        }
        List<String> mixApps = getMixFenceAllowedApps(context);
        if (mixApps != null && mixApps.size() > 0) {
            fenceAllowApps.addAll(mixApps);
        }
        List<String> timeApps = collectDescItems(getTimeAllowPolicyModels(context));
        if (timeApps != null && timeApps.size() > 0) {
            fenceAllowApps.addAll(timeApps);
        }
        List<String> disableList = new ArrayList<String>();
        List<String> targetList = disableList;
        // With no fence allow entries every given package is disabled, empty names included;
        // otherwise only non-empty names absent from all allow lists are.
        if (fenceAllowApps.size() > 0) {
            for (int j = 0; j < packages.size(); j++) {
                if (!fenceAllowApps.contains(packages.get(j)) && !TextUtils.isEmpty(packages.get(j))) {
                    disableList.add(packages.get(j));
                }
            }
        } else {
            targetList = packages;
        }
        DeviceAdminHelper.getInstance(context).setAppEnable(targetList, false);
        List<PushModel> emuiModels = getEmuiAppPolicyModels(context);
        if (emuiModels.size() > 0) {
            for (PushModel model : emuiModels) {
                List<String> apps = splitDesc(model.getDesc());
                if (apps != null && apps.size() > 0) {
                    emuiApps.addAll(apps);
                }
            }
            List<String> remaining = new ArrayList<String>();
            if (emuiApps.size() > 0) {
                for (; i < packages.size(); i++) {
                    if (!emuiApps.contains(packages.get(i))) {
                        remaining.add(packages.get(i));
                    }
                }
                // Reassigns the local parameter only; the caller's list is unchanged.
                packages = remaining;
            }
            if (packages.size() > 0) {
                HuaWeiPolicyManager.getInstance(context).setAppPermissionMode(packages);
            }
        }
    }

    /**
     * 获取某类型策略曾下发的全部flowNum，按下发顺序，不重复
     */
    public static List<String> getAllPolicyFlowNumByType(Context context, int type) {
        // The order is whatever the provider returns, as no sort order is passed; empty or null
        // flow numbers are skipped and repeats dropped, so rows F1, F2, F1 give [F1, F2].
        List<String> flowNums = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[] {"FLOW_NUM"}, "TYPE=?", new String[] {String.valueOf(type)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String flowNum = cursor.getString(0);
                if (!TextUtils.isEmpty(flowNum) && !flowNums.contains(flowNum)) {
                    flowNums.add(flowNum);
                }
            }
            cursor.close();
        }
        return flowNums;
    }

    public static void deleteHistoryByFlowAndType(Context context, String flowNum, int type) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的策略历史记录：" + flowNum + "," + type);
        // The flow number goes in as a bound argument, while the type is inlined as a number.
        context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE=" + type, new String[] {String.valueOf(flowNum)});
    }

    public static void addWifiHistory(Context context, String flowNum, int networkId, String ssid, String data) {
        NsLog.d("PolicyUtil", "step 6.新增wifi历史记录数据");
        // ORGIN_ID gets the network id as decimal text and NAME the SSID; deleteWifi later needs
        // both to match a saved network.
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(data)
                .setType(PolicyTypeEnums.POLICY_WIFI.getCode()).setOrginId("" + networkId).setName(ssid).build());
    }

    public static void addApnHistory(Context context, String flowNum, long apnId, String name) {
        NsLog.d("PolicyUtil", "addApnHistory :" + name);
        // The long id is stored as decimal text; the APN deleters read it back with
        // Integer.parseInt.
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum)
                .setType(PolicyTypeEnums.POLICY_APN.getCode()).setOrginId("" + apnId).setName(name).build());
    }

    public static void addVpnHistory(Context context, String flowNum, String orginId, String name) {
        NsLog.d("PolicyUtil", "addVpnHistory :" + name);
        // orginId is stored unchanged and later used as the _id of the local VPN row by
        // deleteVpnConfig.
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum)
                .setType(PolicyTypeEnums.POLICY_VPN.getCode()).setOrginId(orginId).setName(name).build());
    }

    public static void addCommonHistory(Context context, ContentValues values) {
        // With null values or a null context the call only logs; otherwise one row is inserted
        // into the history table.
        NsLog.d("PolicyUtil", "addCommonHistory :" + (values == null ? "null" : Integer.valueOf(values.size())));
        if (values != null && context != null) {
            context.getContentResolver().insert(ProviderUris.policyHistoryUri, values);
        }
    }

    public static void addKeywordsHistory(Context context, String flowNum, String data) {
        // Stored as a plain data row of the POLICY_KEYWORDS type.
        NsLog.d("PolicyUtil", "增加UU关键字策略：" + data);
        addDataHistory(context, flowNum, data, PolicyTypeEnums.POLICY_KEYWORDS.getCode());
    }

    public static void addDataHistory(Context context, String flowNum, String data, int type) {
        NsLog.d("PolicyUtil", "addDataHistory：" + data);
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(data).setType(type).build());
    }

    /** Records that the policy of this type was applied under flowNum (a history row without data). */
    public static void recordPolicy(Context context, String flowNum, int type) {
        NsLog.d("PolicyUtil", "recordPolicy：" + type);
        // Only flow number and type are set on the row.
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setType(type).build());
    }

    public static void addHistory(Context context, String flowNum, String data, PolicyTypeEnums type) {
        NsLog.d("PolicyUtil", "addHistory：" + data);
        // Same as addDataHistory but takes the type as the enum constant.
        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(data).setType(type.getCode()).build());
    }

    /** 按类型删除历史记录，并删除除指定流程号以外的策略信息 */
    public static void deleteHistoryAndInfoByTypeExcept(Context context, int type, String keepFlowNum) {
        // Flow numbers are read before the rows are deleted, since the query would find nothing
        // afterwards. All history rows of the type go, keepFlowNum's included; only its policy
        // info row is spared.
        NsLog.d("PolicyUtil", "step 1.按策略类型删除曾下发的策略历史记录：" + type);
        List<String> flowNums = getFlowNumsByType(context, type);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
        if (flowNums.size() > 0) {
            for (String flowNum : flowNums) {
                NsLog.d("PolicyUtil", "flow num:" + flowNum);
                if (!flowNum.equals(keepFlowNum)) {
                    context.getContentResolver().delete(ProviderUris.policyInfoUri,
                            "FLOW_NUM=?", new String[] {flowNum});
                }
            }
        }
    }

    /**
     * Records the allow list of a fence being entered as a history row of kind type: 0 time, 1
     * geo, 2 mix, anything else nothing. A null list is stored as the marker NULL and an empty
     * list as an empty string, both without removing earlier rows; a filled list replaces the
     * flow's earlier row with package names joined by spaces, trailing one included, such as 'a b
     * '. A map without packageName contributes the text null. Nothing is written when fenceInfo or
     * huaWeiEMUIFence is null.
     */
    private static void applyFenceAppWhiteList(Context context, String flowNum,
                                               FenceInfoModel fenceInfo,
                                               int type) {
        if (fenceInfo != null && fenceInfo.huaWeiEMUIFence != null) {
            List<Map<String, String>> appWhiteList = fenceInfo.huaWeiEMUIFence.appWhiteList;
            // 策略为空
            if (appWhiteList == null) {
                switch (type) {
                    case 0: {
                        addTimeFenceAllowRunningAppHistory(context, flowNum, "NULL");
                        break;
                    }
                    case 1: {
                        addGeoFenceHistory(context, flowNum, "NULL");
                        break;
                    }
                    case 2: {
                        addMixFenceAllowRunningAppHistory(context, flowNum, "NULL");
                        break;
                    }
                    default:
                        break;
                }
            } else {// 策略不为空
                // 策略为空数组
                if (appWhiteList.size() == 0) {
                    switch (type) {
                        case 0: {
                            addTimeFenceAllowRunningAppHistory(context, flowNum, "");
                            break;
                        }
                        case 1: {
                            addGeoFenceHistory(context, flowNum, "");
                            break;
                        }
                        case 2: {
                            addMixFenceAllowRunningAppHistory(context, flowNum, "");
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    StringBuffer appUUID = new StringBuffer();
                    for (Map<String, String> map : appWhiteList) {
                        appUUID.append(map.get("packageName") + " ");
                    }
                    switch (type) {
                        case 0: {
                            if (getPolicyModels(context, flowNum,
                                    PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode()).size() > 0) {
                                deleteHistoryByFlowAndType(context, flowNum,
                                        PolicyTypeEnums.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
                            }
                            addTimeFenceAllowRunningAppHistory(context, flowNum,
                                    appUUID.toString());
                            break;
                        }
                        case 1: {
                            if (getPolicyModels(context, flowNum,
                                    PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode()).size() > 0) {
                                deleteHistoryByFlowAndType(context, flowNum,
                                        PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
                            }
                            addGeoFenceHistory(context, flowNum, appUUID.toString());
                            break;
                        }
                        case 2: {
                            if (getPolicyModels(context, flowNum,
                                    PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode()).size() > 0) {
                                deleteHistoryByFlowAndType(context, flowNum,
                                        PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
                            }
                            addMixFenceAllowRunningAppHistory(context, flowNum, appUUID.toString());
                            break;
                        }
                    }
                }
            }
        }
    }

    private static void deleteHistoryByType(Context context, int type) {
        // Deletes rows of the type across every flow.
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
    }

    /**
     * allowSms 1 allows and 0 forbids. A request to allow is refused, returning true with no
     * change, when any given status has SMS disabled; a request to forbid ignores the statuses.
     * Otherwise the result is the plugin's restrictSms result, or false when the plugin is
     * inactive; other values return true and change nothing. The fence exit callers ignore the
     * return value.
     */
    private static boolean restrictSms(Context context, int allowSms, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("PolicyUtil", "running to restrictSms -- enable = " + allowSms);
        boolean forbidSms = false;
        if (allowSms == 1 || allowSms == 0) {// 如果是 0 或1 的情况才处理
            for (int i = 0; i < disableStatuses.length; i++) {
                if (!disableStatuses[i].isSmsEnabled && allowSms == 1) {
                    NsLog.d("PolicyUtil","当前策略或合规对短信进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                forbidSms = HuaWeiPolicyManager.getInstance(context).restrictSms(allowSms != 1);
            }
        } else {
            NsLog.d("PolicyUtil","配置值不正确，不处理!");
            forbidSms = true;
        }
        return forbidSms;
    }

    /** 存在围栏时，根据围栏允许运行应用列表设置指定应用的启用状态 */
    public static void updateFenceAppState(Context context, String packageName) {
        // Applies only while some fence allow list has real entries: the package is enabled when
        // it is on a time, geo or mix allow list or among the default packages, and disabled
        // otherwise. For example, with an active geo list 'a b ', package c is disabled.
        if (!TextUtils.isEmpty(packageName) && hasActiveRestriction(context)) {
            List<String> packages = new ArrayList<String>();
            packages.add(packageName);
            List<String> timeApps = collectDescItems(getTimeAllowPolicyModels(context));
            List<String> geoApps = collectDescItems(getGeoAllowPolicyModels(context));
            List<String> mixApps = getMixFenceAllowedApps(context);
            List<String> defaultApps = getHuaweiDefaultPackages(context);
            DeviceAdminHelper.getInstance(context).setAppEnable(packages,
                    mixApps != null && mixApps.contains(packageName)
                            || timeApps != null && timeApps.contains(packageName)
                            || geoApps != null && geoApps.contains(packageName)
                            || defaultApps.contains(packageName));
        }
    }

    /** 围栏允许运行应用配置中是否存在有效的应用 */
    private static boolean hasAppDescEntries(List<PushModel> models) {
        // Traces: no models gives false; desc 'a b' gives items [a, b] and true; a single NULL
        // gives false; a single empty string gives [''] and, since only NULL is tested when there
        // is exactly one item, true; two empty strings give false. Whitespace-only descs add
        // nothing, leaving zero items and false.
        int size = models.size();
        boolean hasEntries = false;
        if (size > 0) {
            List<String> items = new ArrayList<String>();
            for (PushModel model : models) {
                String desc = model.getDesc();
                if (!desc.equals("NULL") && !desc.equals("")) {
                    String[] split = desc.split(" ");
                    if (split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            if (!TextUtils.isEmpty(split[i])) {
                                items.add(split[i]);
                            }
                        }
                    }
                    continue;
                }
                items.add(desc);
            }
            if (items.size() != 1) {
                for (String item : items) {
                    if (!"".equals(item) && !"NULL".equals(item)) {
                        return true;
                    }
                }
                return hasEntries;
            }
            hasEntries = !"NULL".equals(items.get(0));
        }
        return hasEntries;
    }

    public static List<String> splitDesc(String desc) {
        // Returns null for null, empty or NULL input; otherwise splits on single spaces, keeping
        // inner empty tokens while String.split drops trailing ones, so 'a  b ' gives [a, '', b].
        if (desc != null && desc.length() >= 1 && !desc.equals("NULL")) {
            List<String> items = new ArrayList<String>();
            String[] split = desc.split(" ");
            if (split.length > 0) {
                Collections.addAll(items, split);
            }
            return items;
        }
        return null;
    }

    /** 按类型删除历史记录及对应的策略信息 */
    public static void deleteHistoryAndInfoByType(Context context, int type) {
        // Like deleteHistoryAndInfoByTypeExcept, but no flow's policy info is spared.
        NsLog.d("PolicyUtil", "step 1.按策略类型删除曾下发的策略历史记录：" + type);
        List<String> flowNums = getFlowNumsByType(context, type);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
        if (flowNums.size() > 0) {
            for (String flowNum : flowNums) {
                NsLog.d("PolicyUtil", "flow num:" + flowNum);
                context.getContentResolver().delete(ProviderUris.policyInfoUri,
                        "FLOW_NUM=?", new String[] {String.valueOf(flowNum)});
            }
        }
    }

    /** 应用商店列表中的应用包名 */
    public static List<String> getAllowedPackageNames(Context context) {
        // Non-empty tokens of APPSTORES, so 'a  b ' gives [a, b].
        SharedPreferences sharedPreferences = context.getSharedPreferences("APPSTOREINCLIENT", Context.MODE_PRIVATE);
        List<String> packages = new ArrayList<String>();
        for (String store : sharedPreferences.getString("APPSTORES", "").split(" ")) {
            if (!TextUtils.isEmpty(store)) {
                packages.add(store);
            }
        }
        return packages;
    }

    /** 将应用加入应用商店列表，并设置围栏及EMUI应用状态 */
    public static void applyAppStore(Context context, String packageName) {
        // Appends the package with a trailing space unless already listed, so 'a ' plus b becomes
        // 'a b '. The app is enabled when any fence allow row exists, even a NULL or empty marker,
        // since only row counts are checked. It then joins the install whitelist when app config
        // rows exist; otherwise the permission mode is reset to the current whitelist.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("APPSTOREINCLIENT", Context.MODE_PRIVATE);
        String appStores = sharedPreferences.getString("APPSTORES", "");
        StringBuffer buffer = new StringBuffer();
        if (!appStores.equals("")) {
            buffer.append(appStores);
        }
        if (!getAllowedPackageNames(context).contains(packageName)) {
            buffer.append(packageName + " ");
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("APPSTORES", buffer.toString());
        editor.commit();
        List<String> packages = new ArrayList<String>();
        packages.add(packageName);
        List<PushModel> geoModels = getGeoAllowPolicyModels(context);
        List<PushModel> timeModels = getTimeAllowPolicyModels(context);
        List<PushModel> mixModels = getPolicyModels(context, null,
                PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
        if (geoModels.size() > 0 || timeModels.size() > 0 || mixModels.size() > 0) {
            DeviceAdminHelper.getInstance(context).setAppEnable(packages, true);
        }
        if (getEmuiAppPolicyModels(context).size() > 0) {
            HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(packages);
            NsLog.d("PolicyUtil", "++applyAppStore=>exist huawei config");
        } else {
            List<String> whiteList = HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList();
            HuaWeiPolicyManager.getInstance(context).setAppPermissionMode(whiteList);
            NsLog.d("PolicyUtil", "++applyAppStore=>not exist huawei config");
        }
    }

    public static void addGeoFenceHistory(Context context, String flowNum,
                                          String desc) {
        // Geo allow counterpart of addMixFenceAllowRunningAppHistory.
        NsLog.d("PolicyUtil", "addGeoFenceAllowRunningAppHistory：" + desc);

        addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(desc)
                .setType(PolicyTypeEnums.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    /**
     * 根据策略流程号和策略类型获取对应的策略详情
     *
     */
    private static List<PushModel> getPolicyModels(Context context,
                                                   String flowNum, int pType) {
        // Two modes. A null or empty flowNum reads every flow and fills both flow number and desc,
        // skipping rows where either is null; a given flowNum reads that flow only and sets desc
        // alone, leaving the flow number unset. Callers that read getFlownum, like the fence exit
        // loops, therefore pass null.
        if (TextUtils.isEmpty(flowNum)) {
            Cursor cursor = context
                    .getContentResolver()
                    .query(ProviderUris.policyHistoryUri,
                            new String[]{"FLOW_NUM",
                                    "DATA"},
                            "TYPE = " + pType, null,
                            null);

            List<PushModel> models = new ArrayList<PushModel>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tempFlowNum = cursor.getString(0);
                    String data = cursor.getString(1);
                    if (tempFlowNum != null && data != null) {
                        PushModel model = new PushModel();
                        model.setFlownum(tempFlowNum);
                        model.setDesc(data);
                        models.add(model);
                    }
                }
                cursor.close();
            }

            return models;
        }

        Cursor cursor = context
                .getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[]{"DATA"},
                        "FLOW_NUM=? and TYPE="
                                + pType,
                        new String[]{flowNum}, null);

        List<PushModel> models = new ArrayList<PushModel>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (data != null) {
                    PushModel model = new PushModel();
                    model.setDesc(data);

                    models.add(model);
                }
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Same contract as restrictSms, for voice: 1 allows, 0 forbids, and an allow request is
     * refused with true when any status has voice disabled.
     */
    private static boolean restrictVoice(Context context, int allowVoice, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("PolicyUtil", "running to restrictVoice -- enable = " + allowVoice);
        boolean forbidVoice = false;
        if (allowVoice == 1 || allowVoice == 0) {// 如果是 0 或1 的情况才处理
            for (int i = 0; i < disableStatuses.length; i++) {
                if (!disableStatuses[i].isVoiceEnabled) {
                    if(allowVoice == 1){
                        NsLog.d("PolicyUtil","当前策略或合规对通话进行了限制，不允许恢复！");
                        return true;
                    }
                }
            }
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                forbidVoice = HuaWeiPolicyManager.getInstance(context).restrictVoice(allowVoice != 1 ? true : false);            }
        } else {
            NsLog.d("PolicyUtil","配置值不正确，不处理!");
            forbidVoice = true;
        }
        return forbidVoice;
    }

    /**
     * True when at least one of the three allow kinds has an entry that hasAppDescEntries accepts.
     */
    private static boolean hasActiveRestriction(Context context) {
        List<PushModel> geoModels = getGeoAllowPolicyModels(context);
        List<PushModel> timeModels = getTimeAllowPolicyModels(context);
        List<PushModel> mixModels =
                getPolicyModels(context, null,
                        PolicyTypeEnums.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());

        return hasAppDescEntries(geoModels)
                || hasAppDescEntries(timeModels)
                || hasAppDescEntries(mixModels);
    }

    /**
     * Returns null, not an empty list, when there are no models, which is why callers check for
     * null. NULL and empty descs are skipped and the rest split on spaces with empty tokens
     * dropped, so descs 'a b ', NULL and 'c' give [a, b, c].
     */
    private static List<String> collectDescItems(List<PushModel> models) {
        if (models.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (PushModel model : models) {
               String desc = model.getDesc();
                if (desc.equals("NULL") || desc.equals(""))
                    continue;
                String[] split = desc.split(" ");
                if (split.length > 0) {
                    for (int j = 0; j < split.length; j++) {
                        if (!TextUtils.isEmpty(split[j]))
                            items.add(split[j]);
                    }
                }
            }
            return items;
        }
        return null;
    }

}
