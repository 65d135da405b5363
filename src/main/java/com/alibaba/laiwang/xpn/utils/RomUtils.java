/*
 * Identifies the device vendor by comparing the android.os.Build brand or manufacturer string,
 * ignoring case, against fixed names. It also reads a vendor system-version property. Each vendor
 * check wraps the lookup in a catch-all and returns false if anything is thrown. The version
 * lookup extracts the first numeric version from the property and caches it in a static field for
 * the life of the process.
 */
package com.alibaba.laiwang.xpn.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taurus.DeviceUtil2;

public class RomUtils {

    private static final String ROM_HUAWEI = "ro.build.version.emui";

    private static String sEmuiVersion;
    private static final Pattern VERSION_PATTERN =
            Pattern.compile("\\d+(.\\d+)*");

    /**
     * Once sEmuiVersion is set, including to the empty string when the property is missing or
     * holds no digits, later calls return it without reading the property again; for example, a
     * value of "v_10.1.0" yields "10.1.0".
     */
    public static String getEmuiVersion() {
        if (sEmuiVersion != null) {
            return sEmuiVersion;
        }

        String emuiProp = DeviceUtil2.getSystemProperty(ROM_HUAWEI);// emui prop
        if (!TextUtils.isEmpty(emuiProp)) {
            Matcher matcher = VERSION_PATTERN.matcher(emuiProp);
            if (matcher.find()) {
                sEmuiVersion = emuiProp.substring(matcher.start(), matcher.end());
                return sEmuiVersion;
            }
        }
        sEmuiVersion = "";// no record
        return sEmuiVersion;
    }

    /**
     * Accepts either of two brand names. isOppoRom likewise accepts two, isHuaweiRom accepts four,
     * and each of the other checks accepts one.
     */
    public static boolean isXiaomiRom() {
        boolean isXM = false;
        try {
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND)) {
                isXM = true;
            }
        } catch (Throwable t) {

        }
        return isXM;
    }

    public static boolean isMeitu() {
        boolean isMT = false;
        try {
            if ("meitu".equalsIgnoreCase(Build.BRAND)) {
                isMT = true;
            }
        } catch (Throwable t) {

        }
        return isMT;
    }

    /**
     * Matches four brand names, the last of them through isMoreHuaweiRom.
     */
    public static boolean isHuaweiRom() {
        boolean isHW = false;
        try {
            String brand = Build.BRAND;
            if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)
                    || "TDTech".equalsIgnoreCase(brand) || isMoreHuaweiRom(brand)) {
                isHW = true;
            }
        } catch (Throwable t) {
        }
        return isHW;
    }

    private static boolean isMoreHuaweiRom(String brand) {
        return "hinova".equalsIgnoreCase(brand);
    }

    /**
     * Checks Build.MANUFACTURER rather than Build.BRAND, so its answer can differ from isHuaweiRom
     * on the same device.
     */
    public static boolean isHonorRom() {
        boolean isHonor = false;
        try {
            if ("honor".equalsIgnoreCase(Build.MANUFACTURER)) {
                isHonor = true;
            }
        } catch (Throwable t) {
        }
        return isHonor;
    }

    public static boolean isOppoRom() {
        boolean isOppo = false;
        try {
            if ("oppo".equalsIgnoreCase(Build.BRAND)
                    || "realme".equalsIgnoreCase(Build.BRAND)) {
                isOppo = true;
            }
        } catch (Throwable t) {

        }
        return isOppo;
    }

    public static boolean isVivoRom() {
        boolean isVivo = false;
        try {
            if ("vivo".equalsIgnoreCase(Build.BRAND)) {
                isVivo = true;
            }
        } catch (Throwable t) {
        }
        return isVivo;
    }

    public static boolean isOnePlusRom() {
        boolean isOP = false;
        try {
            if ("oneplus".equalsIgnoreCase(Build.BRAND)) {
                isOP = true;
            }
        } catch (Throwable t) {
        }
        return isOP;
    }

    public static boolean isMeizuRom() {
        boolean isMeizu = false;
        try {
            if ("meizu".equalsIgnoreCase(Build.BRAND)) {
                isMeizu = true;
            }
        } catch (Throwable t) {
        }
        return isMeizu;
    }
}
