/*
 * Extends the alpha-aware frame layout with styling kept in a StyleHelper: edge dividers, border,
 * corner radius and shadow, and width and height limits. Each constructor builds the helper right
 * after the superclass constructor. The public setters mostly forward to the helper, invalidating
 * when the change affects what dispatchDraw paints and requesting layout when a size limit
 * changes. Measuring runs the incoming specs through the helper, and drawing paints the children
 * first and then the helper's dividers and border over them.
 */
package com.alibaba.taurus.uikit.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import taurus.StyleHelper;

public class TaurusFrameLayout extends TaurusAlphaFrameLayout implements ITaurusUILayout {
    private StyleHelper styleHelper;

    /**
     * Each constructor calls initHelper after super, so styleHelper exists before the first
     * onMeasure or dispatchDraw, both of which dereference it.
     */
    public TaurusFrameLayout(Context context) {
        super(context);
        initHelper(context, null, 0);
    }

    public TaurusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    public TaurusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs, defStyleAttr);
    }

    /**
     * Builds the helper from the XML attributes and default style, then switches off both alpha
     * effects inherited from the parent class, so pressing or disabling this layout changes no
     * alpha through the helper unless a caller turns them back on.
     */
    private void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        this.styleHelper = new StyleHelper(context, attrs, defStyleAttr, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    /**
     * Measuring takes up to two passes: the helper first adjusts the incoming specs, the parent
     * measures with them, and then the helper may derive new specs from the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int _widthMeasureSpec = this.styleHelper.getWidthMeasureSpec(widthMeasureSpec);
        int _heightMeasureSpec = this.styleHelper.getHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(_widthMeasureSpec, _heightMeasureSpec);
        int hMeasureSpec = this.styleHelper.remeasureWidthSpec(_widthMeasureSpec, getMeasuredWidth());
        int vMeasureSpec = this.styleHelper.remeasureHeightSpec(_heightMeasureSpec, getMeasuredHeight());
        // measure again only if the helper changed the specs
        if (_widthMeasureSpec != hMeasureSpec || _heightMeasureSpec != vMeasureSpec) {
            super.onMeasure(hMeasureSpec, vMeasureSpec);
        }
    }

    /**
     * Each divider update forwards the four inset values to the helper and invalidates, because
     * dividers are painted in dispatchDraw and would otherwise keep the old geometry until the
     * next redraw.
     */
    public void updateTopDivider(int topInsetLeft, int topInsetTop, int topInsetRight, int topInsetBottom) {
        this.styleHelper.updateTopDivider(topInsetLeft, topInsetTop, topInsetRight, topInsetBottom);
        invalidate();
    }

    public void updateBottomDivider(int bottomInsetLeft, int bottomInsetTop, int bottomInsetRight, int bottomInsetBottom) {
        this.styleHelper.updateBottomDivider(bottomInsetLeft, bottomInsetTop, bottomInsetRight, bottomInsetBottom);
        invalidate();
    }

    public void updateLeftDivider(int leftInsetLeft, int leftInsetTop, int leftInsetRight, int leftInsetBottom) {
        this.styleHelper.updateLeftDivider(leftInsetLeft, leftInsetTop, leftInsetRight, leftInsetBottom);
        invalidate();
    }

    public void updateRightDivider(int rightInsetLeft, int rightInsetTop, int rightInsetRight, int rightInsetBottom) {
        this.styleHelper.updateRightDivider(rightInsetLeft, rightInsetTop, rightInsetRight, rightInsetBottom);
        invalidate();
    }

    /**
     * Like the update methods, the onlyShow calls pass the four insets to the helper and
     * invalidate so that the next dispatchDraw reflects them.
     */
    public void onlyShowTopDivider(int topInsetLeft, int topInsetTop, int topInsetRight, int topInsetBottom) {
        this.styleHelper.onlyShowTopDivider(topInsetLeft, topInsetTop, topInsetRight, topInsetBottom);
        invalidate();
    }

    public void onlyShowBottomDivider(int bottomInsetLeft, int bottomInsetTop, int bottomInsetRight, int bottomInsetBottom) {
        this.styleHelper.onlyShowBottomDivider(bottomInsetLeft, bottomInsetTop, bottomInsetRight, bottomInsetBottom);
        invalidate();
    }

    public void onlyShowLeftDivider(int leftInsetLeft, int leftInsetTop, int leftInsetRight, int leftInsetBottom) {
        this.styleHelper.onlyShowLeftDivider(leftInsetLeft, leftInsetTop, leftInsetRight, leftInsetBottom);
        invalidate();
    }

    public void onlyShowRightDivider(int rightInsetLeft, int rightInsetTop, int rightInsetRight, int rightInsetBottom) {
        this.styleHelper.onlyShowRightDivider(rightInsetLeft, rightInsetTop, rightInsetRight, rightInsetBottom);
        invalidate();
    }

    /**
     * Each divider's alpha is stored in the helper; invalidating repaints with it.
     */
    public void setTopDividerAlpha(int alpha) {
        this.styleHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    public void setBottomDividerAlpha(int alpha) {
        this.styleHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    public void setLeftDividerAlpha(int alpha) {
        this.styleHelper.setLeftDividerAlpha(alpha);
        invalidate();
    }

    public void setRightDividerAlpha(int alpha) {
        this.styleHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    /**
     * The radius, outline and shadow setters below only forward to the helper and neither
     * invalidate nor request layout here, so any redraw they need is left to the helper.
     */
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        this.styleHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha) {
        this.styleHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, shadowAlpha);
    }

    public void setRadiusAndShadow(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, float shadowAlpha) {
        this.styleHelper.setRadiusAndShadow(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowAlpha);
    }

    public void setRadius(int radius) {
        this.styleHelper.setRadius(radius);
    }

    public void setRadius(int radius, int hideRadiusSide) {
        this.styleHelper.setRadius(radius, hideRadiusSide);
    }

    public int getRadius() {
        return this.styleHelper.getRadius();
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        this.styleHelper.setOutlineInset(left, top, right, bottom);
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        this.styleHelper.setHideRadiusSide(hideRadiusSide);
    }

    public int getHideRadiusSide() {
        return this.styleHelper.getHideRadiusSide();
    }

    /**
     * Border color, width and the showBorderOnlyBeforeL switch feed drawBorder in dispatchDraw,
     * hence the invalidate after each.
     */
    public void setBorderColor(int color) {
        this.styleHelper.setBorderColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.styleHelper.setBorderWidth(width);
        invalidate();
    }

    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.styleHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    /**
     * Relayout and redraw happen only when the helper reports that the limit changed; the method
     * returns true in either case.
     */
    public boolean setWidthLimit(int widthLimit) {
        if (this.styleHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    /**
     * Same flow as setWidthLimit, for the height limit.
     */
    public boolean setHeightLimit(int heightLimit) {
        if (this.styleHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    public void setUseThemeGeneralShadowElevation() {
        this.styleHelper.setUseThemeGeneralShadowElevation();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.styleHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    public void setShadowElevation(int shadowElevation) {
        this.styleHelper.setShadowElevation(shadowElevation);
    }

    public int getShadowElevation() {
        return this.styleHelper.getShadowElevation();
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.styleHelper.setShadowAlpha(shadowAlpha);
    }

    public float getShadowAlpha() {
        return this.styleHelper.getShadowAlpha();
    }

    public void setShadowColor(int color) {
        this.styleHelper.setShadowColor(color);
    }

    public int getShadowColor() {
        return this.styleHelper.getShadowColor();
    }

    /**
     * The outer color and separator color setters forward without invalidating, so a visible
     * change waits for the next redraw unless the helper triggers one.
     */
    public void setOuterNormalColor(int color) {
        this.styleHelper.setOuterNormalColor(color);
    }

    public void updateBottomSeparatorColor(int color) {
        this.styleHelper.updateBottomSeparatorColor(color);
    }

    public void updateLeftSeparatorColor(int color) {
        this.styleHelper.updateLeftSeparatorColor(color);
    }

    public void updateRightSeparatorColor(int color) {
        this.styleHelper.updateRightSeparatorColor(color);
    }

    public void updateTopSeparatorColor(int color) {
        this.styleHelper.updateTopSeparatorColor(color);
    }

    /**
     * Children are drawn by super.dispatchDraw first, so the dividers and then the border paint on
     * top of them; dividers are sized from the current view width and height.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.styleHelper.drawDividers(canvas, getWidth(), getHeight());
        this.styleHelper.drawBorder(canvas);
    }

    /**
     * These queries report the helper's current border and separator state without changing
     * anything.
     */
    public boolean hasBorder() {
        return this.styleHelper.hasBorder();
    }

    public boolean hasLeftSeparator() {
        return this.styleHelper.hasLeftSeparator();
    }

    public boolean hasTopSeparator() {
        return this.styleHelper.hasTopSeparator();
    }

    public boolean hasRightSeparator() {
        return this.styleHelper.hasRightSeparator();
    }

    public boolean hasBottomSeparator() {
        return this.styleHelper.hasBottomSeparator();
    }
}
