/*
 * Makes DevicePolicyManager calls through the admin component supplied by DeviceOwnerManagerImpl:
 * it enables a system app, names and enables the work profile, and suspends or hides a stored
 * package list. The compliance entry point acts only for the international industry build when the
 * app is profile owner, and then hands off to the hide-or-restore routine. That routine keeps the
 * affected packages as one comma-separated preference string, so a later call with the opposite
 * flag knows which packages to undo. Each path returns early when no DevicePolicyManager is
 * available.
 */
package com.obvivex.emmsdk.manager.international;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 国际的管理类
 */
public class InternationalManager {

    private static final String TAG = "InternationalManager";
    /**
     * Preference key for the comma-separated packages last suspended or hidden; an empty value
     * means nothing is waiting to be restored.
     */
    private static final String KEY_DISABLED_APP = "key_disabled_app";

    private static InternationalManager instance;
    private Context context;
    private final DeviceOwnerManagerImpl adminHelper;

    /**
     * Captures EmmSdk.appContext as it stands when the singleton is first built.
     */
    private InternationalManager() {
        this.context = EmmSdk.appContext;
        adminHelper = DeviceOwnerManagerImpl.getInstance();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static InternationalManager getInstance() {
        if (instance == null) {
            synchronized (InternationalManager.class) {
                if (instance == null) {
                    instance = new InternationalManager();
                }
            }
        }
        return instance;
    }

    public void enableSystemApp(String pkgName) {
        NsLog.d(TAG, "====enableSystemApp====pkgName: " + pkgName);
        // Any exception, including one thrown by the policy call, is logged and swallowed, so the
        // caller gets no signal of failure.
        try {
            DevicePolicyManager dpm = adminHelper.getDevicePolicyManager(context);
            if (null == dpm) {
                return;
            }
            ComponentName comp = adminHelper.getAdminComponent(context);

            dpm.enableSystemApp(comp, pkgName);
        } catch (Exception e) {
            NsLog.e(TAG, "====enableSystemApp exception: " + e);
        }
    }

    // 仅在国际版且为 Profile Owner 时隐藏或恢复应用
    public void executeComplianceEnforcement(boolean showCarePortal) {
        NsLog.d(TAG, "====executeComplianceEnforcement=====disable: " + showCarePortal);
        if (!EmmInternal.isInternationalIndustry()) {
            return;
        }

        boolean isProfileOwnerApp = adminHelper.isProfileOwnerApp(context);
        if (isProfileOwnerApp) {
            // Goes through getInstance(), which returns this same singleton once it exists.
            getInstance().hideOrDisableProfile(showCarePortal);
        }
    }

    /**
     * 激活工作模式,设置模式名称
     */
    public void activateWorkProfile() {
        try {
            DevicePolicyManager dpm = adminHelper.getDevicePolicyManager(context);
            if (null == dpm) {
                return;
            }
            ComponentName comp = adminHelper.getAdminComponent(context);
            // Names the profile after the app-name string resource, then enables it; a failure in
            // either step is only logged.
            String companyName = context.getString(R.string.nq_app_name);
            dpm.setProfileName(comp, companyName);
            dpm.setProfileEnabled(comp);
        } catch (Exception e) {
            NsLog.e(TAG, "====activateWorkProfile exception: " + e);
        }
        NsLog.d(TAG, "====activateWorkProfile over====");
    }

    private void hideOrDisableProfile(boolean disable) {
        NsLog.d(TAG, "====hideOrDisableProfile===disable: " + disable);

        DevicePolicyManager dpm = adminHelper.getDevicePolicyManager(context);
        if (null == dpm) {
            return;
        }

        //需要禁用的应用名单
        List<String> disabledAppList = new ArrayList<String>();

        ComponentName comp = adminHelper.getAdminComponent(context);

        // The stored string decides what happens. Non-empty with disable true, or empty with
        // disable false, returns with no change. Non-empty with disable false clears the key and
        // restores those packages. Empty with disable true saves a new list and applies it.
        String disabledApp = SharedPreferenceUtil.getInstance().getString(KEY_DISABLED_APP);
        NsLog.d(TAG, "====hideOrDisableProfile===disabledApp: " + disabledApp);
        if (!TextUtils.isEmpty(disabledApp)) {
            if (disable) {
                // 保存的应用不为空，且需要禁用，则不进行保存
                return;
            }
            // The key is cleared before the restore is applied, so a repeated restore call finds
            // it empty and returns early.
            SharedPreferenceUtil.getInstance().putString(KEY_DISABLED_APP, "");
            String[] appArr = disabledApp.split(",");
            // Example: the stored value "a,b" gives the list [a, b]. Arrays.asList returns a
            // fixed-size view backed by the split array.
            disabledAppList = Arrays.asList(appArr);
        } else {
            if (!disable) {
                // 保存的应用为空，且不需要禁用，则不进行保存
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Joins the entries with commas and no trailing separator, so [a, b] becomes "a,b".
            for (int i = 0; i < disabledAppList.size(); i++) {
                if (i == disabledAppList.size() - 1) {
                    sb.append(disabledAppList.get(i));
                } else {
                    sb.append(disabledAppList.get(i) + ",");
                }
            }
            NsLog.d(TAG, "====hideOrDisableProfile===save sp:  " + sb.toString());
            SharedPreferenceUtil.getInstance().putString(KEY_DISABLED_APP, sb.toString());
        }

        NsLog.d(TAG, "====hideOrDisableProfile===disabledAppList size: " + disabledAppList.size());

        // On API 24 and up, all listed packages are suspended or unsuspended in one call using the
        // disable flag. On API 21 to 23 they are hidden or unhidden one at a time. Below 21
        // nothing is applied, although the preference has already changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            String[] disabledArr = disabledAppList.toArray(new String[disabledAppList.size()]);
            dpm.setPackagesSuspended(comp, disabledArr, disable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            for (String app : disabledAppList) {
                dpm.setApplicationHidden(comp, app, disable);
            }
        }

    }
}
