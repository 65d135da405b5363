/*
 * Turns pushed device-policy payloads into calls on device managers, and reverses them.
 * applyKnoxPolicy and applySafePolicy parse the push content in three layers through
 * SamsungJsonParser (manufacturer config, then license info, then a settings or policy bundle).
 * They handle each non-empty section of that bundle in a fixed order, calling a manager from
 * EmmSdk or one of two lazily created helpers. When the last section handled succeeds, they record
 * the policy and its history under the push's flow number. The two revoke methods take the inner
 * bundle text directly and undo the same sections. The remaining public methods inject license
 * strings, run container or password operations, and shut down or reboot the device.
 */
package com.obvivex.emmsdk.component.knox.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.manager.KnoxPasswordPolicyManager;
import com.obvivex.emmsdk.component.knox.model.ApnConfig;
import com.obvivex.emmsdk.component.knox.model.EmailAccount;
import com.obvivex.emmsdk.component.knox.model.FilterRule;
import com.obvivex.emmsdk.component.knox.model.LicenseInfo;
import com.obvivex.emmsdk.component.knox.model.UrlFilterList;
import com.obvivex.emmsdk.component.knox.model.PasswordPolicy;
import com.obvivex.emmsdk.component.knox.model.KnoxSettings;
import com.obvivex.emmsdk.component.knox.model.ManufacturerConfig;
import com.obvivex.emmsdk.component.knox.model.SafePolicy;
import com.obvivex.emmsdk.component.knox.service.KnoxService;
import com.obvivex.emmsdk.component.knox.parser.SamsungJsonParser;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.EmmSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the first caller's context and two helpers, each created only when its
 * device check passes.
 */
public class SamsungPushHandler {

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile SamsungPushHandler instance;
    /**
     * Comes from the getInstance call that created the instance; contexts passed to later calls
     * are ignored.
     */
    private Context context;

    /**
     * Stays null until DeviceUtil.isKnoxSupported() is true during some init run. applyKnoxPolicy
     * checks it for null, but the container step of revokeKnoxPolicy calls it directly.
     */
    private KnoxUtil knoxUtil;
    /**
     * Set only once DeviceUtil.isEnterpriseDevice(context) passes. The restriction, SD card and
     * APN steps of the SAFE apply and revoke paths, and applyAppList, assume it has been created.
     */
    private SafeUtil knoxPolicyHelper;

    /**
     * Runs init once so that both helpers are attempted as soon as the instance exists.
     */
    private SamsungPushHandler(Context context) {
        this.context = context;
        init();
    }


    /**
     * Locks only when no instance exists yet, and rechecks inside the lock so that two racing
     * first calls still build a single instance.
     */
    public static SamsungPushHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (SamsungPushHandler.class) {
                if (instance == null) {
                    instance = new SamsungPushHandler(context);
                }
            }
        }
        // init runs on every call, outside the lock. A helper whose device check failed earlier
        // therefore gets another attempt each time a caller fetches the instance.
        instance.init();

        return instance;
    }

    /**
     * Returns 0 only when knoxUtil is null; otherwise it returns 1 whatever the sections did.
     * Every present section overwrites ret, so only the outcome of the last non-empty section
     * decides recording. For example, a URL section that fails followed by an IP section that
     * succeeds leaves ret true, and the policy is recorded.
     */
    public int applyKnoxPolicy(PushModel pushModel) {

        if (null == knoxUtil) {
            NsLog.d("SamsungPushManager", "knoxUtil为空，可能没装插件或该设备不支持KNOX，返回RESULT_FAIL");
            return 0;
        }

        // The push content yields a manufacturer config, whose samsung policy text yields license
        // info, whose knox policy text yields the bundle whose string sections drive every step
        // below.
        ManufacturerConfig policyModel = SamsungJsonParser.parseManufacturerConfig(pushModel.getPolicyCnt());

        LicenseInfo licenseInfo = SamsungJsonParser.parseLicenseInfo(policyModel.getSamsungPolicy());

        KnoxSettings policyBundle = SamsungJsonParser.parseKnoxSettings(licenseInfo.getKnoxPolicy());
        // Starts false, so a bundle with no non-empty section skips the recording at the end.
        boolean ret = false;

        //处理URL黑~白名单
        if (!TextUtils.isEmpty(policyBundle.getUrlPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(policyBundle.getUrlPolicy());
            // The same UrlFilterList type serves both URL and IP sections; here only the list type
            // and URL list are read.
            String listType = listPolicy.getListType();
            List<String> urlList = listPolicy.getUrlList();
            if (urlList != null && urlList.size() != 0) {
                try {
                    // Only list type "2" reaches addUrlList. Any other type, an SDK that is not
                    // ready, or an empty or null URL list sets ret false.
                    if (EmmSdk.isReady() && listType.equals("2")) {
                        ret = EmmSdk.getInstance().getKnoxManager().addUrlList(urlList);
                    } else {
                        ret = false;
                    }
                } catch (Exception e) {
                    NsLog.e("KnoxUtil", "the method {addURLlist} get error" + e);
                    ret = false;
                }
            } else {
                ret = false;
            }
        }

        //处理邮箱配置信息
        if (!TextUtils.isEmpty(policyBundle.getEmailPolicy())) {
            EmailAccount emailAccount = SamsungJsonParser.parseEmailAccount(policyBundle.getEmailPolicy());
            // An email account needs device support, a ready SDK and a knox manager status of 101.
            // Short-circuit evaluation means addEmailAccount runs only after the status check
            // passes and the parsed account is non-null. Its boolean result decides the branch.
            if (DeviceUtil.isKnoxSupported() && EmmSdk.isReady()) {
                try {
                    if (EmmSdk.getInstance().getKnoxManager().getStatus() == 101 && emailAccount != null
                            && EmmSdk.getInstance().getKnoxManager().addEmailAccount(emailAccount.getEmailAddress(),
                            emailAccount.getIncomingProtocol(), emailAccount.getIncomingServer(),
                            emailAccount.getIncomingPort(), emailAccount.getIncomingUser(),
                            emailAccount.getIncomingPassword(), emailAccount.getOutgoingProtocol(),
                            emailAccount.getOutgoingServer(), emailAccount.getOutgoingPort(),
                            emailAccount.getOutgoingUser(), emailAccount.getOutgoingPassword(),
                            emailAccount.getIncomingSecurity(), emailAccount.getOutgoingSecurity())) {
                        // Only non-default accounts are tracked in email settings: the address is
                        // stored and the removed flag cleared. revokeKnoxPolicy later sets that
                        // flag to true for the same kind of account.
                        if (!emailAccount.isDefaultAccount()) {
                            EmmSdk.getInstance().getEmailSettings().setAccountAddress(emailAccount.getEmailAddress());
                            EmmSdk.getInstance().getEmailSettings().setAccountRemoved(false);
                        }
                        ret = true;
                    } else {
                        ret = false;
                    }
                } catch (Exception e) {
                    NsLog.e("KnoxUtil", "Failed to add Knox Email Account: " + e);
                    ret = false;
                }
            } else {
                ret = false;
            }
        }

        //处理密码规则
        if (!TextUtils.isEmpty(policyBundle.getPasswordPolicy())) {
            PasswordPolicy passwordPolicy = SamsungJsonParser.parsePasswordPolicy(policyBundle.getPasswordPolicy());
            if (DeviceUtil.isKnoxSupported()) {
                // 密码类型下标对应的密码质量（DevicePolicyManager的PASSWORD_QUALITY取值）
                int[] qualities = {131072, 327680, 393216, 262144, 0};
                // Used when the quality index is outside 0..4; it equals the entry at index 2.
                int defaultQuality = 393216;
                if (EmmSdk.isReady()) {
                    try {
                        if (EmmSdk.getInstance().getKnoxManager().getStatus() == 101) {
                            NsLog.d("KnoxUtil", "开始设置Knox密码策略: " + passwordPolicy.toString());
                            // Maps the pushed index through the table. For example, index 0 gives
                            // 131072, index 3 gives 262144, index 4 gives 0, and index 5 or -1
                            // falls back to 393216.
                            int quality = passwordPolicy.getQualityType() >= 0 && passwordPolicy.getQualityType() < 5
                                    ? qualities[passwordPolicy.getQualityType()] : defaultQuality;
                            // All eight setters run with the parsed values as given, with no
                            // sentinel skipping as in the SAFE path, and applyPasswordPolicy is
                            // called only after all of them.
                            KnoxPasswordPolicyManager knoxManager = EmmSdk.getInstance().getKnoxManager();
                            knoxManager.setLockTimeout(passwordPolicy.getLockTimeout());
                            knoxManager.setMaxFailedAttempts(passwordPolicy.getMaxFailedAttempts());
                            knoxManager.setMinLetters(passwordPolicy.getMinLetters());
                            knoxManager.setPasswordQuality(quality);
                            knoxManager.setPasswordVisible(passwordPolicy.isVisible());
                            knoxManager.setMinLength(passwordPolicy.getMinLength());
                            knoxManager.setMaxSequentialChars(passwordPolicy.getMaxSequentialChars());
                            knoxManager.setMinComplexChars(passwordPolicy.getMinComplexChars());
                            knoxManager.applyPasswordPolicy();
                            NsLog.d("KnoxUtil", "结束设置Knox密码策略");
                            ret = true;
                        } else {
                            ret = false;
                        }
                    } catch (Exception e) {
                        NsLog.e("KnoxUtil", "Failed to set Knox Password Rule: " + e);
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }

        //处理容器配置信息
        if (!TextUtils.isEmpty(policyBundle.getContainerPolicy())) {
            // The raw container section text goes to knoxUtil unchanged, and its boolean result
            // becomes ret.
            ret = knoxUtil.setKnoxPermission(policyBundle.getContainerPolicy());
        }
        //处理IP名单
        if (!TextUtils.isEmpty(policyBundle.getIpPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(policyBundle.getIpPolicy());
            // This section reads the black and white lists from the parsed filter list, not the
            // URL list used by the URL section.
            List<String> blackList = listPolicy.getBlackList();
            List<String> whiteList = listPolicy.getWhiteList();
            try {
                if (EmmSdk.isReady()) {
                    // The results of the deny and allow calls are only written to the log; they do
                    // not affect ret.
                    if (blackList != null && blackList.size() != 0) {
                        NsLog.d("KnoxUtil", "调用addIptablesDenyRules，返回结果："
                                + EmmSdk.getInstance().getKnoxManager().addIptablesDenyRules(blackList)
                                + ",blacklist:" + blackList.toString());
                    } else {
                        // 没有黑名单时拒绝全部
                        if (blackList == null) {
                            // A null blacklist is replaced with a new list so that the wildcard
                            // rule can be appended.
                            blackList = new ArrayList<>();
                        }
                        // With no blacklist entries, a single wildcard rule is sent as the deny
                        // list instead of nothing. The whitelist allow rules, if any, are added
                        // after it.
                        blackList.add("*:*;*");
                        NsLog.d("KnoxUtil", "调用addIptablesDenyRules all black list,result:"
                                + EmmSdk.getInstance().getKnoxManager().addIptablesDenyRules(blackList));
                    }
                    if (whiteList != null && whiteList.size() != 0) {
                        NsLog.d("KnoxUtil", "调用addIptablesAllowRules，返回结果："
                                + EmmSdk.getInstance().getKnoxManager().addIptablesAllowRules(whiteList)
                                + ",whitelist:" + whiteList);
                    }
                    // Set true whenever the SDK is ready and no exception occurred, even if the
                    // rule calls reported failure.
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "设置Knox防火墙异常：" + e);
                ret = false;
            }
        }

        if (ret) {
            // Records the flow number under the knox policy type code, then stores the license
            // info's knox policy text as history under the same flow.
            PolicyUtil.recordPolicy(context, pushModel.getFlownum(), PolicyTypeEnums.POLICY_KNOX.getCode());
            PolicyUtil.addHistory(context, pushModel.getFlownum(), licenseInfo.getKnoxPolicy(), PolicyTypeEnums.POLICY_KNOX);
        }

        // Reached whenever knoxUtil exists, so this path does not report failures of individual
        // sections to the caller.
        return 1;
    }


    /**
     * Returns 0 when any parse layer yields null. It also returns 0 early when the URL, app or IP
     * section fails to parse, which skips every later section and the recording. Otherwise it
     * returns 1 exactly when ret is true after the last section handled, the APN section if
     * present.
     */
    public int applySafePolicy(PushModel pushModel) {
        ManufacturerConfig policyModel = SamsungJsonParser.parseManufacturerConfig(pushModel.getPolicyCnt());
        if (null == policyModel) {
            NsLog.d("SamsungPushManager", "policyModel is null");
            return 0;
        }
        LicenseInfo samsungModel = SamsungJsonParser.parseLicenseInfo(policyModel.getSamsungPolicy());
        if (null == samsungModel) {
            NsLog.d("SamsungPushManager", "samsungModel is null");
            return 0;
        }

        SafePolicy safePolicy = SamsungJsonParser.parseSafePolicy(samsungModel.getSafePolicy());

        if (null == safePolicy) {
            NsLog.d("SamsungPushManager", "safeModel is null");
            return 0;
        }

        boolean ret = false;

        // 处理URL黑~白名单
        if (!TextUtils.isEmpty(safePolicy.getUrlPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(safePolicy.getUrlPolicy());
            // An early return here leaves the restriction, app, SD card, IP, password and APN
            // sections unapplied and nothing recorded.
            if (listPolicy == null) return 0;
            String listType = listPolicy.getListType();
            List<String> urlList = listPolicy.getUrlList();
            if (urlList != null && urlList.size() != 0) {
                try {
                    if (EmmSdk.isReady()) {
                        // List type "2" adds to the browser blacklist; any other value, for
                        // example "1", adds to the whitelist. If the SDK is not ready or the list
                        // is empty, ret keeps its previous value.
                        ret = listType.equals("2")
                                ? EmmSdk.getInstance().getBrowserPolicy().addBlacklistUrls(urlList)
                                : EmmSdk.getInstance().getBrowserPolicy().addWhitelistUrls(urlList);
                    }
                } catch (Exception e) {
                    NsLog.e("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
                }
            }
        }

        // 处理Restrictions
        if (!TextUtils.isEmpty(safePolicy.getRestrictionPolicy())) {
            String restrictions = safePolicy.getRestrictionPolicy();
            // The whole restriction section string is handed to the helper, and its result
            // replaces ret.
            ret = knoxPolicyHelper.applyRestrictions(restrictions);
        }

        //处理AppList
        if (!TextUtils.isEmpty(safePolicy.getAppPolicy())) {
            // A null parse result aborts the whole method with 0.
            PushApsModel pushApsModel = SamsungJsonParser.parsePushApsModel(safePolicy.getAppPolicy());
            if (pushApsModel == null) return 0;
            applyAppList(pushApsModel, false);
            // Set true unconditionally, since applyAppList returns true on every path.
            ret = true;
        }

        // 处理SDCard状态
        if (!TextUtils.isEmpty(safePolicy.getSdCardPolicy())) {
            String status = safePolicy.getSdCardPolicy();
            // A flag of 1 requests SD card encryption; any other parsed value requests it off.
            boolean value = (SamsungJsonParser.parseIntValue(status, "sdCardFlag") == 1);
            ret = knoxPolicyHelper.setSdCardEncryption(value);
        }

        // 处理IP名单
        if (!TextUtils.isEmpty(safePolicy.getIpPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(safePolicy.getIpPolicy());
            // Only whether the IP section parses matters here: a null result aborts, and a valid
            // one forces ret false.
            if (listPolicy == null) return 0;
            // SAFE下不下发IP名单，结果记为失败
            ret = false;
        }

        //处理密码规则，其结果取代之前的结果
        if (!TextUtils.isEmpty(safePolicy.getPasswordPolicy())) {
            PasswordPolicy passwordPolicy = SamsungJsonParser.parsePasswordPolicy(safePolicy.getPasswordPolicy());
            // Reset before the try so that an exception or an SDK that is not ready leaves this
            // section, and the ret it passes on, as false. A null passwordPolicy with a ready SDK
            // still yields true with nothing applied.
            ret = false;
            try {
                if (EmmSdk.isReady()) {
                    if (passwordPolicy != null) {
                        NsLog.d("SafeUtil", "PasswordMode:" + passwordPolicy.toString());
                        int maxFailedAttempts = passwordPolicy.getMaxFailedAttempts();
                        // -1 marks a field the push left out, so its setter is skipped. Visibility
                        // has no such marker and is always set.
                        if (maxFailedAttempts != -1) {
                            EmmSdk.getInstance().getSafePasswordPolicy().setMaxFailedAttempts(maxFailedAttempts);
                        }
                        boolean visible = passwordPolicy.isVisible();
                        EmmSdk.getInstance().getSafePasswordPolicy().setPasswordVisible(visible);
                        if (passwordPolicy.getExpirationDays() != -1) {
                            EmmSdk.getInstance().getSafePasswordPolicy().setExpirationDays(passwordPolicy.getExpirationDays());
                        }
                        if (passwordPolicy.getHistoryLength() != -1) {
                            EmmSdk.getInstance().getSafePasswordPolicy().setHistoryLength(passwordPolicy.getHistoryLength());
                        }
                        if (passwordPolicy.getMaxRepeatedChars() != -1) {
                            EmmSdk.getInstance().getSafePasswordPolicy().setMaxRepeatedChars(passwordPolicy.getMaxRepeatedChars());
                        }
                        if (passwordPolicy.getLockTimeout() != -1) {
                            EmmSdk.getInstance().getSafePasswordPolicy().setLockTimeout(passwordPolicy.getLockTimeout());
                        }
                        // Called after the conditional setters, so only the fields present in the
                        // push have been set before the policy is applied.
                        EmmSdk.getInstance().getSafePasswordPolicy().applyPasswordPolicy();
                    }
                    ret = true;
                }
            } catch (Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "设置密码配置时发生异常： " + e);
            }
        }

        //处理APN规则
        if (!TextUtils.isEmpty(safePolicy.getApnPolicy())) {
            // The APN JSON is read inline. Each key that is present and not null fills one
            // ApnConfig field; authType and port are read as ints and the rest as strings. Absent
            // keys leave the fields as the ApnConfig constructor left them.
            String apnJson = safePolicy.getApnPolicy();
            ApnConfig apnConfig = null;
            if (!TextUtils.isEmpty(apnJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(apnJson);
                    ApnConfig config = new ApnConfig();
                    if (!jsonObject.isNull("sam-s-name")) {
                        config.name = jsonObject.getString("sam-s-name");
                    }
                    if (!jsonObject.isNull("sam-s-apn")) {
                        config.apn = jsonObject.getString("sam-s-apn");
                    }
                    if (!jsonObject.isNull("sam-s-authType ")) {
                        config.authType = jsonObject.getInt("sam-s-authType ");
                    }
                    if (!jsonObject.isNull("sam-s-mcc")) {
                        config.mcc = jsonObject.getString("sam-s-mcc");
                    }
                    if (!jsonObject.isNull("sam-s-mmsPort")) {
                        config.mmsPort = jsonObject.getString("sam-s-mmsPort");
                    }
                    if (!jsonObject.isNull("sam-s-mmsProxy")) {
                        config.mmsProxy = jsonObject.getString("sam-s-mmsProxy");
                    }
                    if (!jsonObject.isNull("sam-s-mmsc")) {
                        config.mmsc = jsonObject.getString("sam-s-mmsc");
                    }
                    if (!jsonObject.isNull("sam-s-mnc")) {
                        config.mnc = jsonObject.getString("sam-s-mnc");
                    }
                    if (!jsonObject.isNull("sam-s-password")) {
                        config.password = jsonObject.getString("sam-s-password");
                    }
                    if (!jsonObject.isNull("sam-s-port")) {
                        config.port = jsonObject.getInt("sam-s-port");
                    }
                    if (!jsonObject.isNull("sam-s-proxy")) {
                        config.proxy = jsonObject.getString("sam-s-proxy");
                    }
                    if (!jsonObject.isNull("sam-s-server")) {
                        config.server = jsonObject.getString("sam-s-server");
                    }
                    if (!jsonObject.isNull("sam-s-type")) {
                        config.type = jsonObject.getString("sam-s-type");
                    }
                    if (!jsonObject.isNull("sam-s-user")) {
                        config.user = jsonObject.getString("sam-s-user");
                    }
                    // Assigned only after every field is read, so a JSONException part-way through
                    // leaves apnConfig null, and null is still passed to addApn.
                    apnConfig = config;
                } catch (JSONException e) {
                    NsLog.e("SamsungJsonAnalyzer", "dealApnJson exception:" + e);
                }
            }
            // Deletion and addition use the same flow number, so a repeated push of one flow
            // always goes through delete before add.
            PolicyUtil.deleteApnByFlow(context, pushModel.getFlownum());
            // The helper's boolean result is the final ret, since APN is the last section handled.
            ret = knoxPolicyHelper.addApn(pushModel.getFlownum(), apnConfig);
        }

        if (ret) {
            // Records the flow number under the SAFE type code and stores the license info's safe
            // policy text as history.
            PolicyUtil.recordPolicy(context, pushModel.getFlownum(), PolicyTypeEnums.POLICY_SAFE.getCode());
            PolicyUtil.addHistory(context, pushModel.getFlownum(), samsungModel.getSafePolicy(), PolicyTypeEnums.POLICY_SAFE);
        }

        return ret ? 1 : 0;
    }

    /**
     * Each helper is created at most once; until then its device check is repeated on every init
     * call.
     */
    private void init() {

        if (null == knoxUtil && DeviceUtil.isKnoxSupported()) {
            knoxUtil = KnoxUtil.getInstance(context);
        }

        if (null == knoxPolicyHelper && DeviceUtil.isEnterpriseDevice(context)) {
            knoxPolicyHelper = SafeUtil.getInstance(context);
        }
    }


    /**
     * Returns 1 only when at least one license string is found and the service start is attempted.
     * An empty license field, a parse error, or both strings being empty returns 0.
     */
    public int injectSamsungLicense(String policyCnt) {
        ManufacturerConfig policyModel = SamsungJsonParser.parseManufacturerConfig(policyCnt);
        LicenseInfo licenseInfo = SamsungJsonParser.parseLicenseInfo(policyModel.getSamsungPolicy());
        String license = licenseInfo.getLicense();
        if (TextUtils.isEmpty(license)) {
            return 0;
        }
        try {
            List<FilterRule> result = new ArrayList<FilterRule>();
            // The license field is a JSON array of objects with "value" and "type". Missing keys
            // leave the matching FilterRule setter uncalled.
            JSONArray jsonArray = new JSONArray(license);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FilterRule filterRule = new FilterRule();
                if (!jsonObject.isNull("value")) {
                    filterRule.setValue(jsonObject.getString("value"));
                }
                if (!jsonObject.isNull("type")) {
                    filterRule.setType(jsonObject.getString("type"));
                }
                result.add(filterRule);
            }
            String safeLicense = "";
            String knoxLicense = "";
            for (int i = 0; i < result.size(); i++) {
                FilterRule filterRule = result.get(i);
                // Type "0" selects the safe license and any other type the knox license; later
                // entries of the same kind overwrite earlier ones. For example,
                // [{"type":"0","value":"A"},{"type":"1","value":"B"},{"type":"3","value":"C"}]
                // ends with safe A and knox C.
                if (filterRule.getType().equals("0")) {
                    safeLicense = filterRule.getValue();
                } else {
                    knoxLicense = filterRule.getValue();
                }
            }

            if (TextUtils.isEmpty(safeLicense) && TextUtils.isEmpty(knoxLicense)) {

                NsLog.e("SamsungPushManager", "safelicence  and knoxlicence  are  empty .  ");
                return 0;
            }

            NsLog.d("SamsungPushManager", "启动KNOX服务");
            Intent intent = new Intent(context, KnoxService.class);
            // Each extra is attached only when its string is non-empty, so KnoxService may receive
            // one license or both.
            if (!TextUtils.isEmpty(safeLicense)) {
                intent.putExtra("safe_license", safeLicense);
            }
            if (!TextUtils.isEmpty(knoxLicense)) {
                intent.putExtra("knox_license", knoxLicense);
            }
            context.startService(intent);

        } catch (Exception e) {
            // Any failure during parsing or the service start lands here and returns 0.
            NsLog.e("SamsungPushManager", "exception:" + e);
            NsLog.e("SamsungPushManager", "injectSamsungLicense method get error：" + e.getMessage());
            return 0;
        }
        return 1;
    }

    /**
     * Gathers package names from the pushed app list and applies or undoes them according to list
     * type. Type "4" calls setUninstallable with isDelete as the flag: false when applying, true
     * when revoking. Types "1" and "2" call updateBlackWhiteList with 1 when applying and 0 when
     * revoking. Any other type, an empty list, or a device that is not an enterprise device makes
     * no call. It returns true in every case, and exceptions are only logged.
     */
    private boolean applyAppList(PushApsModel pushApsModel, boolean isDelete) {

        if (DeviceUtil.isEnterpriseDevice(context)) {
            ArrayList<String> packageNameList = new ArrayList<>();
            AppInfo[] appList = pushApsModel.getAppList();
            if (appList != null && appList.length > 0) {
                try {
                    for (AppInfo appInfo : appList) {
                        packageNameList.add(appInfo.packageName);
                    }
                    String listType = pushApsModel.getAppListType();
                    if (isDelete) {
                        if (listType.equals("4")) {
                            knoxPolicyHelper.setUninstallable(packageNameList, true);
                        } else if (listType.equals("1") || listType.equals("2")) {
                            knoxPolicyHelper.updateBlackWhiteList(packageNameList, listType, 0);
                        }
                    } else {
                        if (listType.equals("4")) {
                            knoxPolicyHelper.setUninstallable(packageNameList, false);
                        } else if (listType.equals("1") || listType.equals("2")) {
                            knoxPolicyHelper.updateBlackWhiteList(packageNameList, listType, 1);
                        }
                    }
                } catch (Exception e) {
                    NsLog.e("SamsungPushManager", "exception:" + e);
                }
            }
        }

        return true;
    }

    /**
     * Returns 0 for empty operation content or a JSON error, otherwise 1. A missing knoxOper key
     * leaves oper at -1, which matches no case and still returns 1.
     */
    public int dealKnoxsafeOper(PushModel pushModel) {
        if (TextUtils.isEmpty(pushModel.getKnoxCnt())) {
            return 0;
        }

        try {

            int oper = -1;
            JSONObject jsonObject = new JSONObject(pushModel.getKnoxCnt());
            if (!jsonObject.isNull("knoxOper")) {
                oper = jsonObject.getInt("knoxOper");
            }

            // For the container cases 0 to 3, a result of 0 or 2 from the KnoxUtil call triggers a
            // status upload. For example, if lockKnoxContainer returns 2, 501 is uploaded; if it
            // returns 1, nothing is uploaded.
            switch (oper) {
                case 0:
                    // The create-executed flag is cleared before creating, while the remove case
                    // sets it to true.
                    KnoxSafeInfo.setKnoxCreateExecuted(false);

                    int KnoxStatus = KnoxUtil.createKnoxContainer();
                    if (KnoxStatus == 2 || KnoxStatus == 0) {
                        KnoxUtil.uploadContainerStatus(context, 101);
                    }
                    break;
                case 1:
                    KnoxSafeInfo.setKnoxCreateExecuted(true);
                    int containerStatus = KnoxUtil.getContainerStatus();
                    // If the container status is already 201, that status is uploaded and the
                    // method returns without calling removeKnoxContainer.
                    if (containerStatus == 201) {
                        KnoxUtil.uploadContainerStatus(context, 201);
                        return 1;
                    }
                    int enableStatus = KnoxUtil.removeKnoxContainer();
                    if (enableStatus == 2 || enableStatus == 0) {
                        KnoxUtil.uploadContainerStatus(context, 201);
                    }
                    break;

                case 2:
                    int lockstatus = KnoxUtil.lockKnoxContainer();
                    if (lockstatus == 2 || lockstatus == 0) {
                        KnoxUtil.uploadContainerStatus(context, 501);
                    }
                    break;
                case 3:
                    int dstatus = KnoxUtil.unlockKnoxContainer();
                    if (dstatus == 2 || dstatus == 0) {
                        KnoxUtil.uploadContainerStatus(context, 101);
                    }

                    break;

                case 4:
                    //清除Knox密码
                    if (DeviceUtil.isKnoxSupported() && EmmSdk.isReady()) {
                        try {
                            // Runs only when device support is reported and the SDK is ready; a
                            // failure is logged and the operation still returns 1.
                            EmmSdk.getInstance().getKnoxManager().resetPassword();
                            NsLog.i("KnoxUtil", "resetPassword   ");
                        } catch (Exception e) {
                            NsLog.e("KnoxUtil", "Failed to Clear Knox Password: " + e);
                        }
                    }
                    break;

            }
            return 1;
        } catch (Exception e) {
            NsLog.e("SamsungPushManager", "exception:" + e);
            NsLog.e("SamsungPushManager", "dealKnoxsafeOper method get error：" + e.getMessage());
            return 0;
        }

    }

    /**
     * Action 0 shuts the device down and action 1 reboots it; any other value does nothing. Both
     * actions are skipped when the SDK is not ready, and exceptions are only logged.
     */
    public void handleDeviceAction(int action) {
        switch (action) {
            case 0:
                NsLog.i("SafeUtil", "设备关机...");
                if (EmmSdk.isReady()) {
                    try {
                        EmmSdk.getInstance().getShutdownPolicy().shutdown();
                    } catch (Exception e) {
                        NsLog.e("SafeUtil", "exception:" + e);
                        NsLog.e("SafeUtil", "设备关机时异常 :" + e.getMessage());
                    }
                }
                break;
            case 1:
                NsLog.i("SafeUtil", "重启设备...");
                if (EmmSdk.isReady()) {
                    try {
                        EmmSdk.getInstance().getRebootPolicy().reboot("");
                    } catch (Exception e) {
                        NsLog.e("SafeUtil", "exception:" + e);
                        NsLog.e("SafeUtil", "重启设备时异常 :" + e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Takes the safe policy text itself, not the full push content, and undoes the URL,
     * restriction, app and SD card sections. The IP section is parsed but no rules are removed.
     * There are no password or APN steps, and nothing is returned or recorded.
     */
    public void revokeSafePolicy(String policyCnt) {
        SafePolicy safePolicy = SamsungJsonParser.parseSafePolicy(policyCnt);

        // 处理URL黑~白名单
        if (!TextUtils.isEmpty(safePolicy.getUrlPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(safePolicy.getUrlPolicy());
            String listType = listPolicy.getListType();
            List<String> urlList = listPolicy.getUrlList();
            if (urlList != null && urlList.size() != 0) {
                try {
                    if (EmmSdk.isReady()) {
                        // Uses the same list-type rule as applying: "2" removes from the blacklist
                        // and any other type from the whitelist.
                        if (listType.equals("2")) {
                            EmmSdk.getInstance().getBrowserPolicy().removeBlacklistUrls(urlList);
                        } else {
                            EmmSdk.getInstance().getBrowserPolicy().removeWhitelistUrls(urlList);
                        }
                    }
                } catch (Exception e) {
                    NsLog.e("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
                }
            }
        }

        // 处理Restrictions
        if (!TextUtils.isEmpty(safePolicy.getRestrictionPolicy())) {
            // Removes restrictions through the helper without passing the section text, unlike the
            // apply path.
            knoxPolicyHelper.removeRestrictions();
        }

        //处理AppList
        if (!TextUtils.isEmpty(safePolicy.getAppPolicy())) {
            PushApsModel pushApsModel = SamsungJsonParser.parsePushApsModel(safePolicy.getAppPolicy());
            // isDelete true selects the undo branches of applyAppList.
            applyAppList(pushApsModel, true);
        }

        // 处理SDCard状态
        if (!TextUtils.isEmpty(safePolicy.getSdCardPolicy())) {
            String status = safePolicy.getSdCardPolicy();
            boolean value = (SamsungJsonParser.parseIntValue(status, "sdCardFlag") == 1);
            // Passes the inverse of the flag used when applying; for example, a flag of 1 was
            // applied as true and is revoked as false.
            knoxPolicyHelper.setSdCardEncryption(!value);
        }

        // 处理IP名单：SAFE下不移除规则
        if (!TextUtils.isEmpty(safePolicy.getIpPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(safePolicy.getIpPolicy());
            listPolicy.getBlackList();
        }


    }


    /**
     * Takes the knox settings text directly and undoes each non-empty section in the same order as
     * applyKnoxPolicy. Every error is only logged, and nothing is returned or recorded.
     */
    public void revokeKnoxPolicy(String policyCnt) {
        KnoxSettings policyBundle = SamsungJsonParser.parseKnoxSettings(policyCnt);

        //处理URL黑~白名单
        if (!TextUtils.isEmpty(policyBundle.getUrlPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(policyBundle.getUrlPolicy());
            String listType = listPolicy.getListType();
            List<String> urlList = listPolicy.getUrlList();
            if (urlList != null && urlList.size() != 0) {
                try {
                    // As when applying, only list type "2" is acted on; other types are left
                    // alone.
                    if (EmmSdk.isReady() && listType.equals("2")) {
                        EmmSdk.getInstance().getKnoxManager().removeUrlList(urlList);
                    }
                } catch (Exception e) {
                    NsLog.e("KnoxUtil", "the method {deleteURLlist} get error" + e);
                }
            }
        }

        //处理邮箱配置信息
        if (!TextUtils.isEmpty(policyBundle.getEmailPolicy())) {
            EmailAccount emailAccount = SamsungJsonParser.parseEmailAccount(policyBundle.getEmailPolicy());
            if (DeviceUtil.isKnoxSupported()) {
                // The address is read for the log before the readiness and status checks.
                NsLog.d("KnoxUtil", "deleteEmailAccount" + emailAccount.getEmailAddress());
                if (EmmSdk.isReady()) {
                    try {
                        if (EmmSdk.getInstance().getKnoxManager().getStatus() == 101) {
                            // A non-default account is marked removed in email settings before the
                            // account is deleted, so the email settings record the removal even if
                            // the delete call then throws.
                            if (!emailAccount.isDefaultAccount()) {
                                EmmSdk.getInstance().getEmailSettings().setAccountRemoved(true);
                            }
                            EmmSdk.getInstance().getKnoxManager().deleteEmailAccount(emailAccount.getEmailAddress());
                        }
                    } catch (Exception e) {
                        NsLog.e("KnoxUtil", "Failed to Delete Knox Email Account: " + e);
                    }
                }
            }
        }

        //处理密码规则
        if (!TextUtils.isEmpty(policyBundle.getPasswordPolicy())) {
            if (DeviceUtil.isKnoxSupported() && EmmSdk.isReady()) {
                try {
                    NsLog.d("KnoxUtil", "Delete Knox Password ");
                    // Only the minimum length is reset to 0; the other password fields are left as
                    // set, and applyPasswordPolicy is not called here.
                    EmmSdk.getInstance().getKnoxManager().setMinLength(0);
                } catch (Exception e) {
                    NsLog.e("KnoxUtil", "Failed to Delete Knox Password: " + e);
                }
            }
        }

        //处理容器配置信息
        if (!TextUtils.isEmpty(policyBundle.getContainerPolicy())) {
            // The raw container section is passed back to knoxUtil to reset the permissions it
            // set.
            knoxUtil.resetKnoxPermission(policyBundle.getContainerPolicy());
        }
        //处理IP名单
        if (!TextUtils.isEmpty(policyBundle.getIpPolicy())) {
            UrlFilterList listPolicy = SamsungJsonParser.parseUrlFilterList(policyBundle.getIpPolicy());
            List<String> blackList = listPolicy.getBlackList();
            List<String> whiteList = listPolicy.getWhiteList();
            try {
                if (EmmSdk.isReady()) {
                    // Only non-empty lists are sent for removal. The wildcard deny rule that
                    // applying adds for an empty blacklist is not part of what is removed here.
                    if (blackList != null && blackList.size() != 0) {
                        NsLog.d("KnoxUtil", "invoke removeIptablesDenyRules，返回结果："
                                + EmmSdk.getInstance().getKnoxManager().removeIptablesDenyRules(blackList));
                    }
                    if (whiteList != null && whiteList.size() != 0) {
                        NsLog.d("KnoxUtil", "invoke removeIptablesAllowRules，返回结果："
                                + EmmSdk.getInstance().getKnoxManager().removeIptablesAllowRules(whiteList));
                    }
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "反置Knox防火墙异常：" + e);
            }
        }
    }
}
