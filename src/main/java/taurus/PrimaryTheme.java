/*
 * Each getter looks up its colour resource through ResourceUtils on every call and caches nothing.
 * Border, divider and separator all use the transparent cell colour, so nothing visible is drawn
 * around the filled button.
 */
package taurus;

/**
 * Filled primary scheme (button theme 0): white text on the theme colour, as DangerScheme is for
 * the danger colour.
 */
public class PrimaryTheme extends ColorScheme {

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
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary1_color);
    }

    /**
     * When pressed, only the fill changes, to the press colour; the text stays white1.
     */
    @Override
    public int getPressColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary_press_color);
    }

    @Override
    public int getDisabledColor() {
        // Disabled uses the primary2 fill together with white2 text from getTextDisabledColor.
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary2_color);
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
