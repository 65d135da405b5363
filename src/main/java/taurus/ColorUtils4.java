/*
 * Converts between color ints and the hex strings the editor exchanges, treating the word
 * transparent as a special value in both directions, and sets the glyph and tint of a check icon
 * from its checked state.
 */
package taurus;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class ColorUtils4 {
    private static final String TRANSPARENT = "transparent";

    /**
     * A fully transparent color gives the literal transparent. Any other color keeps only its last
     * six hex digits, so alpha is dropped: 0xFF336699 gives ff336699, which is cut to #336699. A
     * nonzero alpha always makes at least seven digits, so the cut always leaves exactly six.
     */
    public static String toHexColor(int color) {
        String hexColor = "";
        if (Color.alpha(color) == 0) {
            hexColor = TRANSPARENT;
        } else {
            String c = Integer.toHexString(color);
            int index = c.length() - 6;
            if (index > 0) {
                c = c.substring(index);
            }

            hexColor = "#" + c;
        }

        return hexColor;
    }

    /**
     * Null or empty input, and anything Color.parseColor rejects, gives defaultColor. A missing
     * leading hash is added, so 336699 parses as #336699. The transparent match is case-sensitive.
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        try {
            if (TRANSPARENT.equals(color)) {
                return Color.TRANSPARENT;
            }

            color = color.startsWith("#") ? color : "#" + color;
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static void setCheckIcon(IconFontTextView checkIcon, int color, boolean checked) {
        if (null == checkIcon) {
            return;
        }

        checkIcon.setSelected(checked);
        if (checked) {
            checkIcon.setTextColor(color);
            checkIcon.setText(AppResources12.IconResources.icon_realname_fill);
        } else {
            // An unchecked white icon is tinted gray with an outline glyph instead of taking the
            // given color.
            if (color == Color.WHITE) {
                checkIcon.setTextColor(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_gray3_color));
                checkIcon.setText(AppResources12.IconResources.icon_checkbox);
            } else {
                checkIcon.setTextColor(color);
                checkIcon.setText(AppResources12.IconResources.icon_round_fill);
            }
        }
    }
}
