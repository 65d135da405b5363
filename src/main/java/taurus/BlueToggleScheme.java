/*
 * Toggle color scheme in which the line colors mirror the state colors: the border is the fill,
 * the divider is the press color and the separator is the disabled color. Text and disabled colors
 * are built from the fixed white unsetColor.
 */
package taurus;

import android.graphics.Color;

public class BlueToggleScheme extends ColorScheme {

    private int fillColor = ResourceUtils.getColor(UiResource.Colors.ui_common_blue1_color);

    /**
     * Never reassigned here, so every text and disabled color is white based.
     */
    private int unsetColor = Color.WHITE;

    @Override
    public int getLineWidth() {
        return ResourceUtils.getDimen(UiResource.Dimens.dp1) / 2;
    }

    @Override
    public int getBorderColor() {
        return getFillColor();
    }

    @Override
    public int getDividerColor() {
        return getPressColor();
    }

    @Override
    public int getSeparatorColor() {
        return getDisabledColor();
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public int getPressColor() {
        return ColorUtils3.blend(this.fillColor, ResourceUtils.getColor(UiResource.Colors.ui_common_level6_base_color));
    }

    @Override
    public int getDisabledColor() {
        // Uses the integer alpha overload with 0x1f, unlike the 0.4f float used in BlueScheme.
        return ColorUtils3.withAlpha(this.unsetColor, 0x1f);
    }

    @Override
    public int getTextColor() {
        return unsetColor;
    }

    @Override
    public int getTextPressColor() {
        return unsetColor;
    }

    @Override
    public int getTextDisabledColor() {
        return ColorUtils3.withAlpha(this.unsetColor, 0x66);
    }

    @Override
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

}
