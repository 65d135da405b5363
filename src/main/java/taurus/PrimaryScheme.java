/*
 * Text-only ColorTheme. Text colors come from the primary theme resources or from a set theme
 * color. Every fill, line and icon getter returns 0, and setFillColor is ignored.
 */
package taurus;

public class PrimaryScheme implements ColorTheme {
    private int themeColor;

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int getTextColor() {
        // 0 means unset and falls back to primary1, so a theme color of exactly 0 can never be
        // chosen.
        if (themeColor != 0) {
            return themeColor;
        }
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary1_color);
    }

    @Override
    public int getTextPressColor() {
        // Pressed and disabled text ignore themeColor and always use the primary resources.
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary_press_color);
    }

    @Override
    public int getTextDisabledColor() {
        return ResourceUtils.getColor(UiResource.Colors.ui_theme_primary2_color);
    }

    @Override
    public int getLineWidth() {
        return 0;
    }

    /**
     * Accepts and discards the value, so getFillColor stays 0.
     */
    @Override
    public void setFillColor(int fillColor) {

    }

    @Override
    public int getBorderColor() {
        return 0;
    }

    @Override
    public int getDividerColor() {
        return 0;
    }

    @Override
    public int getSeparatorColor() {
        return 0;
    }

    @Override
    public int getFillColor() {
        return 0;
    }

    @Override
    public int getPressColor() {
        return 0;
    }

    @Override
    public int getDisabledColor() {
        return 0;
    }

    @Override
    public int getIconColor() {
        return 0;
    }

    @Override
    public int getIconPressColor() {
        return 0;
    }

    @Override
    public int getIconDisabledColor() {
        return 0;
    }
}
