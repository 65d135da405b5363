/*
 * Draws a rounded speech-bubble background with an arrow on its top or bottom edge, behind the
 * child views the LinearLayout holds. Callers choose the arrow's edge and give the anchor's screen
 * x through the two update overloads. Each draw converts that x into view coordinates and clamps
 * it. It then rebuilds one shared Path for the outline and arrow, strokes it, and fills it
 * together with the body rectangle. Padding on the arrow side keeps children out of the arrow
 * strip, and an optional vertical gradient is painted over the fill when enabled.
 */
package com.alibaba.android.dingtalkim.views.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taurus.DimenSizes;
import taurus.ResourceIds;

public class MenuLayout extends LinearLayout {
    public enum Orientation {
        TOP, BOTTOM
    }

    /**
     * path and rect are scratch objects rewritten on every draw, so onDraw allocates nothing;
     * location receives the view's screen position.
     */
    private Path path;
    private Paint fillPaint, strokePaint, gradientPaint;
    private RectF rect;
    private int[] location;

    private int strokeWidth, cornerRadius;
    private int arrowHeight, arrowWidth, arrowRadius;
    private int gradientStartColor, gradientEndColor;
    private int backgroundColor;

    private Orientation orientation;
    /**
     * anchorX is a screen x coordinate; arrowX is the left end of the arrow's base in this view's
     * coordinates, recomputed on each draw.
     */
    private int anchorX, arrowX;
    private boolean gradientEnabled;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader depends only on height, so it is rebuilt only when the size actually changes.
        if (w == oldw && h == oldh) return;
        // The gradient covers the bottom dimen30 + arrowHeight pixels, ending at the view's bottom
        // edge; CLAMP keeps the start color everywhere above that band.
        int gradientHeight = DimenSizes.dimen30 + arrowHeight;
        Shader shader = new LinearGradient(0, h - gradientHeight, 0, h, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);
        // gradientPaint is created only here, so it exists once the view has been sized at least
        // once.
        if (gradientPaint == null) {
            gradientPaint = new Paint();
        }
        gradientPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed per draw because the view's screen position can change while anchorX stays
        // the same.
        updateArrowX();

        // Insetting by half the stroke width keeps the centred stroke inside the view bounds.
        int inset = strokeWidth / 2;
        int w = getWidth(), h = getHeight();

        path.rewind();

        buildBubblePath(w, h, inset);
        switch (orientation) {
            case TOP:
                buildTopArrow(inset);
                break;
            default:
                buildBottomArrow(h, inset);
                break;
        }
        // The outline is stroked before the body rectangle is added to the path, so the stroke
        // follows only the bubble edge and the arrow.
        canvas.drawPath(path, strokePaint);

        rect.left = rect.top = inset;
        rect.right = w - inset;
        rect.bottom = h - inset;
        switch (orientation) {
            case TOP:
                rect.top += arrowHeight;
                break;
            default:
                rect.bottom -= arrowHeight;
                break;
        }
        // The path is not rewound here, so the fill covers the arrow and the outline as well as
        // the body rectangle. Because it is drawn after the stroke, it paints over the stroke's
        // inner half.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        if (gradientEnabled) {
            canvas.drawPath(path, gradientPaint);
        }
    }

    @Override
    public int getSuggestedMinimumWidth() {
        // Two corner radii plus the arrow base, which is 2 * arrowHeight wide, so the arrow can
        // sit between the corners.
        return 2 * cornerRadius + 2 * arrowHeight;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 2 * cornerRadius + arrowHeight;
    }

    private void init() {
        path = new Path();
        rect = new RectF();

        location = new int[2];

        orientation = Orientation.BOTTOM;

        cornerRadius = DimenSizes.dimen21 + DimenSizes.dimen1;
        // Half of dimen1, using a right shift for integer halving.
        strokeWidth = DimenSizes.dimen1 >> 1;

        arrowHeight = DimenSizes.dimen12;
        // The arrow base is 2 * arrowHeight wide and its tip is arrowHeight high, so its sides
        // slope at 45 degrees. For example, arrowHeight 12 gives arrowWidth (int) 3.6 = 3 for the
        // base-corner radius and arrowRadius (int) 2.4 = 2 for the tip radius.
        arrowWidth = (int) (0.3F * arrowHeight);
        arrowRadius = (int) (0.2F * arrowHeight);

        backgroundColor = ContextCompat.getColor(getContext(), ResourceIds.color.im_color_menu_popup_background);

        gradientStartColor = ContextCompat.getColor(getContext(), ResourceIds.color.ui_common_content_fg_color_alpha_4);
        gradientEndColor = ContextCompat.getColor(getContext(), ResourceIds.color.ui_common_content_fg_color);

        initStrokePaint();
        initFillPaint();

        update(0);
        // Orientation is BOTTOM by default here, so the initial padding reserves arrowHeight at
        // the bottom.
        updatePadding();

        // A non-null background drawable lets this ViewGroup's onDraw run, while the area outside
        // the bubble stays transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }

    // Outline of the rounded bubble, leaving a gap on the arrow side for the arrow
    private void buildBubblePath(int width, int height, int inset) {
        // Starts on the body's top edge just right of the top-left corner; with a top arrow, the
        // body's top is pushed down by arrowHeight.
        int startX = inset + cornerRadius;
        int startY = orientation == Orientation.TOP ? inset + arrowHeight : inset;
        path.moveTo(startX, startY);
        if (orientation == Orientation.TOP)  {
            path.lineTo(arrowX, startY);
            // Skips the arrow's base width without drawing, leaving a gap that buildTopArrow
            // fills.
            path.rMoveTo(2 * arrowHeight, 0);
        }

        rect.left = width - inset - 2 * cornerRadius;
        rect.top = inset;
        if (orientation == Orientation.TOP) {
            rect.top += arrowHeight;
        }
        rect.right = rect.left + 2 * cornerRadius;
        rect.bottom = rect.top + 2 * cornerRadius;
        // arcTo joins the current point to the arc start with a straight line, which draws the top
        // edge; the arc is the top-right corner from 270 to 360 degrees.
        path.arcTo(rect, 270, 90);

        // rect.left and rect.right carry over from the previous corner, so the bottom-right arc
        // reuses them; these steps depend on this order.
        rect.top = height - inset - 2 * cornerRadius;
        if (orientation == Orientation.BOTTOM) {
            rect.top -= arrowHeight;
        }
        rect.bottom = rect.top + 2 * cornerRadius;
        path.arcTo(rect, 0, 90);
        if (orientation == Orientation.BOTTOM)  {
            // With a bottom arrow, the bottom edge runs only to the arrow's right end, and the
            // move back leaves the base gap for buildBottomArrow.
            path.lineTo(arrowX + 2 * arrowHeight, rect.bottom);
            path.rMoveTo(-2 * arrowHeight, 0);
        }

        rect.left = inset;
        rect.top = height - inset - 2 * cornerRadius;
        if (orientation == Orientation.BOTTOM) {
            rect.top -= arrowHeight;
        }
        rect.right = rect.left + 2 * cornerRadius;
        rect.bottom = rect.top + 2 * cornerRadius;

        path.arcTo(rect, 90, 90);

        rect.top = inset;
        if (orientation == Orientation.TOP) {
            rect.top += arrowHeight;
        }
        rect.right = rect.left + 2 * cornerRadius;
        rect.bottom = rect.top + 2 * cornerRadius;
        // The top-left arc ends at the starting point, so the outline looks closed without a
        // close() call.
        path.arcTo(rect, 180, 90);
    }

    // Arrow pointing up, with rounded base corners and a rounded tip
    private void buildTopArrow(float inset) {
        path.moveTo(arrowX, inset + arrowHeight);

        rect.left = arrowX - arrowWidth;
        rect.top = inset + arrowHeight - 2 * arrowWidth;
        rect.right = rect.left + 2 * arrowWidth;
        rect.bottom = rect.top + 2 * arrowWidth;
        // Arc on a circle of radius arrowWidth centred arrowWidth above the base at arrowX. It
        // runs from its bottom point, (arrowX, base), back 45 degrees to meet the arrow's
        // 45-degree left side.
        path.arcTo(rect, 90, -45);

        rect.left = arrowX + arrowHeight - arrowRadius;
        rect.top = inset;
        rect.right = rect.left + 2 * arrowRadius;
        rect.bottom = rect.top + 2 * arrowRadius;
        // The tip arc is centred on arrowX + arrowHeight, half way across the base, and sweeps 225
        // to 315 degrees over the top of the small circle.
        path.arcTo(rect,  225, 90);

        rect.left = arrowX + 2 * arrowHeight - arrowWidth;
        rect.top = inset + arrowHeight - 2 * arrowWidth;
        rect.right = rect.left + 2 * arrowWidth;
        rect.bottom = rect.top + 2 * arrowWidth;
        // Mirror of the first arc, ending at (arrowX + 2 * arrowHeight, base), where the bubble
        // outline's gap ends.
        path.arcTo(rect, 135, -45);
    }

    // Arrow pointing down, with rounded base corners and a rounded tip
    private void buildBottomArrow(float height, float inset) {
        path.moveTo(arrowX, height - inset - arrowHeight);

        rect.left = arrowX - arrowWidth;
        rect.top = height - inset - arrowHeight;
        rect.right = rect.left + 2 * arrowWidth;
        rect.bottom = rect.top + 2 * arrowWidth;
        // Circle centred arrowWidth below the base; it starts at its top point, (arrowX, base),
        // and turns 45 degrees down into the arrow's left side.
        path.arcTo(rect, 270, 45);

        rect.left = arrowX + arrowHeight - arrowRadius;
        rect.top = height - inset - 2 * arrowRadius;
        rect.right = rect.left + 2 * arrowRadius;
        rect.bottom = rect.top + 2 * arrowRadius;
        // Sweeps from 135 back to 45 degrees through the bottom of the small circle, rounding the
        // tip at arrowX + arrowHeight.
        path.arcTo(rect, 135, -90);

        rect.left = arrowX + 2 * arrowHeight - arrowWidth;
        rect.top = height - inset - arrowHeight;
        rect.right = rect.left + 2 * arrowWidth;
        rect.bottom = rect.top + 2 * arrowWidth;
        // Ends at the top of the right base circle, (arrowX + 2 * arrowHeight, base).
        path.arcTo(rect, 225, 45);
    }

    private void initStrokePaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private void initFillPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
    }

    private void updatePadding() {
        switch (orientation) {
            case TOP:
                setPadding(0, arrowHeight, 0, 0);
                break;
            default:
                setPadding(0, 0, 0, arrowHeight);
                break;
        }
    }

    // Places the arrow under the anchor, clamped so it stays clear of the rounded corners
    private void updateArrowX() {
        getLocationOnScreen(location);
        // Converts the anchor to view coordinates and shifts left by half the base so the tip sits
        // under it. Example: anchorX 500, view at screen x 100, arrowHeight 12 gives arrowX 388
        // and the tip at 400.
        arrowX = anchorX - location[0];
        arrowX -= arrowHeight;
        arrowX = Math.max(arrowX, cornerRadius);
        // Clamping keeps the base clear of both corners. Example: width 300, cornerRadius 22,
        // arrowHeight 12 caps arrowX at 254, so the 388 above becomes 254.
        arrowX = Math.min(arrowX, getWidth() - cornerRadius - 2 * arrowHeight);
    }

    public void update(Orientation orientation) {
        // The same orientation returns early; a change moves the padding to the new arrow side and
        // redraws.
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        updatePadding();
        this.invalidate();
    }

    public void update(int anchorX) {
        // anchorX is in screen coordinates; it is converted to view coordinates only at draw time
        // in updateArrowX.
        if (this.anchorX == anchorX) return;
        this.anchorX = anchorX;
        this.invalidate();
    }

    public void setGradientEnabled(boolean enabled) {
        // The gradient is painted only while enabled, which the popup ties to its expanded state.
        gradientEnabled = enabled;
        this.invalidate();
    }
}
