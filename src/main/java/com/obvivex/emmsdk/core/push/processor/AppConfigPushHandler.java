/*
 * Stores per-app configuration pushed by the server and tells the affected apps about it. handle
 * walks a JSON array of entries. For each one it sets the uninstall block, saves the config,
 * merges the pushed extParams into a wrapping container's config through handleWrappingConfig, and
 * records app type and admin privilege in LocalAppManager. It then marks whether the app should be
 * removed, applies permissions for installed apps and sends config-update broadcasts. The old
 * config is read before saving so the broadcasts can tell a new app from a changed one. A
 * JSONException on any entry ends the loop and leaves resultCode unchanged, while earlier entries
 * stay applied.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.PushSettings;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.dgec.dgec.LocalAppManager;
import com.obvivex.emmsdk.util.AppConfigUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigPushHandler extends PushCommandHandler2 {

    public AppConfigPushHandler(Context context) {
        super(context);
    }

    /**
     * Returns the package whose sandbox config should be refreshed. That is the wrapper package
     * from the uemContainerConfig entry of pkgName's stored extension map, or pkgName itself when
     * that entry is empty. It is an empty string when no stored model or map exists or any step
     * throws.
     */
    private String handleWrappingConfig(String appConfig,String appId,String pkgName) {
        try {
            NsLog.d(tag, "==handleWrappingConfig==:" + appConfig+ "  pkgName: "+pkgName);
            AppConfigModel appConfigModel = AppConfigUtil.getAppConfigModel(this.context, pkgName);
            if (appConfigModel == null) return "";
            HashMap<String ,String> map = (HashMap) appConfigModel.getExtParamMap();
            if (map == null) return "";
            String value = map.get("uemContainerConfig");
            NsLog.d(tag, "==value==:" + value);
            String extParams ="";
            if (!TextUtils.isEmpty(value)) {
                // The merge works on raw text rather than parsed JSON and finds the extParams
                // array by this literal marker, so it depends on the exact spacing of both
                // configs.
                String mExtFlag = "\"extParams\":[";
                //推送下来的配置
                int index = appConfig.indexOf(mExtFlag);
                if (index != -1) {
                    // Takes everything after the marker except the last two characters, expecting
                    // the pushed text to end with the array's closing bracket and the object's
                    // closing brace; for ..."extParams":[A,B]} this yields A,B. Without the
                    // marker, extParams stays empty.
                    extParams = appConfig.substring(index+mExtFlag.length(), appConfig.length() - 2);
                    NsLog.d(tag, "==container extParams==:" + extParams);
                }
                JSONObject object = new JSONObject(value);
                // From here pkgName names the wrapper, so the stored-config read and the save
                // below both target the wrapper package, not the pushed app.
                pkgName = object.getString("pkgName");
                NsLog.d(tag, "==wrapPkgName==:" + pkgName);
                //现有的配置
                String oriConfig = AppConfigUtil.getAppConfigJson(this.context, pkgName);
                NsLog.d(tag, "==oriParams==:" + oriConfig);
                String oriBefore = "";
                String oriEnd = "";
                String oriAfter = "";
                // If the stored config has no extParams, it is saved back unchanged.
                int oriIndex = oriConfig.indexOf(mExtFlag);
                if (oriIndex != -1) {
                    oriBefore = oriConfig.substring(0, oriIndex+mExtFlag.length());
                    NsLog.d(tag, "==ori before==:" + oriBefore);
                    oriAfter = oriConfig.substring(oriIndex+mExtFlag.length());
                    oriEnd = oriAfter;
                    // When the wrapper's existing extParams already mention uemContainerConfig,
                    // text up to and including the first "}," is dropped as that entry. If there
                    // is no "}," then indexOf gives -1 and substring(1) drops just one character.
                    if (oriAfter.contains("uemContainerConfig")){
                        int oriEndIndex  = oriAfter.indexOf("},");
                        oriEnd = oriAfter.substring(oriEndIndex+2);
                    }
                    NsLog.d(tag, "==ori after=11=:" + oriEnd);
                    // Pushed entries go first, followed by the wrapper's remaining entries.
                    oriAfter = extParams + "," + oriEnd;
                    NsLog.d(tag, "==ori after==22==:" + oriAfter);
                }
                String params = oriIndex != -1 ? oriBefore + oriAfter : oriConfig;

                //value 改成最终合并的配置
                AppConfigUtil.saveAppConfig(this.context,appId,pkgName,params);
            }
            NsLog.d(tag, "==wrapPkgName==:" + pkgName);
            return pkgName;
        } catch (Exception e) {
            NsLog.e(tag, "handleWrappingConfig==exception:" + e);
            return "";
        }
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "更新应用配置 cmd=33");
        String appConfigList = pushModel.getAppConfigList();
        try {
            // A list that is not a JSON array throws JSONException here, so nothing is applied.
            JSONArray array = new JSONArray(appConfigList);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String appId = jsonObject.getString("appId");
                String pkgName = jsonObject.getString("pkgName");
                NsLog.d(tag, "保存配置：" + jsonObject.toString());
                String appConf = jsonObject.getString("appConf");
                String className = jsonObject.getString("class");
                // Stays -1 when domainType is absent or null.
                int adminPrivilege = -1;
                if (!jsonObject.isNull("domainType")) {
                    adminPrivilege = jsonObject.getInt("domainType");
                }
                // An absent preventUninstall leaves the current restriction as it is; 1 adds the
                // package to the disallow list and any other value removes it.
                if (!jsonObject.isNull("preventUninstall")) {
                    final int uninstall = jsonObject.getInt("preventUninstall");
                    if (uninstall == 1) {
                        HuaWeiPolicyManager.getInstance(this.context).addDisallowUninstallApp(pkgName);
                    } else {
                        HuaWeiPolicyManager.getInstance(this.context).removeDisallowUninstallApp(pkgName);
                    }
                }
                // 检测sso配置是否有变化
                AppConfigModel oldAppConfigModel = AppConfigUtil.getAppConfigModel(this.context, pkgName);
                AppConfigModel appConfigModelNew = AppConfigUtil.dealAppConfigJson(appId, pkgName, appConf);
                // Both keys are required: a missing one throws JSONException, which ends the loop
                // before this entry's config is saved.
                int isUemContainer = jsonObject.getInt("isUemContainer");
                int showIconOnSysDesktop = jsonObject.getInt("showIconOnSysDesktop");
                //保存 AppConfigModel
                AppConfigUtil.saveAppConfig(this.context, appId, pkgName, appConf);

                // Runs after the save above, so it reads the config just pushed for pkgName when
                // looking for a wrapper.
                String finallyPkgName = handleWrappingConfig(appConf, appId, pkgName);

                // An empty class gives type -1; a non-numeric one throws NumberFormatException,
                // which this method does not catch.
                int appType = TextUtils.isEmpty(className) ? -1 : Integer.parseInt(className);
                // 管理员配置
                LocalAppManager adminDAO = LocalAppManager
                        .getInstance(this.context);
                adminDAO.saveOrUpdate(pkgName, appType, adminPrivilege);
                // The manager is closed after this entry's single write and fetched again for the
                // next entry.
                adminDAO.close();


                // 标记是否请求卸载该应用
                if (!TextUtils.isEmpty(pkgName)) {
                    // delapp is required as well; only 1 marks the app for removal.
                    PushSettings.setDelApp(pkgName, jsonObject.getInt("delapp") == 1);
                    // Permissions are applied only when the app is installed (version code above
                    // 0) and its config is non-empty.
                    if (AppUtil.getInstalledAppVersionCode(context, pkgName) > 0 && !TextUtils.isEmpty(appConf)) {
                        AppConfigUtil.applyAppPermission(this.context, pkgName);
                    }
                }
                try {
                    // A first config sends both the app-config and SSO-config broadcasts. A later
                    // one sends the SSO broadcast only when ssoConfigChanged reports a difference,
                    // and sends nothing when no new model could be built.
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state receive the
                    // intent.
                    if (oldAppConfigModel == null) {
                        Intent appConfigIntent = new Intent("com.nq.enterprise.sdk.appconfigupdate." + pkgName);
                        this.context.sendBroadcast(appConfigIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
                        Intent ssoConfigIntent = new Intent("com.nq.enterprise.sdk.ssoconfigupdate." + pkgName);
                        this.context.sendBroadcast(ssoConfigIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
                        /* 容器刷新 */
                        SandBoxUtil.initSandboxAppsConfig(this.context.getApplicationContext(),finallyPkgName);
                    } else {
                        if (appConfigModelNew != null) {
                            if (oldAppConfigModel.ssoConfigChanged(appConfigModelNew)) {
                                Intent ssoConfigIntent = new Intent("com.nq.enterprise.sdk.ssoconfigupdate." + pkgName);
                                this.context.sendBroadcast(ssoConfigIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
                            }
                            Intent appConfigIntent = new Intent("com.nq.enterprise.sdk.appconfigupdate." + pkgName);
                            this.context.sendBroadcast(appConfigIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
                            /* 容器刷新 */
                            SandBoxUtil.initSandboxAppsConfig(this.context.getApplicationContext(),finallyPkgName);

                        }
                    }
                } catch (Exception e) {
                    NsLog.e(tag, "exception:" + e);
                }
                // The launcher package also gets its background refreshed after its config is
                // stored.
                if ("com.nq.safelauncher".equals(pkgName)) {
                    AppConfigUtil.updateSafeLauncherBg(this.context);
                }
            }
            // Set only after every entry has been processed without a JSONException.
            resultCode = 1;
        } catch (JSONException e) {
            NsLog.e(tag, "exception:" + e);
        }
        return resultCode;
    }

}
