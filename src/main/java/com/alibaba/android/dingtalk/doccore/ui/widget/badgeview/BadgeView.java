/*
 * bindTarget adds the badge to the overlay of the target's parent and listens for the target's
 * layout changes. place then sizes the badge from its text and lays it out against the target's
 * bounds according to badgeGravity. The setters only repaint the badge or place it again, and
 * unbind, reached through releaseResource or a rebind, removes the listener and the overlay entry.
 * onDraw fills a pill whose corner radius is half its height.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import taurus.BadgeView2;

/**
 * Badge drawn over a corner of the view it is bound to, in the overlay of that view's parent: a
 * dot for empty text, else the text on a rounded background. Null text hides it.
 */
public class BadgeView extends View implements BadgeView2 {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The screen density turns the dp sizes (10dp text, 8dp dot, 16dp pill height and 8dp text
     * padding) into pixels.
     */
    private final float density;
    /**
     * The badge is placed again whenever the target moves or resizes, so it stays with the target.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    private View target;
    private ViewGroup host;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private boolean strokeShown;

    public BadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    @Override
    public BadgeView bindTarget(View target) {
        // Binding the same view again does nothing, so the layout listener is never added twice.
        if (this.target == target) {
            return this;
        }
        unbind();
        this.target = target;
        // If the target has no ViewGroup parent, the target is stored but host stays null, so
        // place does nothing and the badge is never drawn.
        if (target != null && target.getParent() instanceof ViewGroup) {
            host = (ViewGroup) target.getParent();
            host.getOverlay().add(this);
            target.addOnLayoutChangeListener(layoutListener);
            place();
        }
        return this;
    }

    @Override
    public BadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        place();
        return this;
    }

    @Override
    public BadgeView setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public BadgeView setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public BadgeView setBadgeText(String text) {
        badgeText = text;
        // Null hides the badge, while an empty string shows it as a plain dot.
        setVisibility(text == null ? GONE : VISIBLE);
        place();
        return this;
    }

    /**
     * A border of the given colour round the badge; width is in dp when isDpValue, else in px.
     */
    public BadgeView stroke(int color, float width, boolean isDpValue) {
        strokePaint.setColor(color);
        // For example, width 1 with isDpValue on a density-2 screen gives a 2px stroke, and a
        // width of 0 or less turns the stroke off.
        strokePaint.setStrokeWidth(isDpValue ? width * density : width);
        strokeShown = width > 0;
        invalidate();
        return this;
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void releaseResource() {
        unbind();
    }

    private void unbind() {
        if (target != null) {
            target.removeOnLayoutChangeListener(layoutListener);
        }
        if (host != null) {
            host.getOverlay().remove(this);
        }
        target = null;
        host = null;
    }

    private void place() {
        if (target == null || host == null) {
            return;
        }
        // At density 2, empty text gives a 16x16px dot, while "99" gives a height of 32px and a
        // width equal to the larger of 32px and the text width plus 16px.
        int height = Math.round((TextUtils.isEmpty(badgeText) ? 8 : 16) * density);
        int width = TextUtils.isEmpty(badgeText) ? height
                : Math.max(height, Math.round(textPaint.measureText(badgeText) + 8 * density));
        // Horizontal gravity is resolved against the layout direction, so END becomes RIGHT in
        // left-to-right layouts. Anything other than LEFT or CENTER_HORIZONTAL uses the target's
        // right edge.
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = horizontal == Gravity.LEFT ? target.getLeft()
                : horizontal == Gravity.CENTER_HORIZONTAL ? target.getLeft() + (target.getWidth() - width) / 2
                : target.getRight() - width;
        // Any vertical gravity other than BOTTOM or CENTER_VERTICAL, including TOP, lines the
        // badge up with the target's top.
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = vertical == Gravity.BOTTOM ? target.getBottom() - height
                : vertical == Gravity.CENTER_VERTICAL ? target.getTop() + (target.getHeight() - height) / 2
                : target.getTop();
        layout(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn centred on the outline, so insetting the rectangle by half the
        // stroke width keeps the whole stroke inside the view.
        float inset = strokeShown ? strokePaint.getStrokeWidth() / 2 : 0;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (strokeShown) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        if (!TextUtils.isEmpty(badgeText)) {
            // Moving the baseline down by half of ascent plus descent centres the glyphs
            // vertically, rather than placing the baseline at the centre.
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(badgeText, rect.centerX(), baseline, textPaint);
        }
    }
}
