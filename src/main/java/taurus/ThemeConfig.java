/*
 * Supplies primary, secondary, accent and divider colours plus a dark-theme flag.
 */
package taurus;

public interface ThemeConfig {
    int getPrimaryColor();

    int getSecondaryColor();

    int getAccentColor();

    int getDividerColor();

    boolean isDarkTheme();
}
