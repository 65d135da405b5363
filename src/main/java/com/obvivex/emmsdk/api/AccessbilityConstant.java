/*
 * Holds only string constants, grouped as system app package names, phone brand names, model
 * strings and activity class names. Each is a public static final String with a literal value, so
 * the compiler inlines the value wherever it is referenced. There are no methods or state; callers
 * combine the groups themselves. Activity names that begin with a dot are relative to a package,
 * while the rest are fully qualified.
 */
package com.obvivex.emmsdk.api;

/**
 * Values in different groups are independent strings, so a caller must join a package constant and
 * an activity constant to name one screen.
 */
public class AccessbilityConstant {

    /********************************************************** Package Name Constants **********************************************************/
    public static final String PACKAGE_NAME_MOTO_SAFE_CENTER = "com.lenovo.security";
    /**
     * Appending ACTIVITY_NAME_HONOR_AUTOSTART to this value gives
     * "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", exactly the value of
     * ACTIVITY_NAME_HUAWEI_AUTOSTART.
     */
    public static final String PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER = "com.huawei.systemmanager";
    /**
     * Same value as PACKAGE_NAME_VIVO_PACKAGE_INSTALLER, the stock Android installer package, so a
     * check against either constant matches on both brands.
     */
    public static final String PACKAGE_NAME_HUAWEI_PACKAGE_INSTALLER = "com.android.packageinstaller";
    public static final String PACKAGE_NAME_HUAWEI_APPMARKET = "com.huawei.appmarket";
    public static final String PACKAGE_NAME_SAMSUNG_PACKAGE_INSTALLER = "com.samsung.android.packageinstaller";
    /**
     * This and the next constant differ only by the "_cn" suffix, so a single equals() check
     * covers only one of the two packages.
     */
    public static final String PACKAGE_NAME_SAMSUNG_ANDROID_SM = "com.samsung.android.sm";
    public static final String PACKAGE_NAME_SAMSUNG_ANDROID_SM_CN = "com.samsung.android.sm_cn";
    /**
     * Same string as PACKAGE_NAME_XIAOMI_SECURITY_CENTER, so the two constants behave identically
     * in any comparison.
     */
    public static final String PACKAGE_NAME_MIUI_SECURITY_CENTER = "com.miui.securitycenter";
    public static final String PACKAGE_NAME_XIAOMI_POWER_KEEPER = "com.miui.powerkeeper";
    public static final String PACKAGE_NAME_XIAOMI_CLEAN_MASTER = "com.miui.cleanmaster";
    public static final String PACKAGE_NAME_XIAOMI_SECURITY_CENTER = "com.miui.securitycenter";
    public static final String PACKAGE_NAME_MEIZU_SAFE = "com.meizu.safe";
    public static final String PACKAGE_NAME_VIVO_PERMISSION_MANAGER = "com.vivo.permissionmanager";
    public static final String PACKAGE_NAME_VIVO_BBK_LAUNCHER = "com.bbk.launcher2";
    public static final String PACKAGE_NAME_VIVO_ABE = "com.vivo.abe";
    public static final String PACKAGE_NAME_VIVO_ABEUI = "com.vivo.abeui";
    public static final String PACKAGE_NAME_VIVO_PACKAGE_INSTALLER = "com.android.packageinstaller";
    public static final String PACKAGE_NAME_VIVO_APP_STORE = "com.bbk.appstore";
    public static final String PACKAGE_NAME_VIVO_IQOO_SECURER = "com.iqoo.secure";
    public static final String PACKAGE_NAME_VIVO_POWERSAVING = "com.iqoo.powersaving";
    /**
     * A stock Android package despite the VIVO prefix in the name, so it is not limited to one
     * brand.
     */
    public static final String PACKAGE_NAME_VIVO_INCALLUI = "com.android.incallui";
    public static final String PACKAGE_NAME_GOOGLE_PACKAGE_INSTALLER = "com.google.android.packageinstaller";
    /**
     * The value is the core framework package "android", not a settings app, so it matches UI
     * owned by the framework itself.
     */
    public static final String PACKAGE_NAME_VIVO_WIFI_PLAIN_SETTINGS = "android";
    public static final String PACKAGE_NAME_OPPO_SAFE_CENTER = "com.coloros.safecenter";
    /**
     * Stock Android system UI package, shared across brands whatever the constant name says.
     */
    public static final String PACKAGE_NAME_OPPO_SYSTEM_UI = "com.android.systemui";
    public static final String PACKAGE_NAME_OPPO_RECENTS = "com.coloros.recents";
    public static final String PACKAGE_NAME_OPPO_APP_MARKET = "com.oppo.market";
    public static final String PACKAGE_NAME_MMS = "com.android.mms";
    public static final String PACKAGE_NAME_ZTE_POWER_SAVE_MODE = "com.zte.powersavemode";
    public static final String PACKAGE_NAME_ZTE_HEARTY_SERVICE = "com.zte.heartyservice";
    public static final String PACKAGE_NAME_OPPO_GUARDELF = "com.coloros.oppoguardelf";
    public static final String PACKAGE_NAME_ZUK_SAFE_CENTER = "com.zui.safecenter";
    /**
     * This and PACKAGE_NAME_COMMON_VPN_DIALOGS are stock Android packages, so they apply on every
     * brand.
     */
    public static final String PACKAGE_NAME_COMMON_SETTINGS = "com.android.settings";//系统的统一
    public static final String PACKAGE_NAME_COMMON_VPN_DIALOGS = "com.android.vpndialogs";//系统的统一
    public static final String PACKAGE_NAME_ZTE_SMART_POWER = "com.zte.smartpower";

    /********************************************************** Phone Brand Constants **********************************************************/
    public static final String BRAND_MOTOROLA = "motorola";
    public static final String BRAND_HUAWEI = "huawei";
    /**
     * Honor has its own brand string, so a "huawei" check alone does not match it.
     */
    public static final String BRAND_HONOR = "honor";
    public static final String BRAND_SAMSUNG = "samsung";
    public static final String BRAND_XIAOMI = "xiaomi";
    public static final String BRAND_MEIZU = "meizu";
    public static final String BRAND_VIVO = "vivo";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_GIONEE = "gionee";
    public static final String BRAND_ZTE = "zte";
    /**
     * LeEco, Coolpad and ZUK keep upper-case letters, unlike the lower-case brands above, so a
     * case-sensitive comparison only matches input with this exact casing; for example "zuk" does
     * not equal "ZUK".
     */
    public static final String BRAND_LEECO = "LeEco";
    public static final String BRAND_COOLPAD = "Coolpad";
    public static final String BRAND_ZUK = "ZUK";


    /********************************************************** Phone Model Constants **********************************************************/
    public static final String MODEL_HUAWEI_G9 = "HUAWEI VNS-AL00";
    public static final String MODEL_HUAWEI_MT7 = "HUAWEI MT7-TL10";
    /**
     * Model strings are stored verbatim: some carry a brand prefix ("HUAWEI MT7-TL10") and some
     * are bare codes ("ALP-AL00"), so each one only matches in the form written.
     */
    public static final String MODEL_HUAWEI_MATE10 = "ALP-AL00";
    public static final String MODEL_HUAWEI_P9 = "EVA-DL00";
    public static final String MODEL_HUAWEI_P10 = "VTR-AL00";
    public static final String MODEL_HUAWEI_UL00 = "ALE-UL00";
    public static final String MODEL_HUAWEI_TIT_TL00 = "HUAWEI TIT-TL00";  // 华为TIT-TL00
    public static final String MODEL_HUAWEI_TL00 = "HUAWEI TAG-TL00";  // 华为TAG-TL00
    public static final String MODEL_HONOR_DUA_AL00 = "DUA-AL00";  // 荣耀 5c(DUA-AL00)
    public static final String MODEL_HUAWEI_M2_A01W = "HUAWEI M2-A01W";//华为 华为M2平板电脑 M2-A01W
    public static final String MODEL_VIVO_X20 = "vivo X20";
    /**
     * "vivo X20" and "vivo X20A" are distinct strings, so an exact match on one misses the other,
     * while startsWith("vivo X20") would accept both.
     */
    public static final String MODEL_VIVO_X20A = "vivo X20A";
    public static final String MODEL_VIVO_X9 = "vivo X9";
    public static final String MODEL_VIVO_X9S = "vivo X9S";
    public static final String MODEL_VIVO_x7 = "vivo X7";
    public static final String MODEL_VIVO_X7PLUS = "vivo X7Plus";
    public static final String MODEL_VIVO_X9_PLUS = "vivo X9Plus";
    public static final String MODEL_VIVO_Y67 = "vivo Y67";
    public static final String MODEL_VIVO_Y67A = "vivo Y67A";
    public static final String MODEL_VIVO_Y75A = "vivo Y75A";
    public static final String MODEL_VIVO_Y79A = "vivo Y79A";
    public static final String MODEL_VIVO_Y55 = "vivo Y55";
    public static final String MODEL_OPPO_R11 = "OPPO R11";
    public static final String MODEL_OPPO_R11S = "OPPO R11s";
    public static final String MODEL_OPPO_A57 = "OPPO A57";
    public static final String MODEL_ZTE_A2017 = "ZTE A2017";
    public static final String MODEL_ZTE_BA910 = "ZTE BA910";//ZTE BA910
    public static final String MODEL_MAIMANG_SNE_AL00 = "SNE-AL00";//华为麦芒6 SNE-AL00
    /**
     * The value is the model code "PACM00", not the text "R15".
     */
    public static final String MODEL_OPPO_R15 = "PACM00";//OPPO R15
    public static final String MODEL_MEIZU_MX6 = "MX6";//魅族(Meizu) MX6
    /**
     * Contains spaces and mixed case, so it must be compared exactly as written.
     */
    public static final String MODEL_MEIZU_PRO6PLUS = "PRO 6 Plus";//魅族(Meizu) Pro 6 Plus
    public static final String MODEL_MEIZU_MX6NOTE = "M6 Note";//魅族(Meizu) m6 Note
    public static final String MODEL_MEIZU_MX7PRO = "PRO 7-H";//魅族(Meizu) Pro 7


    /********************************************************** Activity Name Constants **********************************************************/
    public static final String ACTIVITY_NAME_HUAWEI_AUTOSTART = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
    /**
     * A relative name, so it needs a package prefix; with "com.huawei.systemmanager" it resolves
     * to the same class as ACTIVITY_NAME_HUAWEI_AUTOSTART.
     */
    public static final String ACTIVITY_NAME_HONOR_AUTOSTART = ".startupmgr.ui.StartupNormalAppListActivity";
    public static final String ACTIVITY_NAME_HUAWEI_UL00_BATTERY = ".optimize.process.ProtectActivity";
    public static final String ACTIVITY_NAME_HUAWEI_ULOO_AUTOSTART = ".optimize.bootstart.BootStartActivity";
    public static final String ACTIVITY_NAME_HUAWEI_MATE10_AUTOSTART = ".appcontrol.activity.StartupAppControlActivity";
    /**
     * Fully qualified, and its package prefix differs from PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER, so
     * it is used as is rather than appended to a package.
     */
    public static final String ACTIVITY_NAME_HUAWEI_APPTRUST = "com.huawei.permissionmanager.ui.MainActivity";
    /**
     * Relative, whereas the Samsung 7 variant below is fully qualified under
     * com.samsung.android.sm.ui.cstyleboard, so only this one needs a package prepended.
     */
    public static final String ACTIVITY_NAME_SAMSUNG_6_AUTOSTART = ".app.dashboard.SmartManagerDashBoardActivity";
    public static final String ACTIVITY_NAME_SAMSUNG_7_AUTOSTART = "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity";
    public static final String ACTIVITY_NAME_SAMSUNG_BATTERY = "com.samsung.android.sm.ui.battery.BatteryActivity";
    public static final String ACTIVITY_NAME_XIAOMI_AUTOSTART = "com.miui.permcenter.autostart.AutoStartManagementActivity";
    public static final String ACTIVITY_NAME_XIAOMI_BATTERY = ".ui.HiddenAppsContainerManagementActivity";
    public static final String ACTIVITY_NAME_MEIZU_BG = ".permission.SmartBGActivity";
    public static final String ACTIVITY_NAME_VIVO_BATTERY = "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity";
    public static final String ACTIVITY_NAME_VIVO_X20A_AUTOSTART = ".activity.PurviewTabActivity";
    public static final String ACTIVITY_NAME_VIVO_X9_EFAULT_SETTINGS = ".ui.phoneoptimize.DefaultAppSettingActivity";
    public static final String ACTIVITY_NAME_VIVO_X20A_DEFAULT_SETTINGS = ".activity.DefaultAppSettingActivity";
    public static final String ACTIVITY_NAME_VIVO_AUTOSTART = ".safeguard.PurviewTabActivity";
    /**
     * ".MainActivity" is so generic that it only names a single screen once a package is
     * prepended.
     */
    public static final String ACTIVITY_NAME_VIVO_X7PLUS_AUTOSTART = ".MainActivity";
    public static final String ACTIVITY_NAME_OPPO_AUTOSTART = ".startupapp.StartupAppListActivity";
    /**
     * Fully qualified under com.coloros.privacypermissionsentry, which is not among the package
     * constants above.
     */
    public static final String ACTIVITY_NAME_OPPO_R11S_AUTOSTART = "com.coloros.privacypermissionsentry.PermissionTopActivity";
    public static final String ACTIVITY_NAME_OPPO_APPTRUST = ".permission.PermissionManagerActivity";
    public static final String ACTIVITY_NAME_OPPO_BATTERY = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
    public static final String ACTIVITY_NAME_ZTE_AUTOSTART = ".appspowersave.PowerSaveManager";
    public static final String ACTIVITY_NAME_ZTE_BA910_AUTOSTART = ".SelfStartActivity";//ZTE BA910
    /**
     * A bare ".Settings" is relative and only resolves with the package it is combined with.
     */
    public static final String ACTIVITY_NAME_ZTE_BATTERY = ".Settings";
    public static final String ACTIVITY_NAME_ZTE_A2017_DEFALUT_SETTINGS = ".defaultapps.AppDefaultSettings";
    /**
     * Fully qualified under com.lenovo.safecenter, which differs from PACKAGE_NAME_ZUK_SAFE_CENTER
     * ("com.zui.safecenter").
     */
    public static final String ACTIVITY_NAME_ZUK_AUTOSTART = "com.lenovo.safecenter.MainTab.LeSafeMainActivity";
    public static final String ACTIVITY_NAME_MOTO_AUTOSTART = ".purebackground.PureBackgroundActivity";
}
