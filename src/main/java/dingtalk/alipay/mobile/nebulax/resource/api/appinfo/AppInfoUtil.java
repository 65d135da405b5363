/*
 * Classifies app models and compares dotted version strings. getAppType and isTinyApp build on the
 * "appChannel" integer in the model's extend infos and on the "enableDSL" launch parameter, and
 * cube and Paladin checks from other utilities decide the finer cases. needDownloadApp combines
 * the container's download type with a credit-list lookup and a global download switch.
 * compareVersion backs VERSION_COMPARATOR, so sorting with it orders versions numerically, part by
 * part, not as text.
 */
package dingtalk.alipay.mobile.nebulax.resource.api.appinfo;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;

import dingtalk.alipay.mobile.nebulax.resource.api.credit.NXAppCreditList;
import dingtalk.alipay.mobile.nebulax.resource.api.cube.CubeUtils;
import dingtalk.alipay.mobile.nebulax.resource.api.paladin.PaladinUtils;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.util.Comparator;
import java.util.List;

public class AppInfoUtil {

    /**
     * Delegates to compareVersion, so any pair that involves a null, empty or wildcard string
     * compares as equal.
     */
    public static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareVersion(o1, o2);
        }
    };

    public static int getAppChannel(AppModel app) {
        return JSONUtils.getInt(app.getExtendInfos(), "appChannel");
    }

    public static boolean isTinyApp(AppModel app) {
        // The app must not be null here, because getAppChannel reads its extend infos before any
        // check is made.
        return getAppChannel(app) == 4 || isEnableDSL(app);
    }

    public static boolean isEnableDSL(AppModel app) {
        if (app == null) return false;
        try {
            // Any failure while reading the container info or launch params is caught and logged,
            // giving false. The match ignores case, so "YES" also enables it.
            String enableAppx = JSONUtils.getString(app.getContainerInfo().getLaunchParams(), "enableDSL");
            return "yes".equalsIgnoreCase(enableAppx);
        } catch (Throwable e) {
            RVLogger.e("NebulaX.AriverRes:AppInfoUtil", "isTiny..e=" + e);
        }
        return false;
    }

    /**
     * Compare two version numbers
     *
     * @param version1 - version number
     * @param version2 - version number
     * @return 1:version1 is higher, 0:the same, -1:version2 is higher
     */
    public static int compareVersion(String version1, String version2) {
        try {
            // Missing input, or a "*" in either string, makes the two versions count as equal
            // without any parsing.
            if (version1 == null || version1.length() == 0
                    || version2 == null || version2.length() == 0
                    || version1.contains("*") // 包含版本匹配符号
                    || version2.contains("*")
                    ) {
                return 0;
            }
            String[] array1 = version1.split("\\.");
            String[] array2 = version2.split("\\.");
            int minLength = Math.min(array1.length, array2.length);
            int idx = 0;
            // Example: "1.10" against "1.9" finds 1 = 1, then 10 > 9, and returns 1, where a text
            // comparison would rank it lower. Parts are parsed as long, so leading zeros are
            // ignored and "1.01" equals "1.1".
            for (; idx < minLength; idx++) {
                long value1 = Long.parseLong(array1[idx]);
                long value2 = Long.parseLong(array2[idx]);
                if (value1 > value2) {
                    return 1;
                }
                if (value1 < value2) {
                    return -1;
                }
            }
            // same prefix: the longer version is higher only if one of its remaining parts is above zero
            if (array1.length > array2.length) {
                while (idx < array1.length) {
                    if (Long.parseLong(array1[idx]) > 0) {
                        return 1;
                    }
                    idx++;
                }
            } else if (array1.length < array2.length) {
                while (idx < array2.length) {
                    if (Long.parseLong(array2[idx]) > 0) {
                        return -1;
                    }
                    idx++;
                }
            }
            return 0;
        } catch (Exception e) {
            // A part that is not numeric, such as "2a", throws NumberFormatException. The
            // exception is logged and the versions are treated as equal.
            RVLogger.e("NebulaX.AriverRes:AppInfoUtil", "compareVersion exception!", e);
            return 0;
        }
    }

    public static boolean needDownloadApp(AppModel app) {
        if (app == null) {
            return false;
        }

        // Download type 1 forces a download even when the global switch is off.
        if (app.getContainerInfo().getDownloadType() == 1) {
            return true;
        }

        // A null or empty list counts as not containing the app. After that, a download needs the
        // global switch on and either list membership or download type 0.
        List<String> amrList = NXAppCreditList.getInstance().getAppIdList(4);
        boolean containAmr = amrList != null && !amrList.isEmpty() && amrList.contains(app.getAppId());

        return NXResourceUtils.enableDownload()
                && (containAmr || app.getContainerInfo().getDownloadType() == 0);
    }

    public static AppType getAppType(AppModel appModel) {
        if (appModel == null) {
            return AppType.UNKNOWN;
        }

        // The cube check runs first, so a cube app is reported as NATIVE_CUBE whatever its channel
        // is.
        if (CubeUtils.isCubeApp(appModel)) {
            return AppType.NATIVE_CUBE;
        }
        return getAppTypeWithoutCube(appModel);
    }

    public static AppType getAppTypeWithoutCube(AppModel appModel){
        // Order matters. Channel 4 is tested before the DSL flag, so a channel-4 app with DSL on
        // is WEB_TINY or TINY_GAME, never WEB_TINY_INNER. The DSL flag wins over channel 5.
        // Everything else is WEB_H5. appModel must not be null.
        int channel = getAppChannel(appModel);
        if (channel == 4) {
            if (PaladinUtils.isTinyGameSubType(appModel)) {
                return AppType.TINY_GAME;
            } else {
                return AppType.WEB_TINY;
            }
        }

        if (isEnableDSL(appModel)) {
            return AppType.WEB_TINY_INNER;
        }

        if (channel == 5) {
            if (PaladinUtils.enablePaladin(appModel)) {
                return AppType.TINY_GAME;
            } else {
                return AppType.WEB_TINY_INNER;
            }
        }

        return AppType.WEB_H5;
    }
}
