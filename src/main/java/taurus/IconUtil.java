package taurus;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

/**
 * Sizes of icon-font icons.
 */
public class IconUtil {

    private IconUtil() {
    }

    /** Gives the icon view a square size of sizeDp density-independent pixels. */
    public static void setIconSize(IconFontImageView iconView, int sizeDp) {
        if (iconView == null) {
            return;
        }
        iconView.setIconFontSize(DensityUtil.dp2px(iconView.getContext(), sizeDp));
    }
}
