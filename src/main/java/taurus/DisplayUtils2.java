/*
 * Converts dip to pixels with the global screen density, rounding to nearest: 10 dip at density
 * 2.75 gives 27.5 + 0.5, which is 28.
 */
package taurus;

import com.taobao.monitor.impl.common.Global;

public class DisplayUtils2 {
    public static int dipToPx(int dip) {
        float density = Global.instance().context().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
