/*
 * Detects particular devices by exact string matches on Build.BOARD and Build.MODEL.
 */
package taurus;

import android.os.Build;

public class DeviceQuirks {
    public static boolean isAilabsS1Board() {
        return "ailabs_s1".equals(Build.BOARD);
    }

    public static boolean isHmNote1sModel() {
        return "HM NOTE 1S".equals(Build.MODEL);
    }
}
