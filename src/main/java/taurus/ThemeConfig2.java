package taurus;

/**
 * The pattern-lock screens' theme: resource ids of colours and icons, and an optional title bar.
 * A value not above zero means unset, and the screens fall back to their bundled resources.
 */
public interface ThemeConfig2 {
    int getThemeColor();

    int getBackIcon();

    int getPatternNormalIcon();

    int getPatternSelectedIcon();

    int getPatternErrorIcon();

    int getLocusLineColor();

    int getLocusErrorColor();

    int getTitleBarColor();

    int getTitleTextColor();

    int getLoadingColor();

    TitleBarView getTitleBarView();

    int getTransparentColor();

    int getStatusBarColor();

    int getBackgroundRes();

    int getTipTextColor();

    int getForgetTextColor();

    int getWarningTextColor();
}
