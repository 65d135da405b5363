/*
 * Neutral color scheme with 1 dp lines in the hard line color for the border, divider and
 * separator. The fill is the secondary button background, and the overlay press color is used when
 * pressed. Disabled keeps the normal fill, so only the text changes, from level1 to level4 base.
 */
package taurus;

public class DefaultScheme extends ColorScheme {
    @Override
    public int getLineWidth() {
        // Takes the full dp1 width, unlike the halved value in the blue schemes.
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
