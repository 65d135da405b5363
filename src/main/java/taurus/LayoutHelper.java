/*
 * Holds a view's decoration settings and applies them in the view's measure and draw steps.
 * Measure specs pass through adjustWidthSpec or adjustHeightSpec and then clampWidth or
 * clampHeight; drawBackground and drawSeparators paint onto a canvas handed in. Every radius or
 * shadow setter rebuilds the view's outline through applyOutline. From Android L the outline gives
 * the elevation shadow and, when the radius is above zero, the clip; before L nothing is clipped
 * and drawBackground paints a fill colour over the corners instead. Divider and border setters
 * only store values, while colour setters also repaint the owner.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded corners, shadow, border, one divider on each side and a width and height limit for the
 * view that owns it. Corners and shadow go through the view's outline (clipped to it); the border
 * and dividers are painted over the children in dispatchDraw.
 */
public class LayoutHelper {

    /**
     * Values for setHideRadiusSide; outlineRect treats any other value like NONE, so all four
     * corners stay round.
     */
    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;

    /** One side's divider: its thickness, insets from both ends, colour and alpha. */
    private static class Divider {
        /**
         * Thickness in pixels; 0 hides the divider, since drawDivider skips it and the
         * has...Separator checks report false.
         */
        int size;
        /**
         * Insets from the two ends of the side: left and right for the top and bottom dividers,
         * top and bottom for the left and right ones.
         */
        int insetStart;
        int insetEnd;
        int color;
        /**
         * Multiplied with the colour's own alpha at draw time, so 255 keeps the colour's alpha
         * unchanged.
         */
        int alpha = 255;

        /**
         * Leaves alpha as it was and repaints nothing; the new values show at the owner's next
         * draw.
         */
        void update(int size, int insetStart, int insetEnd, int color) {
            this.size = size;
            this.insetStart = insetStart;
            this.insetEnd = insetEnd;
            this.color = color;
        }
    }

    protected final View owner;
    /**
     * Used only to turn the 14dp theme elevation into pixels.
     */
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Divider top = new Divider();
    private final Divider bottom = new Divider();
    private final Divider left = new Divider();
    private final Divider right = new Divider();

    /**
     * 0 or less means no limit, since limitSpec and clampSpec act only on a positive value.
     */
    private int widthLimit;
    private int heightLimit;
    /**
     * Corner radius in pixels, used by the outline, the clip check, the pre-L corner fill and the
     * border.
     */
    private int radius;
    private int hideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    private int shadowElevation;
    /**
     * Passed to Outline.setAlpha, so it is a fraction from 0 to 1.
     */
    private float shadowAlpha = 1f;
    private int shadowColor = Color.BLACK;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private int outlineInsetLeft;
    private int outlineInsetTop;
    private int outlineInsetRight;
    private int outlineInsetBottom;
    private boolean outlineExcludePadding;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private boolean showBorderOnlyBeforeL;
    /**
     * 0 means no corner fill; drawBackground paints only a non-zero colour.
     */
    private int outerNormalColor;

    public LayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, View owner) {
        this.owner = owner;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    // ---- size limits ----

    /** widthMeasureSpec narrowed to the width limit, if there is one and it is smaller. */
    public int adjustWidthSpec(int widthMeasureSpec) {
        return limitSpec(widthMeasureSpec, widthLimit);
    }

    public int adjustHeightSpec(int heightMeasureSpec) {
        return limitSpec(heightMeasureSpec, heightLimit);
    }

    /** An exact spec of the limit when the measured width went past it, else the spec as given. */
    public int clampWidth(int widthMeasureSpec, int measuredWidth) {
        return clampSpec(widthMeasureSpec, measuredWidth, widthLimit);
    }

    public int clampHeight(int heightMeasureSpec, int measuredHeight) {
        return clampSpec(heightMeasureSpec, measuredHeight, heightLimit);
    }

    private static int limitSpec(int spec, int limit) {
        if (limit <= 0) {
            return spec;
        }
        int size = View.MeasureSpec.getSize(spec);
        int mode = View.MeasureSpec.getMode(spec);
        // With limit 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 500 becomes EXACTLY 300,
        // UNSPECIFIED becomes AT_MOST 300, and AT_MOST 200 or EXACTLY 200 come back as given.
        if (mode == View.MeasureSpec.UNSPECIFIED || size > limit) {
            return View.MeasureSpec.makeMeasureSpec(limit,
                    mode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        }
        return spec;
    }

    private static int clampSpec(int spec, int measured, int limit) {
        // Measured 400 against limit 300 gives EXACTLY 300; a measured size at or under the limit
        // returns the original spec.
        if (limit > 0 && measured > limit) {
            return View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.EXACTLY);
        }
        return spec;
    }

    /** Returns whether the limit changed. 0 means no limit. */
    public boolean setWidthLimit(int widthLimit) {
        // An unchanged value returns false and nothing else happens; neither limit setter asks for
        // a new layout itself.
        if (this.widthLimit == widthLimit) {
            return false;
        }
        this.widthLimit = widthLimit;
        return true;
    }

    public boolean setHeightLimit(int heightLimit) {
        if (this.heightLimit == heightLimit) {
            return false;
        }
        this.heightLimit = heightLimit;
        return true;
    }

    // ---- dividers ----

    public void updateTopDivider(int height, int leftInset, int rightInset, int color) {
        top.update(height, leftInset, rightInset, color);
    }

    public void updateBottomDivider(int height, int leftInset, int rightInset, int color) {
        bottom.update(height, leftInset, rightInset, color);
    }

    public void updateLeftDivider(int width, int topInset, int bottomInset, int color) {
        left.update(width, topInset, bottomInset, color);
    }

    public void updateRightDivider(int width, int topInset, int bottomInset, int color) {
        right.update(width, topInset, bottomInset, color);
    }

    public void onlyShowTopDivider(int height, int leftInset, int rightInset, int color) {
        // Hiding only zeroes the sizes; insets, colours and alphas of all sides stay, so a later
        // update of a side brings back its old alpha.
        hideDividers();
        updateTopDivider(height, leftInset, rightInset, color);
    }

    public void onlyShowBottomDivider(int height, int leftInset, int rightInset, int color) {
        hideDividers();
        updateBottomDivider(height, leftInset, rightInset, color);
    }

    public void onlyShowLeftDivider(int width, int topInset, int bottomInset, int color) {
        hideDividers();
        updateLeftDivider(width, topInset, bottomInset, color);
    }

    public void onlyShowRightDivider(int width, int topInset, int bottomInset, int color) {
        hideDividers();
        updateRightDivider(width, topInset, bottomInset, color);
    }

    private void hideDividers() {
        top.size = 0;
        bottom.size = 0;
        left.size = 0;
        right.size = 0;
    }

    public void setTopDividerAlpha(int alpha) {
        top.alpha = alpha;
    }

    public void setBottomDividerAlpha(int alpha) {
        bottom.alpha = alpha;
    }

    public void setLeftDividerAlpha(int alpha) {
        left.alpha = alpha;
    }

    public void setRightDividerAlpha(int alpha) {
        right.alpha = alpha;
    }

    public void updateTopSeparatorColor(int color) {
        // Unlike the update and alpha setters, the colour setters repaint the owner at once.
        top.color = color;
        owner.invalidate();
    }

    public void updateBottomSeparatorColor(int color) {
        bottom.color = color;
        owner.invalidate();
    }

    public void updateLeftSeparatorColor(int color) {
        left.color = color;
        owner.invalidate();
    }

    public void updateRightSeparatorColor(int color) {
        right.color = color;
        owner.invalidate();
    }

    /**
     * A divider counts as present by its size alone, whatever its colour or alpha.
     */
    public boolean hasTopSeparator() {
        return top.size > 0;
    }

    public boolean hasBottomSeparator() {
        return bottom.size > 0;
    }

    public boolean hasLeftSeparator() {
        return left.size > 0;
    }

    public boolean hasRightSeparator() {
        return right.size > 0;
    }

    /** Paints the dividers that have a thickness, over whatever is drawn already. */
    public void drawSeparators(Canvas canvas) {
        int w = owner.getWidth();
        int h = owner.getHeight();
        // For width 100 and a top divider of size 2 with insets 16 and 16, the rectangle runs from
        // 16,0 to 84,2; bottom and right dividers are measured in from the far edge.
        drawDivider(canvas, top, top.insetStart, 0, w - top.insetEnd, top.size);
        drawDivider(canvas, bottom, bottom.insetStart, h - bottom.size, w - bottom.insetEnd, h);
        drawDivider(canvas, left, 0, left.insetStart, left.size, h - left.insetEnd);
        drawDivider(canvas, right, w - right.size, right.insetStart, w, h - right.insetEnd);
    }

    private void drawDivider(Canvas canvas, Divider divider, int l, int t, int r, int b) {
        if (divider.size <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // setColor also sets the colour's alpha, which the next line replaces with the product:
        // colour alpha 128 and divider alpha 128 give 128 * 128 / 255 = 64.
        paint.setColor(divider.color);
        paint.setAlpha(Color.alpha(divider.color) * divider.alpha / 255);
        canvas.drawRect(l, t, r, b, paint);
    }

    // ---- radius, shadow, border ----

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        // Keeps the current shadow colour and sideways offset.
        setRadiusAndShadow(radius, shadowElevation, shadowColor, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha) {
        // Keeps the current sideways offset.
        applyRadiusAndShadow(radius, shadowElevation, shadowColor, shadowOffsetX, shadowAlpha);
    }

    /** offsetX moves the shadow sideways. */
    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int offsetX, float shadowAlpha) {
        applyRadiusAndShadow(radius, shadowElevation, shadowColor, offsetX, shadowAlpha);
    }

    private void applyRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int offsetX, float shadowAlpha) {
        this.radius = radius;
        this.shadowElevation = shadowElevation;
        this.shadowColor = shadowColor;
        this.shadowOffsetX = offsetX;
        this.shadowAlpha = shadowAlpha;
        applyOutline();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyOutline();
    }

    /** offsetY moves the shadow up or down. */
    public void setRadius(int radius, int offsetY) {
        this.radius = radius;
        // The vertical offset moves the whole outline, so from L on it shifts the clip as well as
        // the shadow.
        this.shadowOffsetY = offsetY;
        applyOutline();
    }

    public int getRadius() {
        return radius;
    }

    public void setOutlineInset(int l, int t, int r, int b) {
        outlineInsetLeft = l;
        outlineInsetTop = t;
        outlineInsetRight = r;
        outlineInsetBottom = b;
        applyOutline();
    }

    /** The side (HIDE_RADIUS_SIDE_*) whose two corners stay square. */
    public void setHideRadiusSide(int hideRadiusSide) {
        this.hideRadiusSide = hideRadiusSide;
        applyOutline();
    }

    public int getHideRadiusSide() {
        return hideRadiusSide;
    }

    /** The elevation most raised cards use: 14dp. */
    public void setUseThemeGeneralShadowElevation() {
        // Rounded to the nearest pixel: at density 2.75, 14 * 2.75 + 0.5 = 39.
        shadowElevation = (int) (14 * density + 0.5f);
        applyOutline();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.outlineExcludePadding = outlineExcludePadding;
        applyOutline();
    }

    public void setShadowElevation(int shadowElevation) {
        this.shadowElevation = shadowElevation;
        applyOutline();
    }

    public int getShadowElevation() {
        return shadowElevation;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        applyOutline();
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyOutline();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /** The colour painted outside the rounded corners where the outline cannot clip (before L). */
    public void setOuterNormalColor(int color) {
        outerNormalColor = color;
        owner.invalidate();
    }

    public void setBorderColor(int borderColor) {
        // Border colour and width only store the value; the owner has to repaint for them to show.
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** Whether the border is painted only before Android L, where the outline draws no edge. */
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.showBorderOnlyBeforeL = showBorderOnlyBeforeL;
    }

    public boolean hasBorder() {
        // A border counts by its width alone, even with a transparent colour.
        return borderWidth > 0;
    }

    private void applyOutline() {
        // Before L there is no outline or elevation, so the view is only repainted and
        // drawBackground's corner fill does the work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            owner.invalidate();
            return;
        }
        // setElevation takes pixels, so shadowElevation is in pixels too.
        owner.setElevation(shadowElevation);
        // Outline shadow colours exist only from P on; earlier versions keep the default shadow
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            owner.setOutlineAmbientShadowColor(shadowColor);
            owner.setOutlineSpotShadowColor(shadowColor);
        }
        // A new provider on every change; getOutline reads the helper's fields whenever the view
        // asks for its outline, so it follows the view's current size.
        owner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                RectF rect = outlineRect();
                rect.offset(shadowOffsetX, shadowOffsetY);
                // The float rectangle is truncated to whole pixels here.
                outline.setRoundRect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom, radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        // Clipping only with a radius, so a square view keeps its shadow without its content being
        // clipped.
        owner.setClipToOutline(radius > 0);
        owner.invalidate();
    }

    /** The rounded area: the view less the insets (and padding), stretched past a hidden side. */
    private RectF outlineRect() {
        float l = outlineInsetLeft;
        float t = outlineInsetTop;
        float r = owner.getWidth() - outlineInsetRight;
        float b = owner.getHeight() - outlineInsetBottom;
        if (outlineExcludePadding) {
            l += owner.getPaddingLeft();
            t += owner.getPaddingTop();
            r -= owner.getPaddingRight();
            b -= owner.getPaddingBottom();
        }
        // Pushing a side out by the radius moves that side's two corners outside the view: with
        // height 100, radius 12 and the top hidden, the rectangle starts at -12, the top curves
        // fall above 0 and the visible top edge is square.
        switch (hideRadiusSide) {
            case HIDE_RADIUS_SIDE_TOP:
                t -= radius;
                break;
            case HIDE_RADIUS_SIDE_RIGHT:
                r += radius;
                break;
            case HIDE_RADIUS_SIDE_BOTTOM:
                b += radius;
                break;
            case HIDE_RADIUS_SIDE_LEFT:
                l -= radius;
                break;
            default:
                break;
        }
        // A new RectF on each call, so callers may change it; drawBackground insets it for the
        // border.
        return new RectF(l, t, r, b);
    }

    /**
     * Paints the colour outside the rounded corners (before L, where nothing clips) and the
     * border along the rounded edge.
     */
    public void drawBackground(Canvas canvas, int width, int height) {
        boolean preL = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        RectF rect = outlineRect();
        if (preL && radius > 0 && outerNormalColor != 0) {
            Path outside = new Path();
            // EVEN_ODD leaves the area inside both shapes unfilled, so only the corner pieces
            // between the view's rectangle and the rounded one get the colour.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, width, height, Path.Direction.CW);
            outside.addRoundRect(rect, radius, radius, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(outerNormalColor);
            canvas.drawPath(outside, paint);
        }
        // With showBorderOnlyBeforeL false the border is drawn on every version; with it true,
        // only before L.
        if (borderWidth > 0 && (!showBorderOnlyBeforeL || preL)) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // rounded area: width 4 insets by 2 and covers the outer 4 pixels.
            rect.inset(half, half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // The inset rectangle still uses the full radius.
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
