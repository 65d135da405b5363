package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The LayoutHelper of the ui-kit layouts, under the names they call it by. Here the second
 * argument of setRadius is the side whose corners stay square, and radii can be given per corner.
 */
public class StyleHelper extends LayoutHelper {

    public StyleHelper(Context context, AttributeSet attrs, int defStyleAttr, View owner) {
        super(context, attrs, defStyleAttr, owner);
    }

    public int getWidthMeasureSpec(int widthMeasureSpec) {
        return adjustWidthSpec(widthMeasureSpec);
    }

    public int getHeightMeasureSpec(int heightMeasureSpec) {
        return adjustHeightSpec(heightMeasureSpec);
    }

    public int remeasureWidthSpec(int widthMeasureSpec, int measuredWidth) {
        return clampWidth(widthMeasureSpec, measuredWidth);
    }

    public int remeasureHeightSpec(int heightMeasureSpec, int measuredHeight) {
        return clampHeight(heightMeasureSpec, measuredHeight);
    }

    public void drawDividers(Canvas canvas, int width, int height) {
        drawSeparators(canvas);
    }

    public void drawBorder(Canvas canvas) {
        drawBackground(canvas, owner.getWidth(), owner.getHeight());
    }

    @Override
    public void setRadius(int radius, int hideRadiusSide) {
        setHideRadiusSide(hideRadiusSide);
        setRadius(radius);
    }

    /**
     * The outline has one radius, so the largest is used; a side whose two corners are both 0
     * keeps them square.
     */
    @Override
    public void setRadiusAndShadow(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, float shadowAlpha) {
        int side = HIDE_RADIUS_SIDE_NONE;
        if (topLeftRadius == 0 && topRightRadius == 0) {
            side = HIDE_RADIUS_SIDE_TOP;
        } else if (bottomLeftRadius == 0 && bottomRightRadius == 0) {
            side = HIDE_RADIUS_SIDE_BOTTOM;
        } else if (topLeftRadius == 0 && bottomLeftRadius == 0) {
            side = HIDE_RADIUS_SIDE_LEFT;
        } else if (topRightRadius == 0 && bottomRightRadius == 0) {
            side = HIDE_RADIUS_SIDE_RIGHT;
        }
        setHideRadiusSide(side);
        int radius = Math.max(Math.max(topLeftRadius, topRightRadius), Math.max(bottomRightRadius, bottomLeftRadius));
        setRadiusAndShadow(radius, getShadowElevation(), getShadowColor(), shadowAlpha);
    }
}
