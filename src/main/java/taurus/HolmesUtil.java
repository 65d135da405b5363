/*
 * Two static helpers: one turns a map into a list of HolmesKeyValuePair, the other derives a short
 * process name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HolmesUtil {
    public static List<HolmesKeyValuePair> toHolmesPairs(final Map<String, Object> extraInfo) {
        final List<HolmesKeyValuePair> holmesInfo = new ArrayList<HolmesKeyValuePair>();
        if (extraInfo != null) {
            for (final Map.Entry<String, Object> info : extraInfo.entrySet()) {
                // A null map gives an empty list; null values become empty strings, so no pair
                // carries null.
                holmesInfo.add(new HolmesKeyValuePair(info.getKey(), (info.getValue() == null) ? "" : info.getValue()));
            }
        }
        return holmesInfo;
    }

    public static String getProcessName() {
        final String processNameLong = Doraemon.getCurrentProcessName();
        if (!TextUtils.isEmpty(processNameLong)) {
            final String[] arr = processNameLong.split(":");
            // Only a name with exactly one colon yields its suffix, e.g. "app:push" gives "push";
            // "app", "a:b:c" or an empty name give "main".
            if (arr.length == 2) {
                return arr[1];
            }
        }
        return "main";
    }
}
