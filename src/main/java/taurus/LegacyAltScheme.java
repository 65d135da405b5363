/*
 * Deprecated scheme that returns the same resource colors and 1 dp line width as DefaultScheme for
 * every getter. Disabled reuses the secondary button background fill, so a disabled state differs
 * only in its level4 base text color.
 */
package taurus;

@Deprecated()
public class LegacyAltScheme extends ColorScheme {
    @Override
    public int getLineWidth() {
        // Takes the full dp1 width, unlike the halved width in the blue schemes.
        return ResourceUtils.getDimen(UiResource.Dimens.dp1);
    }

    @Override
    public int getBorderColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_line_hard_color);
    }

    @Override
    public int getDividerColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_line_hard_color);
    }

    @Override
    public int getSeparatorColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_line_hard_color);
    }

    @Override
    public int getFillColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_button_secondary_bg_color);
    }

    @Override
    public int getPressColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_overlay_press_color);
    }

    @Override
    public int getDisabledColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_button_secondary_bg_color);
    }

    @Override
    public int getTextColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_level1_base_color);
    }

    @Override
    public int getTextPressColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_level1_base_color);
    }

    @Override
    public int getTextDisabledColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_level4_base_color);
    }

}
