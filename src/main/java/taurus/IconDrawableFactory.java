/*
 * Builds icon-font drawables from a string resource holding the icon text, coloured from a color
 * resource and sized to the dp24 dimension in both directions. When asked, RedDotHelper wraps the
 * drawable to add a red dot.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class IconDrawableFactory {

    /**
     * Uses the default icon colour and no red dot.
     */
    public static Drawable getIconDrawable(int stringResId) {
        return createIconDrawable(stringResId, AppResources.color.ui_common_theme_no_pressed_icon_bg_v2, false);
    }

    public static Drawable createIconDrawable(int stringResId, int colorRes, boolean hasRedPoint) {
        IconFontDrawable2 fontIconDrawable = new IconFontDrawable2(ResourceUtils.getContext().getString(stringResId),
                ContextCompat.getColor(ResourceUtils.getContext(), colorRes));
        fontIconDrawable.setIntrinsicWidth(ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp24));
        fontIconDrawable.setIntrinsicHeight(ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp24));
        if (hasRedPoint) {
            return RedDotHelper.addRedDot(fontIconDrawable);
        } else {
            return fontIconDrawable;
        }
    }
}
