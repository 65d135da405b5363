/*
 * Blue color scheme with a mutable fill color that starts as blue1. Press and disabled colors are
 * derived from whatever fill is current, so setFillColor recolors all three. Border and divider
 * use the fixed level6 base color, and text uses the contrary color levels.
 */
package taurus;

public class BlueScheme extends ColorScheme {
    /**
     * Read once per instance at construction and replaced only by setFillColor.
     */
    private int fillColor = ResourceUtils.getColor(UiResource.Colors.ui_common_blue1_color);

    @Override
    public int getLineWidth() {
        // Integer division halves dp1: a 3 px dp1 gives 1 px, and a 1 px dp1 gives 0.
        return ResourceUtils.getDimen(UiResource.Dimens.dp1) / 2;
    }

    @Override
    public int getBorderColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_level6_base_color);
    }

    @Override
    public int getDividerColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_level6_base_color);
    }

    @Override
    public int getSeparatorColor() {
        // Uses the same level6 base color as the border, run through withAlpha with 0.4f.
        return ColorUtils3.withAlpha(ResourceUtils.getColor(UiResource.Colors.ui_common_level6_base_color), 0.4f);
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public int getPressColor() {
        // Blends the current fill with the level6 base color, so a new fill also changes the press
        // color.
        return ColorUtils3.blend(this.fillColor, ResourceUtils.getColor(UiResource.Colors.ui_common_level6_base_color));
    }

    @Override
    public int getDisabledColor() {
        // Also follows the current fill, with 0.4f alpha applied before opaque.
        return ColorUtils3.opaque(ColorUtils3.withAlpha(this.fillColor, 0.4f));
    }

    @Override
    public int getTextColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level1_contrary_color));
    }

    @Override
    public int getTextPressColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level3_contrary_color));
    }

    @Override
    public int getTextDisabledColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level2_contrary_color));
    }

    @Override
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

}
