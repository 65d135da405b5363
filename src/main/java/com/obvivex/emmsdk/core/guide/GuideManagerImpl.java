/*
 * Guides the device user through granting what this SDK checks for (default launcher, usage
 * access, notification listener access, vendor keep-alive permissions) and reports whether each is
 * granted. The is… methods query live system state. The open…/set… methods launch settings screens
 * and set in-memory flags, so isAllGuideComplete counts a screen the user was already sent to as
 * done. A full pass is cached for the calendar day as a yyyy-MM-dd string under guide_date_flag in
 * PreferenceStore; on a later day the flags are cleared and the live checks run again.
 * openKeepAlivePermissions walks through staged vendor screens, recursing past stages it cannot
 * open, with setPermissionFlag bounding the walk.
 */
package com.obvivex.emmsdk.core.guide;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvivex.emm.support.util.CommonUtils;
import taurus.PreferenceStore;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.GuideManager;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import taurus.Reflector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * One instance is shared through getInstance; the session flags below are plain fields, so they
 * last only as long as that instance and are not written to storage.
 */
@SuppressWarnings("deprecation")
public class GuideManagerImpl implements GuideManager {
    /**
     * Context from the first successful getInstance call; used for system services, package
     * queries and starting settings screens.
     */
    private Context context;
    private static GuideManagerImpl instance = null;
    /**
     * Call counter for the first brand branch of setDefaultLauncher, whose parity picks the
     * screen: the first call makes it 1 (odd) and opens the desktop-rights screen, the second
     * makes it 2 (even) and tries the default-app screen. It is static, so it is never reset by
     * isAllGuideComplete.
     */
    private static int vivoSettingsToggle = 0;

    /**
     * Manufacturers for which isEmmDefaultLauncher reports true, unless the model is also in
     * launcherIgnorePhones.
     */
    private static HashSet<String> launcherIgnoreBrands;
    /**
     * Models that lose the manufacturer exemption above and go on through the rest of
     * isEmmDefaultLauncher.
     */
    private static HashSet<String> launcherIgnorePhones;
    /**
     * Models for which isEmmDefaultLauncher reports true whatever the manufacturer; matched
     * exactly and case-sensitively against Build.MODEL.
     */
    private static HashSet<String> launcherIgnoreModes;

    private boolean accessibilityOpened = false;
    /**
     * Set when openUsageStatPermission sends the user to settings; lets isAllGuideComplete and
     * isUsageStatOpen(true) count usage access as done while the live check still fails.
     */
    private boolean usageStatOpened = false;
    /**
     * Set by setDefaultLauncher; makes the launcher step count as done in isAllGuideComplete and
     * isEmmDefaultLauncher(true), even if no screen actually opened.
     */
    private boolean defaultLauncherSet = false;
    /**
     * Set by openNotificationPermission; makes notification access count as done in
     * isAllGuideComplete and isNotificationAccessOpen(true).
     */
    private boolean notificationAccessOpened = false;

    /**
     * Holds the guide_date_flag day string that isAllGuideComplete reads, clears and writes.
     */
    private final PreferenceStore storage;

    /**
     * Number of keep-alive stages attempted. openKeepAlivePermissions returns at once when it is
     * above 4, so at most five stage attempts (including recursive ones) happen until
     * isAllGuideComplete resets it on a new day.
     */
    private int setPermissionFlag = 0;



    static {
        // These sets are filled once at class load and are only read by isEmmDefaultLauncher.
        launcherIgnoreBrands = new HashSet<String>();
        launcherIgnoreBrands.add("OPPO");
        launcherIgnorePhones = new HashSet<String>();
        launcherIgnorePhones.add("OPPO R9m");
        launcherIgnorePhones.add("OPPO A37m");
        launcherIgnoreModes = new HashSet<String>();
        launcherIgnoreModes.add("Lenovo A7600-m");
        launcherIgnoreModes.add("PRO 7-H");
        launcherIgnoreModes.add("M6 Note");
        launcherIgnoreModes.add("vivo Y75A");
        launcherIgnoreModes.add("SNE-AL00");
        launcherIgnoreModes.add("JSN-AL00");
        launcherIgnoreModes.add("RVL-AL09");
        launcherIgnoreModes.add("BLA-AL00");
        launcherIgnoreModes.add("vivo X20A");
        launcherIgnoreModes.add("V1818A");
        launcherIgnoreModes.add("SM-G9300");
        launcherIgnoreModes.add("MIX 3");
    }

    /**
     * Private so instances come only from getInstance; the preference store is fetched once here.
     */
    private GuideManagerImpl(Context context) {
        this.context = context;
        storage = PreferenceStore.getInstance();
    }

    /**
     * A null context throws even when an instance already exists. Creation is checked again under
     * the class lock, so concurrent first calls build one instance, and contexts passed on later
     * calls are ignored.
     */
    public static GuideManagerImpl getInstance(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null!");
        }

        if (instance == null) {
            synchronized (GuideManagerImpl.class) {
                if (instance == null) {
                    instance = new GuideManagerImpl(ctx);
                }
            }
        }
        return instance;
    }





    /**
     * 检测辅助功能是否开启
     *
     * @return ture / false
     */
    @Override
    public boolean isAccessibilityOpen() {
        NsLog.d("GuideManagerImpl", "=====isAccessibilityOpen======");
        return true;
    }

    /**
     * 检测引导是否全部完成（默认桌面、使用情况权限、通知权限），同一天内已完成则直接返回 true
     *
     * @return ture / false
     */
    @Override
    public boolean isAllGuideComplete() {
        // An empty or missing value means no completed pass is cached, and the live checks below
        // run.
        String lastDay = storage.getString("guide_date_flag");
        NsLog.d("GuideManagerImpl", "=====isAllGuideComplete====lastDay==" + lastDay);
        if (!TextUtils.isEmpty(lastDay)) {
            // Days are compared as formatted text in the default locale and time zone, so any
            // change of calendar day, in either direction, counts as "not same day".
            String curDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            if (curDay.equals(lastDay)) {
                NsLog.d("GuideManagerImpl", "=====isAllGuideComplete===same day return true===");
                // A pass cached for today short-circuits every live check, so a permission revoked
                // later that day is not noticed until the date changes.
                return true;
            } else {
                NsLog.d("GuideManagerImpl", "=====isAllGuideComplete===not same day clear temp flag===");
                //不是同一天，清除临时保存的标志位
                NsLog.d("GuideManagerImpl", "=====clearTempFlag======");
                // Clearing the session flags and the stored day forces fresh checks. Resetting
                // setPermissionFlag also lets openKeepAlivePermissions run its stages again.
                accessibilityOpened = false;
                defaultLauncherSet = false;
                notificationAccessOpened = false;
                usageStatOpened = false;
                setPermissionFlag = 0;
                storage.putString("guide_date_flag", "");
            }

        }
        NsLog.d("GuideManagerImpl", "=====isAccessibilityOpen======");
        // Each live check runs first, and the session flag is only consulted when it fails.
        // Accessibility is not part of completion.
        boolean launcherStat = isEmmDefaultLauncher() || defaultLauncherSet;
        boolean usageStatOpen = isUsageStatOpen() || usageStatOpened;
        boolean notificationAccessOpen = isNotificationAccessOpen() || notificationAccessOpened;
        boolean complete = launcherStat && usageStatOpen && notificationAccessOpen;
        // Only a full pass is stored; a partial result leaves the stored day empty, so the next
        // call checks again.
        if (complete) {
            NsLog.d("GuideManagerImpl", "=====isAllGuideComplete==save cur date===");
            String curDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            storage.putString("guide_date_flag", curDay);
        }
        return complete;
    }

    /* 是否本应用为默认桌面程序
     *
     * @return ture / false
     */
    @Override
    public boolean isEmmDefaultLauncher() {
        NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher======");
        // A device or profile owner app skips every other launcher test.
        if (EmmSDK.getDeviceOwnerManager().isDeviceOrProfileOwnerApp(context)) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===isDeviceOrProfileOwnerApp  return true===");
            return true;
        }
        // 部分品牌和型号忽略默认桌面检测
        if (launcherIgnoreBrands.contains(Build.MANUFACTURER)
                && !launcherIgnorePhones.contains(Build.MODEL)) {
            // Reached when the manufacturer string matches launcherIgnoreBrands exactly and the
            // model is not in launcherIgnorePhones.
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===sLauncherIgnorePhones  return true===");
            return true;
        }
        // Model exemption applies regardless of manufacturer.
        if (launcherIgnoreModes.contains(Build.MODEL)) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===sLauncherIgnoreModes  return true===");
            return true;
        }

        // 小米 MIUI10 及以上忽略处理
        String manufacturer = Build.MANUFACTURER;
        // Unlike the set lookups above, this manufacturer test ignores case.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("Xiaomi")) {
            int miuiVersion = 0;
            try {
                // Reads an integer system property through reflection on the hidden
                // SystemProperties class, defaulting to 0. Any failure also leaves 0, which fails
                // the test below, so the remaining checks run.
                miuiVersion = (Integer) Reflector.on("android.os.SystemProperties")
                        .call("getInt", "ro.miui.ui.version.code", 0).get();
            } catch (Exception e) {
                e.printStackTrace();
                miuiVersion = 0;
            }
            // Only values of 8 or more return here; 7, 0 or a missing property fall through.
            if (miuiVersion > 7) {
                NsLog.i("GuideManagerImpl", "=====isEmmDefaultLauncher=== version>=MIUI10 ignore, return true");
                return true;
            }
        }

        // With uninstall protection off, the check passes when the launcher package named below is
        // absent (installed version code 0 or less).
        if (!EmmSDK.getActivationManager().isForbiddenUninstall()) {
            //没开启防卸载,并且没有安装安全桌面
            if (AppUtil.getInstalledAppVersionCode(context, "com.nq.safelauncher") <= 0) {
                NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==没有开启防卸载,并且没有安装安全桌面  return true===");
                return true;
            }
        }
        // Two SDK-side states that also count as the launcher being set.
        if (EmmInternal.isEMUIDefaultDesktop()) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==isEMUIDefaultDesktop  return true===");
            return true;
        }
        if (EmmInternal.isUEMAsDefaultLauncher()) {
            // The log text repeats the previous message, but this branch is for
            // isUEMAsDefaultLauncher.
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==isEMUIDefaultDesktop  return true===");
            return true;
        }
        // Last resort: compare the package currently resolving as home with this app's package. A
        // null or empty home package yields false.
        String currentLauncher = CommonUtils.getHomePackageName(context);
        NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==cru launcher pkg===" + currentLauncher);
        if (TextUtils.isEmpty(currentLauncher)) {
            return false;
        }
        return context.getPackageName().equals(currentLauncher);
    }


    /**
     * 检测是否获取通知的权限
     *
     * @return ture / false
     */
    @Override
    public boolean isNotificationAccessOpen() {
        NsLog.d("GuideManagerImpl", "=====isNotificationAccessOpen======");
        String packageName = context.getPackageName();
        // The secure setting is a colon-separated list of flattened component names. For
        // "p.a/.SvcA:p.b/.SvcB" the split gives two entries, and the method returns true if either
        // unflattens to this package. A null or empty setting, or only unparseable entries, yields
        // false.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {

            String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检测应用是否获取使用情况的权限
     *
     * @return ture / false
     */
    @Override
    public boolean isUsageStatOpen() {
        NsLog.d("GuideManagerImpl", "=====isUsageStatOpen======");
        String model = Build.MODEL;

        // These models are reported as granted without any system query.
        if ("Redmi Note 4X".equals(model) || "Lenovo A7600-m".equals(model) || "M6 Note".equals(model) || "A-10F-FOX".equals(model)
                || "MHA-AL00".equals(model)) {
            return true;
        }
        boolean isOpenForKitkat = true;
        boolean isOpenForLollipop = true;

        boolean hasPermission = false;
        // 检测对应模式的ap noThrow结构参数是否有权限
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        // The app-op mode is read only above KITKAT. At KITKAT or below, mode stays 0, which
        // equals AppOpsManager.MODE_ALLOWED, so the first half counts as granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    context.getPackageName());
        }
        hasPermission = (mode == AppOpsManager.MODE_ALLOWED);

        isOpenForKitkat = hasPermission;


        //若不能检测到合理值,则认为已经授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    long time = System.currentTimeMillis();
                    // Asks for stats from time 0 to now. A null or empty list is taken to mean
                    // access is not really granted, even when the app-op says allowed.
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);

                    if (stats == null || stats.isEmpty()) {
                        isOpenForLollipop = false;
                    }
                }
            } catch (Throwable e) {
                NsLog.e("GuideUtil", "usageStatOpen: e =" + e);
            }
        }

        NsLog.d("GuideManagerImpl", "hasPermission  :" + isOpenForKitkat + "   usageStatIsOpen  :" + isOpenForLollipop);
        // Both halves must pass; for example, app-op allowed but an empty stats list gives false.
        return isOpenForKitkat && isOpenForLollipop;
    }


    /**
     * 引导打开辅助功能
     */
    @Override
    public void openAccessibility() {
        NsLog.d("GuideManagerImpl", "=====openAccessibility======");
        // The flag is set before launching, so it stays set even if starting the settings screen
        // throws.
        accessibilityOpened = true;
        try {
            Intent intent = CommonUtils.newTaskIntent();
            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "=====openAccessibility======exception===" + e);
        }
    }


    @Override
    public void openKeepAlivePermissions() {
        NsLog.d("GuideManagerImpl", "=====openKeepAlivePermissions======");
        NsLog.d("GuideManagerImpl", "=====isAccessibilityOpen======");
        // Runs only while uninstall protection is on, and stops once five stage attempts have been
        // counted in setPermissionFlag.
        if (!EmmSDK.getActivationManager().isForbiddenUninstall() || setPermissionFlag>4) {
            return;
        }
        int model = DeviceUtil.DEFAULT_CODE;
        String brand = Build.BRAND;
        String curModel = Build.MODEL;
        NsLog.d("GuideManagerImpl", "当前手机品牌为：" + brand + "   型号为：" + curModel + "    mSetPermissionFlag : " + setPermissionFlag);

        // Stage order: until auto-start is recorded as on (or on the one model excluded here), the
        // auto-start stage in the final else runs. After that, associated startup, then power
        // management, then app trust are tried, each only while its EmmInternal flag is off.
        if (EmmInternal.isAutoStartPermissionOn() && !curModel.equalsIgnoreCase("PRO 6 Plus")) { //检查自启动
            if (!EmmInternal.isAssociatedStartupPermissionOn()) {
                // 检查关联启动
                NsLog.d("GuideManagerImpl", "=====jump2AssociatedStartupInterface=====");
                // Counted before any screen opens, so failed attempts also use up the five-attempt
                // budget.
                setPermissionFlag++;
                ComponentName componentName = null;
                boolean handled = true;
                //尝试判断页面是否存在
                try {
                    Intent intentDemo = CommonUtils.newTaskIntent();
                    // A screen exists only for the listed brand and models, or when DeviceUtil
                    // reports its later-OS condition; everything else ends as not handled.
                    if("oppo".equalsIgnoreCase(brand) && ("OPPO R11s".equalsIgnoreCase(curModel) || "OPPO R11".equalsIgnoreCase(curModel) || "PACM00".equalsIgnoreCase(curModel) || DeviceUtil.isOppoNougatOrLater())){
                        componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                    }
                    if(componentName != null){
                        intentDemo.setComponent(componentName);
                        context.startActivity(intentDemo);
                    }else{
                        handled = false;
                    }
                }catch (Exception e){
                    NsLog.e("GuideManagerImpl", "jump2AssociatedStartupInterface Exception: " + e);
                    handled = false;
                }
                // When no screen was shown, the stage is recorded as on and the method recurses
                // straight into the next stage. Marking it on is what keeps the recursion from
                // choosing this stage again.
                if(!handled){
                    EmmInternal.setAssociatedStartupPermissionOn();
                    openKeepAlivePermissions();
                }
            } else if (!EmmInternal.isPowerManagerPermissionOn()
                    && (!"huawei".equalsIgnoreCase(brand)
                    || "ALE-UL00".equalsIgnoreCase(curModel) || "HUAWEI M2-A01W".equalsIgnoreCase(curModel) || "HUAWEI TAG-TL00".equalsIgnoreCase(curModel))    //华为指定型号推荐电池保护
                    && !"honor".equalsIgnoreCase(brand)) {
                // 检查省电/电池优化
                NsLog.d("GuideManagerImpl", "=====jump2PowerManagerInterface======");
                // Power stage: runs while its flag is off, for any brand except the two excluded
                // ones. Three listed models of the first excluded brand are allowed back in.
                setPermissionFlag++;
                ComponentName componentName = null;
                boolean handled = true;
                try {
                    Intent intentDemo = CommonUtils.newTaskIntent();
                    // Picks a vendor battery screen by brand or model. Three models of one brand
                    // are excluded from its branch, and with no component the stage ends as not
                    // handled.
                    if ("xiaomi".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.miui.powerkeeper/.ui.HiddenAppsContainerManagementActivity");
                    } else if ("HUAWEI M2-A01W".equalsIgnoreCase(curModel) || "ALE-UL00".equalsIgnoreCase(curModel) || "HUAWEI TAG-TL00".equalsIgnoreCase(curModel)) {
                        // 这些华为型号跳转到电池保护界面
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity");
                    } else if ("samsung".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.battery.BatteryActivity");
                    } else if ("vivo".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
                    } else if ("oppo".equalsIgnoreCase(brand) && !"PBAM00".equals(curModel) && !"PBBM00".equals(curModel) && !"PAFM00".equals(curModel)) {
                        componentName = ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
                    } else if ("zte".equalsIgnoreCase(brand) && "ZTE BA910".equalsIgnoreCase(curModel)) {
                        componentName = ComponentName.unflattenFromString("com.android.settings/.Settings");
                    } else {
                        handled = false;
                    }
                    if (componentName != null) {
                        intentDemo.setComponent(componentName);
                        context.startActivity(intentDemo);
                    } else {
                        handled = false;
                    }
                } catch (Exception e) {
                    NsLog.e("GuideManagerImpl", "jump2PowerManagerInterface  Exception: " + e);
                    handled = false;
                }
                // Same pattern as above: record the stage as on and move to the next one.
                if (!handled) {
                    EmmInternal.setPowerManagerPermissionOn();
                    openKeepAlivePermissions();
                }
            } else if (!EmmInternal.isAppTrustPermissionOn()
                    && (!"vivo".equalsIgnoreCase(brand)
                    || "vivo Y55".equalsIgnoreCase(curModel)
                    || "vivo Y67A".equalsIgnoreCase(curModel)
                    || "vivo Y67".equalsIgnoreCase(curModel))
                    && !"DUA-AL00".equalsIgnoreCase(curModel)
                    && !"xiaomi".equalsIgnoreCase(brand)
                    && !"samsung".equalsIgnoreCase(brand)
                    && !"MHA-AL00".equals(curModel)) {
                // 检查应用信任
                NsLog.d("GuideManagerImpl", "=====jump2AppTrustInterface======");
                // App-trust stage: skipped for several brands and models. For one brand it runs
                // only on the three listed models.
                setPermissionFlag++;
                ComponentName componentName = null;
                boolean handled = true;
                // 跳转异常时不记录应用信任已开启
                boolean failedWithException = false;
                try {
                    Intent intentDemo = CommonUtils.newTaskIntent();
                    if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
                    } else if ("oppo".equalsIgnoreCase(brand) && !"OPPO A57".equals(curModel) || "vivo X7".equalsIgnoreCase(curModel)) {
                        componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.permission.PermissionManagerActivity");
                    } else if ("vivo Y67".equalsIgnoreCase(curModel) || "vivo Y67A".equalsIgnoreCase(curModel) || "vivo Y55".equalsIgnoreCase(curModel)) { //vivo前三款手机要跳转到com.iqoo.secure/.MainActivity
                        componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                    }
                    if (componentName != null) {
                        intentDemo.setComponent(componentName);
                        context.startActivity(intentDemo);
                    } else {
                        handled = false;
                    }
                } catch (Exception e) {
                    NsLog.e("GuideManagerImpl", "jump2AppTrustInterface  Exception: " + e);
                    handled = false;
                    // Only a launch failure marks this, so the stage is not recorded as on.
                    failedWithException = true;
                }
                if (!handled) {
                    // After an exception the flag stays off, so the recursive call re-enters this
                    // same stage and increments setPermissionFlag each time. Starting from 1, it
                    // retries until the count reaches 5, and then the entry check returns.
                    if (!failedWithException) {
                        EmmInternal.setAppTrustPermissionOn();
                    }
                    openKeepAlivePermissions();
                }
            }
        } else {
            // 检查自启动
            NsLog.d("GuideManagerImpl", "=====jump2AutoStartInterface======");
            // Auto-start stage; counted like the others even when it is resolved without a screen.
            setPermissionFlag++;
            ComponentName componentName = null;
            boolean handled = true;
            // Region devices, and owner apps on the two listed brands, are recorded as auto-start
            // on without a screen, and the next stage follows at once.
            if (EmmInternal.isRegionDevice(context)) {
                // 区域设备直接视为自启动已开启
                EmmInternal.setAutoStartPermissionOn();
                openKeepAlivePermissions();
            } else if (("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) && DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                EmmInternal.setAutoStartPermissionOn();
                openKeepAlivePermissions();
            } else {
                try {
                    Intent intentDemo = CommonUtils.newTaskIntent();
                    if ("xiaomi".equalsIgnoreCase(brand)) {
                        componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    } else if ("samsung".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
                        intentDemo.setComponent(componentName);
                        // hasQueryResults tests whether the first component resolves; if not, the
                        // alternative is used without a further check.
                        if (!CommonUtils.hasQueryResults(context, intentDemo)) {
                            componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
                        }
                    } else if ("huawei".equalsIgnoreCase(brand)) {
                        componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                        intentDemo.setComponent(componentName);
                        // Three-level fallback: the first two components are checked before moving
                        // on, and the third is used unchecked.
                        if (!CommonUtils.hasQueryResults(context, intentDemo)) {
                            componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity");
                            intentDemo.setComponent(componentName);
                        }
                        if (!CommonUtils.hasQueryResults(context, intentDemo)) {
                            componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                        }
                    } else if ("honor".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    } else if ("vivo".equalsIgnoreCase(brand)) {
                        if ("vivo Y55".equalsIgnoreCase(curModel) || "vivo Y67".equalsIgnoreCase(curModel) || "vivo Y67A".equalsIgnoreCase(curModel)
                                || "vivo X7Plus".equalsIgnoreCase(curModel)) {
                            // For these models the SDK's default-launcher flag is also set before
                            // the vendor main screen opens.
                            EmmInternal.setDefaultLauncherFlag(true);
                            componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                        } else if ("vivo X9".equalsIgnoreCase(curModel) || "vivo Y75A".equalsIgnoreCase(curModel) || "vivo Y79A".equalsIgnoreCase(curModel)
                                || "vivo X9S".equalsIgnoreCase(curModel) || "vivo X20A".equalsIgnoreCase(curModel) || "vivo X20".equalsIgnoreCase(curModel)) {
                            componentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity");
                        } else {
                            componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                        }
                    } else if ("oppo".equalsIgnoreCase(brand)) {
                        if ("OPPO R11s".equalsIgnoreCase(curModel) || "OPPO R11".equalsIgnoreCase(curModel) || "PACM00".equalsIgnoreCase(curModel) || DeviceUtil.isOppoNougatOrLater()) {
                            componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                        } else {
                            componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                        }
                    } else if ("zte".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.zte.powersavemode/.appspowersave.PowerSaveManager");
                        intentDemo.setComponent(componentName);
                        if (!CommonUtils.hasQueryResults(context, intentDemo)) { // zte 有分支，所以需要判断一下
                            componentName = ComponentName.unflattenFromString("com.zte.smartpower/.SelfStartActivity");
                        }
                    } else if ("meizu".equalsIgnoreCase(brand) && ("MX6".equalsIgnoreCase(curModel) || "PRO 7-H".equalsIgnoreCase(curModel) || "M6 Note".equalsIgnoreCase(curModel))) {
                        componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
                    } else if ("ZUK".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.zui.safecenter/com.lenovo.safecenter.MainTab.LeSafeMainActivity");
                    } else if ("motorola".equalsIgnoreCase(brand)) {
                        componentName = ComponentName.unflattenFromString("com.lenovo.security/.purebackground.PureBackgroundActivity");
                    } else {
                        // Brands without a known screen fall to not handled, so auto-start is
                        // recorded as on and the other stages follow.
                        handled = false;
                    }
                    if (componentName != null) {
                        intentDemo.setComponent(componentName);
                        context.startActivity(intentDemo);
                    } else {
                        handled = false;
                    }
                } catch (Exception e) {
                    NsLog.e("GuideManagerImpl", "jump2AutoStartInterface  Exception: " + e);
                    handled = false;
                }
                if (!handled) {
                    EmmInternal.setAutoStartPermissionOn();
                    openKeepAlivePermissions();
                }
            }
        }
    }


    /**
     * 引导打开通知权限
     */
    @Override
    public void openNotificationPermission() {
        NsLog.d("GuideManagerImpl", "=====openNotificationPermission======");
        // The flag is set before launching, so isAllGuideComplete counts this step once the user
        // has been sent here.
        notificationAccessOpened = true;
        Intent intent = CommonUtils.newTaskIntent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(intent);
    }

    /**
     * 引导打开使用情况权限
     */
    @Override
    public void openUsageStatPermission() {
        NsLog.d("GuideManagerImpl", "=====openUsageStatPermission======");
        usageStatOpened = true;
        try {
            Intent intent = CommonUtils.newTaskIntent();
            intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // Falls back to the general security settings when nothing handles the usage-access
            // action.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "=====openUsageStatPermission======exception===" + e);
        }
    }

    @Override
    public void requestBackgroundPopupsPermission() {
        // Only one manufacturer, matched without case, is handled; all others return without
        // recording a status.
        if (!Build.MANUFACTURER.equalsIgnoreCase("vivo")) return;
        try {
            int sdkDefault = SdkConfig.defaultValue;
            // A zero or missing system setting means the feature is off, so the permission is
            // recorded as granted and nothing opens.
            boolean isFeatureOpen = Settings.System.getInt(EmmSdk.appContext.getContentResolver(), "enable_bg_activity_feature", 0) > 0;
            if (!isFeatureOpen) {
                // 未开启后台弹窗权限开关，设为已授权
                EmmInternal.seVivoPermissionStatus(true);
                return;
            }
            int currentstate = 0;
            String authName = "start_bg_activity";
            // Queries the vendor permission provider for this package's row. currentstate comes
            // from the first row, and no row leaves it 0, which is treated as granted.
            Uri mInsertUri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + authName);

            String[] selectionArgs1 = new String[1];
            selectionArgs1[0] = EmmSdk.appContext.getPackageName();
            Cursor c = EmmSdk.appContext.getContentResolver().query(mInsertUri, null, "pkgname=?", selectionArgs1,
                    null);
            if (c.moveToNext()) {
                currentstate = c.getInt(c.getColumnIndex("currentstate"));
            }
            c.close();
            // A nonzero state records the permission as not granted, opens the vendor permission
            // screen and shows a short hint toast.
            if (currentstate != 0) {
                EmmInternal.seVivoPermissionStatus(false);
                //跳转到vivo的权限设置界面
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity"));
                EmmSdk.appContext.startActivity(intent);
                Toast.makeText(EmmSdk.appContext,
                        EmmSdk.appContext.getString(R.string.obvivex_vivo_enable_start_bg_activity), Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t) {
            // Any failure, including a provider that is missing or gives no cursor, is swallowed,
            // and the vendor status stays as it was.
            t.printStackTrace();
        }
    }


    /**
     * 引导设置默认桌面
     */
    @Override
    public void setDefaultLauncher() {
        NsLog.d("GuideManagerImpl", "=====setDefaultLauncher======");
        // Set before any screen opens, so the launcher step counts as done this session even when
        // every fallback below fails.
        defaultLauncherSet = true;
        int model = DeviceUtil.DEFAULT_CODE;
        String brand = Build.BRAND;
        if ("vivo".equalsIgnoreCase(brand)) {
            vivoSettingsToggle++;
            // Odd calls open the desktop-rights fragment and return; even calls try the
            // default-app screens, and if none resolves they fall through to the generic chain
            // below.
            if (vivoSettingsToggle % 2 == 1) {
                // 奇数次跳转到桌面使用权限设置，偶数次跳转到默认应用设置
                Intent intentDemo = CommonUtils.newTaskIntent();
                intentDemo.setClassName("com.android.settings", "com.vivo.settings.VivoSubSettings");
                intentDemo.putExtra(":settings:show_fragment", "com.vivo.settings.DesktopUsageRightsFragment");
                intentDemo.setAction("android.intent.action.MAIN");
                context.startActivity(intentDemo);
                Toast.makeText(context, context.getString(R.string.obvivex_set_default_launcher_setting), Toast.LENGTH_LONG).show();
                return;
            } else {
                try {
                    Intent intentDemo = CommonUtils.newTaskIntent();
                    String curModel = Build.MODEL;
                    ComponentName componentName;
                    boolean available;
                    // Models outside the listed four try two default-app screens in turn; the
                    // listed models use the vendor main screen.
                    if (!"vivo Y55".equalsIgnoreCase(curModel) && !"vivo Y67".equalsIgnoreCase(curModel)
                            && !"vivo Y67A".equalsIgnoreCase(curModel) && !"vivo X7Plus".equalsIgnoreCase(curModel)) {
                        componentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.DefaultAppSettingActivity");
                        intentDemo.setComponent(componentName);
                        available = CommonUtils.hasQueryResults(context, intentDemo);
                        if (!available) {
                            componentName = ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.DefaultAppSettingActivity");
                            intentDemo.setComponent(componentName);
                            available = CommonUtils.hasQueryResults(context, intentDemo);
                        }
                    } else {
                        componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                        intentDemo.setComponent(componentName);
                        available = CommonUtils.hasQueryResults(context, intentDemo);
                    }
                    // Launches only a component that resolves; otherwise execution continues to
                    // the generic settings chain.
                    if (componentName != null && available) {
                        context.startActivity(intentDemo);
                        return;
                    }
                } catch (Exception e) {
                    NsLog.e("GuideManagerImpl", "===set default launcher exception===" + e);
                }
            }
        }
        int model2 = DeviceUtil.DEFAULT_CODE;
        String model3 = Build.MODEL;
        // This model gets a fixed settings screen, opened without a resolve check.
        if ("ZTE A2017".equalsIgnoreCase(model3)) {
            Intent intentDemo = CommonUtils.newTaskIntent();
            ComponentName componentName = ComponentName.unflattenFromString("com.android.settings/.defaultapps.AppDefaultSettings");
            intentDemo.setComponent(componentName);
            context.startActivity(intentDemo);
            return;
        }

        try {
            // Tries known preferred-apps settings activities in turn; the first one that resolves
            // is started, and the method returns.
            Intent preferredListIntent = CommonUtils.newTaskIntent();
            preferredListIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
            if (CommonUtils.canResolveIntent(context, preferredListIntent)) {
                context.startActivity(preferredListIntent);
                return;
            }
            Intent preferredSettingsIntent = CommonUtils.newTaskIntent();
            preferredSettingsIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
            if (CommonUtils.canResolveIntent(context, preferredSettingsIntent)) {
                context.startActivity(preferredSettingsIntent);
                return;
            }
            Intent appsPreferredListIntent = CommonUtils.newTaskIntent();
            appsPreferredListIntent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettingsActivity");
            if (CommonUtils.canResolveIntent(context, appsPreferredListIntent)) {
                context.startActivity(appsPreferredListIntent);
                return;
            }
            // Exact, case-sensitive brand match, unlike the case-insensitive brand tests
            // elsewhere.
            if ("Xiaomi".equals(Build.BRAND)) {
                Intent xiaomiPreferredListIntent = CommonUtils.newTaskIntent();
                xiaomiPreferredListIntent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
                if (CommonUtils.canResolveIntent(context, xiaomiPreferredListIntent)) {
                    context.startActivity(xiaomiPreferredListIntent);
                    return;
                }
            }
            Intent homeSettingsIntent = CommonUtils.newTaskIntent();
            homeSettingsIntent.setAction(Settings.ACTION_HOME_SETTINGS);
            if (CommonUtils.canResolveIntent(context, homeSettingsIntent)) {
                context.startActivity(homeSettingsIntent);
                return;
            }
            // 最后兜底：弹出桌面选择界面
            Intent homeChooserIntent = CommonUtils.newTaskIntent();
            // Final fallback is the system home chooser; if it does not resolve either, no screen
            // opens and the method ends silently.
            homeChooserIntent.setAction("android.intent.action.MAIN");
            homeChooserIntent.addCategory("android.intent.category.HOME");
            homeChooserIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            if (CommonUtils.canResolveIntent(context, homeChooserIntent)) {
                context.startActivity(homeChooserIntent);
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "===22set default launcher exception===" + e);
        }
    }

    @Override
    public boolean startGuide() {
        Context context = this.context;
        try {
            // The check goes through the SDK's registered guide manager, so its date caching and
            // session flags decide whether the guide starts.
            if (!EmmSDK.getGuideManager().isAllGuideComplete()) {
                Intent intent = new Intent();
                intent.setAction("com.nq.emm.action.startGuide");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started from the application context with a new-task flag. Returns true only
                // when the guide is incomplete and the start did not throw; otherwise it returns
                // false.
                context.getApplicationContext().startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            NsLog.e("GuideUtil", "===startGuide exception===" + e);
        }
        return false;
    }
    @Override
    public boolean isNotificationAccessOpen(boolean isTmpFlag) {
        if (isTmpFlag) {
            return isNotificationAccessOpen() || notificationAccessOpened;
        }
        return isNotificationAccessOpen();
    }

    @Override
    public boolean isUsageStatOpen(boolean isTmpFlag) {
        if (isTmpFlag) {
            return isUsageStatOpen() || usageStatOpened;
        }
        return isUsageStatOpen();
    }

    @Override
    public boolean isEmmDefaultLauncher(boolean isTmpFlag) {
        if (isTmpFlag) {
            return isEmmDefaultLauncher() || defaultLauncherSet;
        }
        return isEmmDefaultLauncher();
    }

}
