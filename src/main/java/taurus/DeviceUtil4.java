/*
 * Device helpers: one reads the status bar height from the platform's dimension resource, the
 * other tells whether the running device's manufacturer/model code is in a fixed set, which counts
 * only from API 21 up.
 */
package taurus;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtil4 {

    private static Set<String> specialModels = new HashSet<String>();

    static {
        specialModels.add("HUAWEI/CLT-TL01");
        specialModels.add("HUAWEI/COL-AL10");
        specialModels.add("Xiaomi/MI 8 SE");
        specialModels.add("Xiaomi/MIX 2S");
        specialModels.add("vivo/vivo NEX A");
        specialModels.add("vivo/vivo Y83");
        specialModels.add("HUAWEI/KNT-UL10");
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier gives 0 when the platform has no such resource, leaving the result at 0
        // pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isSpecialModel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Exact, case-sensitive match on Build.MANUFACTURER, a slash, then Build.MODEL.
        String code = Build.MANUFACTURER + "/" + Build.MODEL;
        return specialModels.contains(code);
    }

}
