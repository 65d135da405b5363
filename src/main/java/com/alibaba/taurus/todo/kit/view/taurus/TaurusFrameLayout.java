/*
 * FrameLayout, built on the alpha-changing base, that passes rounded corners, shadow, border,
 * dividers and size limits to one LayoutHelper created in every constructor. Measuring runs the
 * incoming specs through the helper and may measure a second time with clamped specs. Drawing
 * calls the helper after the children, so its background and separators are painted on top of
 * them. Border and divider setters call invalidate, and the size limits also request layout when
 * the helper reports a change. The radius, shadow and separator-colour setters only pass their
 * values on.
 */
package com.alibaba.taurus.todo.kit.view.taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import taurus.LayoutHelper;

/**
 * 支持圆角、阴影、边框和分隔线的 FrameLayout
 */
public class TaurusFrameLayout extends TaurusAlphaFrameLayout implements ITaurusUILayout {

    /**
     * Set by initHelper in each constructor; the delegating methods below read it without a null
     * check.
     */
    private LayoutHelper layoutHelper;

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
     * After the helper exists, both alpha switches inherited from TaurusAlphaFrameLayout are set
     * to false. Instances therefore start with press and disable alpha changes off unless a caller
     * turns them back on.
     */
    private void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        layoutHelper = new LayoutHelper(context, attrs, defStyleAttr, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may rewrite each spec before the first pass, and the adjusted specs, not the
        // originals, are the baseline compared after clamping.
        int widthSpec = layoutHelper.adjustWidthSpec(widthMeasureSpec);
        int heightSpec = layoutHelper.adjustHeightSpec(heightMeasureSpec);
        super.onMeasure(widthSpec, heightSpec);
        // 对于有宽或高限制的场景，要修改上一次的 MeasureSpec 并再进行一次测量
        int clampedWidthSpec = layoutHelper.clampWidth(widthSpec, getMeasuredWidth());
        int clampedHeightSpec = layoutHelper.clampHeight(heightSpec, getMeasuredHeight());
        // Specs are compared rather than sizes, so an unchanged pair costs one measure pass. When
        // either spec differs, both clamped specs are used together for the second pass.
        if (widthSpec != clampedWidthSpec || heightSpec != clampedHeightSpec) {
            super.onMeasure(clampedWidthSpec, clampedHeightSpec);
        }
    }

    /**
     * Divider changes only affect what is drawn, so invalidate is requested but no layout pass.
     */
    public void updateTopDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.updateTopDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    public void updateBottomDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.updateBottomDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    public void updateLeftDivider(int width, int topInset, int bottomInset, int color) {
        layoutHelper.updateLeftDivider(width, topInset, bottomInset, color);
        invalidate();
    }

    public void updateRightDivider(int width, int topInset, int bottomInset, int color) {
        layoutHelper.updateRightDivider(width, topInset, bottomInset, color);
        invalidate();
    }

    /**
     * Each onlyShow variant passes its four values straight to the helper and redraws; any effect
     * on the other dividers is decided inside the helper.
     */
    public void onlyShowTopDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.onlyShowTopDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    public void onlyShowBottomDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.onlyShowBottomDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    public void onlyShowLeftDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.onlyShowLeftDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    public void onlyShowRightDivider(int height, int leftInset, int rightInset, int color) {
        layoutHelper.onlyShowRightDivider(height, leftInset, rightInset, color);
        invalidate();
    }

    /**
     * The alpha value goes to the helper unchanged, followed by a redraw.
     */
    public void setTopDividerAlpha(int alpha) {
        layoutHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    public void setBottomDividerAlpha(int alpha) {
        layoutHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    public void setLeftDividerAlpha(int alpha) {
        layoutHelper.setLeftDividerAlpha(alpha);
        invalidate();
    }

    public void setRightDividerAlpha(int alpha) {
        layoutHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    /**
     * None of the radius or shadow setters calls invalidate or requestLayout here, so any redraw
     * they cause comes from the helper.
     */
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int offsetX, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, offsetX, shadowAlpha);
    }

    public void setRadius(int radius) {
        layoutHelper.setRadius(radius);
    }

    public void setRadius(int radius, int offsetY) {
        layoutHelper.setRadius(radius, offsetY);
    }

    public int getRadius() {
        return layoutHelper.getRadius();
    }

    /**
     * The insets are passed in left, top, right, bottom order.
     */
    public void setOutlineInset(int l, int t, int r, int b) {
        layoutHelper.setOutlineInset(l, t, r, b);
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        layoutHelper.setHideRadiusSide(hideRadiusSide);
    }

    public int getHideRadiusSide() {
        return layoutHelper.getHideRadiusSide();
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor
     */
    public void setBorderColor(@ColorInt int borderColor) {
        // Border changes are drawn in dispatchDraw, so invalidate alone makes them visible.
        layoutHelper.setBorderColor(borderColor);
        invalidate();
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth
     */
    public void setBorderWidth(int borderWidth) {
        layoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    /**
     * 设置边框是否只在 Android L 之前才绘制
     *
     * @param showBorderOnlyBeforeL
     */
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        layoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    /**
     * 设置最大宽度
     *
     * @param widthLimit
     */
    public boolean setWidthLimit(int widthLimit) {
        // Layout and redraw are requested only when the helper returns true. This method returns
        // true in every case, so its result does not tell whether the limit changed.
        if (layoutHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    /**
     * 设置最大高度
     *
     * @param heightLimit
     */
    public boolean setHeightLimit(int heightLimit) {
        if (layoutHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    public void setUseThemeGeneralShadowElevation() {
        layoutHelper.setUseThemeGeneralShadowElevation();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        layoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    public void setShadowElevation(int shadowElevation) {
        layoutHelper.setShadowElevation(shadowElevation);
    }

    public int getShadowElevation() {
        return layoutHelper.getShadowElevation();
    }

    public void setShadowAlpha(float shadowAlpha) {
        layoutHelper.setShadowAlpha(shadowAlpha);
    }

    public float getShadowAlpha() {
        return layoutHelper.getShadowAlpha();
    }

    public void setShadowColor(@ColorInt int shadowColor) {
        layoutHelper.setShadowColor(shadowColor);
    }

    public int getShadowColor() {
        return layoutHelper.getShadowColor();
    }

    /**
     * 设置圆角背景色
     */
    public void setOuterNormalColor(int color) {
        // Unlike the border setters, this does not call invalidate.
        layoutHelper.setOuterNormalColor(color);
    }

    /**
     * The separator colour updates pass straight to the helper without invalidate.
     */
    public void updateBottomSeparatorColor(int color) {
        layoutHelper.updateBottomSeparatorColor(color);
    }

    public void updateLeftSeparatorColor(int color) {
        layoutHelper.updateLeftSeparatorColor(color);
    }

    public void updateRightSeparatorColor(int color) {
        layoutHelper.updateRightSeparatorColor(color);
    }

    public void updateTopSeparatorColor(int color) {
        layoutHelper.updateTopSeparatorColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the helper's background and separators over the current
        // width and height, so these paint over child content.
        super.dispatchDraw(canvas);
        layoutHelper.drawBackground(canvas, getWidth(), getHeight());
        layoutHelper.drawSeparators(canvas);
    }

    /**
     * 是否设置了边框
     *
     * @return
     */
    public boolean hasBorder() {
        // These queries read only the helper's state; this class keeps no border or separator
        // fields of its own.
        return layoutHelper.hasBorder();
    }

    public boolean hasLeftSeparator() {
        return layoutHelper.hasLeftSeparator();
    }

    public boolean hasTopSeparator() {
        return layoutHelper.hasTopSeparator();
    }

    public boolean hasRightSeparator() {
        return layoutHelper.hasRightSeparator();
    }

    public boolean hasBottomSeparator() {
        return layoutHelper.hasBottomSeparator();
    }

}
