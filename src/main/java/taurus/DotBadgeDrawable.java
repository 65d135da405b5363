/*
 * Wraps another Drawable and paints a filled round dot over it. Alpha, color filter, opacity and
 * intrinsic size all come from the wrapped drawable. Both setBounds overloads copy the bounds into
 * it, so the two stay aligned. draw paints the wrapped drawable and then, while visible, places
 * the dot inside a square centered in the bounds, using gravity, radius and padding. The setters
 * only store values, which take effect on the next draw.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class DotBadgeDrawable extends Drawable {

    private Drawable wrappedDrawable;
    /**
     * Dot radius in pixels; the default is 4dp converted through DisplayUtils.
     */
    private float radius;
    private int color;
    private boolean visible;
    private int gravity;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Single fill paint reused by every draw; draw copies color into it only when the color has
     * changed.
     */
    private Paint paint;

    public DotBadgeDrawable(Context context, Drawable wrapped) {
        wrappedDrawable = wrapped;
        radius = DisplayUtils.dp2px(context, 4);
        color = 0xFFFF4141;
        visible = true;
        gravity = Gravity.RIGHT | Gravity.TOP;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // currentColor starts as the paint's initial color, so the first draw applies color unless
        // the two already match.
        currentColor = paint.getColor();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public Drawable getWrappedDrawable() {
        return wrappedDrawable;
    }

    /**
     * Last color pushed into paint, which lets draw skip setColor while color is unchanged.
     */
    private int currentColor;

    @Override
    public void draw(Canvas canvas) {
        if (currentColor != color) {
            paint.setColor(color);
            currentColor = color;
        }

        // The wrapped drawable is drawn first so the dot sits on top of it.
        wrappedDrawable.draw(canvas);
        if (visible) {
            drawBadge(canvas);
        }
    }

    private void drawBadge(Canvas canvas) {
        //计算真实绘制区域
        Rect rect = new Rect();
        // Picks the largest square centered in the bounds; e.g. bounds 0,0,100,60 give rect
        // 20,0,80,60.
        if (getBounds().width() > getBounds().height()) {
            rect.left = getBounds().left + (getBounds().width() - getBounds().height()) / 2;
            rect.right = rect.left + getBounds().height();
            rect.top = getBounds().top;
            rect.bottom = getBounds().bottom;
        } else {
            rect.left = getBounds().left;
            rect.right = getBounds().right;
            rect.top = getBounds().top + (getBounds().height() - getBounds().width()) / 2;
            rect.bottom = rect.top + getBounds().width();
        }


        // These defaults match RIGHT|TOP and stay in force when gravity names no horizontal or no
        // vertical side.
        float x, y;
        x = rect.right - radius - paddingRight;
        y = rect.top + radius + paddingTop;

        // The order of checks matters: the bit of CENTER_HORIZONTAL is also part of LEFT and
        // RIGHT, so testing it first would catch both sides too. CENTER_VERTICAL relates to TOP
        // and BOTTOM the same way.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            x = rect.left + radius + paddingLeft;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = rect.right - radius - paddingRight;
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // Integer midpoint of the edges; padding is not applied when centered.
            x = (rect.left + rect.right) / 2;
        }


        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            y = rect.top + radius + paddingTop;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = rect.bottom - radius - paddingBottom;
        } else if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            y = (rect.top + rect.bottom) / 2;
        }

        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        wrappedDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        wrappedDrawable.setBounds(left, top, right, bottom);
    }

}
