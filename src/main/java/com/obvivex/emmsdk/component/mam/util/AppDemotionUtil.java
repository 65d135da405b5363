/*
 * Decides whether an installed app should be demoted, using two per-package counters kept in
 * shared preferences, and opens a prompt for each app that allows demotion. checkAllApps asks the
 * AppManager for the installed list asynchronously. On success it tests each app with
 * needsDemotion. For each app that qualifies, it opens the demotion UI with a DemotionAuthListener
 * bound to that app's id.
 */
package com.obvivex.emmsdk.component.mam.util;

import com.obvivex.emmsdk.api.AppManager;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.api.model.AppBasic;
import com.obvivex.emmsdk.base.spInfo.CrashCycleInfo;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkState;

import java.util.List;

public class AppDemotionUtil {
    private static SharedPreferenceUtil prefUtil = SharedPreferenceUtil.getInstance();
    
    static {
        // reads SdkState so it is loaded before the preferences are initialized
        int state = SdkState.state;
        // Runs once, when the class is first used, so every later counter read goes through
        // preferences bound to the application context.
        prefUtil.init(EmmSdk.appContext);
    }
    
    /**
     * Starts false and flips on each successful list load, so the first success only sets the flag
     * and returns. The check itself runs on every second success.
     */
    private static boolean skipNextCheck;
    
    /**
     * Either limit alone is enough. With a startup-failure limit of 3, a stored count of 3 returns
     * true whatever the crash count is. The crash counter is read only when the first test fails.
     */
    public static boolean needsDemotion(String packageName) {
        int startFailCount = getStartupFailedCount(packageName);
        if (startFailCount >= CrashCycleInfo.getUnableStartCount()) {
            return true;
        }
        
        int crashCount = getCrashCountInCycle(packageName);
        if (crashCount >= CrashCycleInfo.getCrashCycleCount()) {
            return true;
        }
        
        return false;
    }
    
    public static void checkAllApps() {
        AppManager appManager = EmmSDK.getAppManager();
        appManager.getInstalledAppList(new AppManager.LoadAppListListener() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                NsLog.d(
                        "AppDemotionUtil",
                        "checkAllApp, getInstalledAppList failed!");
            }
            
            @Override
            public void onSuccess(List<AppBasic> appList) {
            
                if (!skipNextCheck) {
                    skipNextCheck = true;
                    return;
                }
                skipNextCheck = false;
                for (AppBasic appInfo : appList) {
                    NsLog.d("AppDemotionUtil", "app:" + appInfo.PackageName
                            + ", allowDemotion:" + appInfo.allowDemotion
                            + ", needDemoted:" + needsDemotion(appInfo.PackageName)
                            + ", startupFailedCount:" + getStartupFailedCount(appInfo.PackageName)
                            + ", crashCountInCycle:" + getCrashCountInCycle(appInfo.PackageName));
    
                    // Only apps marked as allowing demotion are prompted. needsDemotion is read
                    // again here after the log line, and both reads use the same stored counters.
                    if (appInfo.allowDemotion &&
                            needsDemotion(appInfo.PackageName)) {
                        int appId = appInfo.Id;
                        UiManager.openAppDemotionUI(appInfo.Name,
                                new DemotionAuthListener(appId));
                    }
                }
            }
        });
    }
    
    /**
     * Keys are the package name plus a fixed suffix, so each app keeps its own counter.
     */
    static int getCrashCountInCycle(String packageName) {
        return prefUtil.getInt(packageName + "_key_app_crash_count_in_cycle");
    }
    
    static int getStartupFailedCount(String packageName) {
        return prefUtil.getInt(packageName + "_key_app_startup_failed_count");
    }
}
