/*
 * Default theme. It gives resource ids for the theme color, the back icon, the pattern node icons
 * and the locus line colors, and the system transparent color. The other colors and the background
 * return -1, and no title bar view is supplied.
 */
package taurus;

public class DefaultThemeConfig implements ThemeConfig2{
    @Override
    public int getThemeColor() {
        return R.color.patternlock_theme_color;
    }

    @Override
    public int getBackIcon() {
        return R.drawable.ic_titlebar_back;
    }

    @Override
    public int getPatternNormalIcon() {
        return R.drawable.ic_pattern_round_original;
    }

    @Override
    public int getPatternSelectedIcon() {
        return R.drawable.ic_pattern_round_selected;
    }

    @Override
    public int getPatternErrorIcon() {
        return R.drawable.ic_pattern_round_selected_error;
    }

    @Override
    public int getLocusLineColor() {
        return R.color.patternlock_locus_line;
    }

    @Override
    public int getLocusErrorColor() {
        return R.color.patternlock_locus_error_line;
    }

    @Override
    public int getTitleBarColor() {
        // -1 here and in the similar getters means this theme sets nothing. DefaultTitleBarView,
        // for the values it reads, uses a getter only when the value is above zero.
        return -1;
    }

    @Override
    public int getTitleTextColor() {
        return -1;
    }

    @Override
    public int getLoadingColor() {
        return -1;
    }

    @Override
    public TitleBarView getTitleBarView() {
        // Null: this theme supplies no title bar view of its own.
        return null;
    }

    @Override
    public int getTransparentColor() {
        return android.R.color.transparent;
    }

    @Override
    public int getStatusBarColor() {
        return -1;
    }

    @Override
    public int getBackgroundRes() {
        return -1;
    }

    @Override
    public int getTipTextColor() {
        return -1;
    }

    @Override
    public int getForgetTextColor() {
        return -1;
    }

    @Override
    public int getWarningTextColor() {
        return -1;
    }
}
