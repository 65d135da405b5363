/*
 * Converts color strings from data into color ints, falling back to a color resource, and scales a
 * 0–1 alpha to the 0–255 range.
 */
package taurus;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Color相关的工具方法
 *
 */
public class ColorUtils2 {
    private ColorUtils2() {
        // do nothing
    }
    /**
     * 将String转换为Color, 失败返回默认颜色
     */
    public static int parseColorOrDefault(String textColor, int defaultColorId) {
        // The default is resolved up front so it can be returned both for empty input and for any
        // parse failure.
        int textColorValue = ContextCompat.getColor(AppContext2.getInstance().getApplication(), defaultColorId);
        if (TextUtils.isEmpty(textColor)) {
            return textColorValue;
        }
        try {
            if (textColor.startsWith("#")) {
                textColorValue = Color.parseColor(textColor);
            } else {
                // A missing leading "#" is added, so "FF0000" becomes "#FF0000" before parsing.
                String color = "#" + textColor;
                textColorValue = Color.parseColor(color);
            }
        } catch (Exception e) {
            // A failure logs the offending text and falls through to return the default color.
            TraceUtil.recordTrace("im", "ColorUtils", StringUtils3.join(new String[]{"textColor:", textColor}));
        }
        return textColorValue;
    }

    public static int alphaToInt(float alpha) {
        // Truncates rather than rounds: 0.5f gives 127 and 1.0f gives 255.
        return (int) (alpha * 255);
    }
}
