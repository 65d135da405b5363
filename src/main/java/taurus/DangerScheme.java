/*
 * Danger color scheme with a zero line width. Border, divider and separator all use the
 * transparent cell background color. Fills are danger1, danger_press and danger2 for the normal,
 * pressed and disabled states. Text is white1, and white2 when disabled.
 */
package taurus;

public class DangerScheme extends ColorScheme {

    @Override
    public int getBorderColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_transparent_cell_bg_color);
    }


    @Override
    public int getDividerColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_transparent_cell_bg_color);
    }


    @Override
    public int getSeparatorColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_transparent_cell_bg_color);
    }

    @Override
    public int getFillColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_danger1_color);
    }

    /**
     * Like every getter here, it reads the resource on each call; nothing is cached.
     */
    @Override
    public int getPressColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_danger_press_color);
    }

    @Override
    public int getDisabledColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_danger2_color);
    }

    @Override
    public int getTextColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_white1_color);
    }

    @Override
    public int getTextPressColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_white1_color);
    }

    @Override
    public int getTextDisabledColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_common_white2_color);
    }

    @Override
    public int getLineWidth() {
        return 0;
    }
}
