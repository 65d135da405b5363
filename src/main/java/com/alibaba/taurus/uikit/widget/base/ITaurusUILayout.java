/*
 * Declares the operations that the package's layouts share: per-side divider insets and alpha,
 * corner radius and shadow, border, width and height limits, and per-side separator colours with
 * matching queries. It holds no state itself.
 */
package com.alibaba.taurus.uikit.widget.base;

/**
 * What the rounded, shadowed, bordered and divided layouts of this package offer.
 */
public interface ITaurusUILayout {
    /**
     * Each side has an update and an onlyShow form, and both take the same four insets for that
     * one divider.
     */
    void updateTopDivider(int topInsetLeft, int topInsetTop, int topInsetRight, int topInsetBottom);

    void updateBottomDivider(int bottomInsetLeft, int bottomInsetTop, int bottomInsetRight, int bottomInsetBottom);

    void updateLeftDivider(int leftInsetLeft, int leftInsetTop, int leftInsetRight, int leftInsetBottom);

    void updateRightDivider(int rightInsetLeft, int rightInsetTop, int rightInsetRight, int rightInsetBottom);

    void onlyShowTopDivider(int topInsetLeft, int topInsetTop, int topInsetRight, int topInsetBottom);

    void onlyShowBottomDivider(int bottomInsetLeft, int bottomInsetTop, int bottomInsetRight, int bottomInsetBottom);

    void onlyShowLeftDivider(int leftInsetLeft, int leftInsetTop, int leftInsetRight, int leftInsetBottom);

    void onlyShowRightDivider(int rightInsetLeft, int rightInsetTop, int rightInsetRight, int rightInsetBottom);

    /**
     * One alpha setter per side, matching the four divider sides.
     */
    void setTopDividerAlpha(int alpha);

    void setBottomDividerAlpha(int alpha);

    void setLeftDividerAlpha(int alpha);

    void setRightDividerAlpha(int alpha);

    void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha);

    /**
     * Like the overload above, plus an explicit shadow colour.
     */
    void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha);

    /**
     * Takes one radius per corner, clockwise from top-left in parameter order, and no elevation.
     */
    void setRadiusAndShadow(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, float shadowAlpha);

    void setRadius(int radius);

    /**
     * Sets the radius and the hidden side in one call; setHideRadiusSide and getHideRadiusSide
     * cover the side alone.
     */
    void setRadius(int radius, int hideRadiusSide);

    int getRadius();

    void setOutlineInset(int left, int top, int right, int bottom);

    void setHideRadiusSide(int hideRadiusSide);

    int getHideRadiusSide();

    void setBorderColor(int color);

    void setBorderWidth(int width);

    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);

    /**
     * This and setHeightLimit are the only setters here that return a boolean.
     */
    boolean setWidthLimit(int widthLimit);

    boolean setHeightLimit(int heightLimit);

    void setUseThemeGeneralShadowElevation();

    void setOutlineExcludePadding(boolean outlineExcludePadding);

    void setShadowElevation(int shadowElevation);

    int getShadowElevation();

    void setShadowAlpha(float shadowAlpha);

    float getShadowAlpha();

    void setShadowColor(int color);

    int getShadowColor();

    void setOuterNormalColor(int color);

    /**
     * Separator colours are set per side; the has*Separator queries below cover the same four
     * sides.
     */
    void updateBottomSeparatorColor(int color);

    void updateLeftSeparatorColor(int color);

    void updateRightSeparatorColor(int color);

    void updateTopSeparatorColor(int color);

    boolean hasBorder();

    boolean hasLeftSeparator();

    boolean hasTopSeparator();

    boolean hasRightSeparator();

    boolean hasBottomSeparator();
}
