/*
 * Resolves a skin color for one attribute key through SkinManager. It falls back first to the
 * supplied ColorStateList and then to transparent.
 */
package taurus;

import android.content.res.ColorStateList;

public class ColorSkinAttr extends SkinAttrKey {
    private ColorStateList fallbackColor;

    /**
     * 提供默认值
     */
    public ColorSkinAttr(String skinParent, String category, String attribute, ColorStateList defaultColor) {
        super(skinParent, category, attribute);
        this.fallbackColor = defaultColor;
    }

    public ColorStateList getColorStateList() {
        int color = SkinManager.getInstance().getColor(this.key, 1);
        // 1 is the not-found value passed to getColor, so a skin color whose packed value is
        // exactly 1 is also treated as missing.
        if (color != 1) {
            return ColorStateList.valueOf(color);
        } else if (this.fallbackColor != null) {
            return this.fallbackColor;
        } else {
            return ColorStateList.valueOf(0);
        }
    }

    public void setFallbackColor(ColorStateList fallbackColor) {
        this.fallbackColor = fallbackColor;
    }
}
