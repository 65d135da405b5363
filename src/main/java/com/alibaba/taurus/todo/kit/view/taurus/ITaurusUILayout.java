/*
 * Declares what callers may ask of such a layout: dividers along each of the four edges, rounded
 * corners with an optional shadow, a border, width and height limits, and per-edge separator
 * colours. Callers can hold the layout through this type alone, so an implementing class must
 * supply every method. The interface keeps no state and sets no required order of calls.
 */
package com.alibaba.taurus.todo.kit.view.taurus;

/**
 * What the rounded, shadowed, bordered and divided layouts of this package offer.
 */
public interface ITaurusUILayout {
    /**
     * Each updateXDivider call takes the divider's thickness, the insets at its two ends along
     * that edge, and its colour as an int.
     */
    void updateTopDivider(int height, int leftInset, int rightInset, int color);

    void updateBottomDivider(int height, int leftInset, int rightInset, int color);

    void updateLeftDivider(int width, int topInset, int bottomInset, int color);

    void updateRightDivider(int width, int topInset, int bottomInset, int color);

    void onlyShowTopDivider(int height, int leftInset, int rightInset, int color);

    void onlyShowBottomDivider(int height, int leftInset, int rightInset, int color);

    void onlyShowLeftDivider(int height, int leftInset, int rightInset, int color);

    void onlyShowRightDivider(int height, int leftInset, int rightInset, int color);

    void setTopDividerAlpha(int alpha);

    void setBottomDividerAlpha(int alpha);

    void setLeftDividerAlpha(int alpha);

    void setRightDividerAlpha(int alpha);

    /**
     * The three setRadiusAndShadow overloads share radius, elevation and alpha: the second adds a
     * shadow colour, the third also a horizontal offset.
     */
    void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha);

    void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha);

    void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int offsetX, float shadowAlpha);

    void setRadius(int radius);

    void setRadius(int radius, int offsetY);

    int getRadius();

    void setOutlineInset(int l, int t, int r, int b);

    void setHideRadiusSide(int hideRadiusSide);

    int getHideRadiusSide();

    void setBorderColor(int borderColor);

    void setBorderWidth(int borderWidth);

    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);

    boolean setWidthLimit(int widthLimit);

    boolean setHeightLimit(int heightLimit);

    void setUseThemeGeneralShadowElevation();

    void setOutlineExcludePadding(boolean outlineExcludePadding);

    void setShadowElevation(int shadowElevation);

    int getShadowElevation();

    void setShadowAlpha(float shadowAlpha);

    float getShadowAlpha();

    void setShadowColor(int shadowColor);

    int getShadowColor();

    void setOuterNormalColor(int color);

    /**
     * Separator colours are set per edge, and the hasXSeparator queries below also report each
     * edge on its own.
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
