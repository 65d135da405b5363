package taurus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.laiwang.xpn.utils.RomUtils;

/**
 * Vendor, ROM and form-factor checks. Brand checks are the push layer's ({@link RomUtils}),
 * HarmonyOS and pad detection the app's ({@link DeviceUtil}), system properties
 * {@link SystemPropertyUtils}'.
 */
public final class DeviceUtil2 {

    private static final String PROP_MIUI = "ro.miui.ui.version.name";
    private static final String PROP_EMUI = "ro.build.version.emui";
    private static final String PROP_VIVO = "ro.vivo.os.version";
    private static final String PROP_OPPO = "ro.build.version.opporom";

    /** The ROM version, e.g. "V12" on MIUI or "EmotionUI_11.0.0" on EMUI; Build.DISPLAY otherwise. */
    public static final String romVersion = getRomVersion();

    private DeviceUtil2() {
    }

    /** A system property, "" when it is not set or cannot be read. */
    public static String getSystemProperty(String key) {
        String value = SystemPropertyUtils.getSystemProperty(key);
        return value == null ? "" : value;
    }

    /** Android 6 (M). */
    public static boolean isDeviceTypeM() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    /** Android 7 (N, N_MR1). */
    public static boolean isDeviceTypeN() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public static boolean isXiaomi() {
        return RomUtils.isXiaomiRom();
    }

    public static boolean isXiaomiDevice() {
        return isXiaomi();
    }

    /** MIUI: the MIUI version property is set (also on non-Xiaomi brands that ship MIUI). */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(PROP_MIUI));
    }

    public static boolean isHuawei() {
        return RomUtils.isHuaweiRom();
    }

    public static boolean isHuaweiDevice() {
        return isHuawei();
    }

    public static boolean isHonor() {
        return RomUtils.isHonorRom();
    }

    public static boolean isHonorBrand() {
        return isHonor();
    }

    public static boolean isVivo() {
        return RomUtils.isVivoRom();
    }

    public static boolean isOppo() {
        return RomUtils.isOppoRom();
    }

    public static boolean isOppoDevice() {
        return isOppo();
    }

    public static boolean isOppoRom() {
        return RomUtils.isOppoRom();
    }

    public static boolean isOnePlus() {
        return RomUtils.isOnePlusRom();
    }

    public static boolean isOnePlusRom() {
        return RomUtils.isOnePlusRom();
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A Samsung device: the one whose system emergency manager EmergencyModeCompat mends. */
    public static boolean isEmergencyModeDevice() {
        return isSamsung();
    }

    /** A Huawei or Honor device: the ones whose gesture boost manager GestureBoostCompat mends. */
    public static boolean isGestureBoostDevice() {
        return isHuawei() || isHonor();
    }

    public static boolean isHarmonyOs() {
        return DeviceUtil.isHarmony();
    }

    /** The version of the vendor ROM the device runs (see {@link #romVersion}). */
    public static String getRomVersion() {
        String[] props = {PROP_MIUI, PROP_EMUI, PROP_VIVO, PROP_OPPO};
        for (String prop : props) {
            String value = getSystemProperty(prop);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return isTabletDevice();
        }
        return DeviceUtil.isPad(context);
    }

    /** A tablet by screen size: the smallest screen side is at least 600dp, or the layout is large. */
    public static boolean isTabletDevice() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600
                || (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A device the system marks as low on memory, where heavy media work is held back. */
    public static boolean isRestrictedDevice() {
        android.app.Application app = AppContext2.getInstance().getApplication();
        if (app == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The ROM version is on the configured list of ROMs that draw text shaders wrongly. */
    public static boolean isShaderIncompatibleRom() {
        return isListed("shader_incompatible_rom_list", romVersion);
    }

    /** The brand is on the configured list of brands that draw text shaders wrongly. */
    public static boolean isShaderIncompatibleBrand() {
        return isListed("shader_incompatible_brand_list", Build.BRAND);
    }

    /** The model is on the configured list of models that draw text shaders wrongly. */
    public static boolean isShaderIncompatibleModel() {
        return isListed("shader_incompatible_model_list", Build.MODEL);
    }

    /** The SDK level is on the configured list of system versions that draw text shaders wrongly. */
    public static boolean isShaderIncompatibleSystem() {
        return isListed("shader_incompatible_system_list", String.valueOf(Build.VERSION.SDK_INT));
    }

    /** The model is on the configured list of models whose media store reports picked pictures with a size of 0. */
    public static boolean isFileLengthIssueDevice() {
        return isListed("file_length_issue_model_list", Build.MODEL);
    }

    /** The ROM version is on the configured list of ROMs whose media store reports picked pictures with a size of 0. */
    public static boolean isFileLengthIssueRom() {
        return isListed("file_length_issue_rom_list", romVersion);
    }

    /** The model is on the configured list of models that ring for a call from an offline push. */
    public static boolean isRingSupportedModel() {
        return isListed("xpn_ring_model_list", Build.MODEL);
    }

    /** A device whose vendor push channel (Xiaomi, Huawei, Honor) carries the offline pushes. */
    public static boolean isXpnVendorModel() {
        return isXiaomi() || isHuawei() || isHonor();
    }

    /** A device whose later vendor push channel (OPPO, vivo) carries the offline pushes. */
    public static boolean isXpnVendorModelV2() {
        return isOppo() || isVivo();
    }

    /** Whether value is one of the comma-separated entries (case ignored) that the general config holds under key. */
    private static boolean isListed(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String list = GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.GENERAL.getValue(), key, "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String entry : list.split(",")) {
            if (value.equalsIgnoreCase(entry.trim())) {
                return true;
            }
        }
        return false;
    }
}
