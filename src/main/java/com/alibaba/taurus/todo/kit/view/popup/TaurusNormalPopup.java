package com.alibaba.taurus.todo.kit.view.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bubble popup: the content sits in a rounded box with an arrow on one side that points at the
 * anchor. The arrow direction is the Gravity side (LEFT, TOP, RIGHT, BOTTOM) of the anchor that the
 * bubble lies on, its arrow on the bubble's opposite side (3, LEFT: left of the anchor); the
 * arrow gravity places the arrow along its side: 0 at the start, 1 in the middle, other values
 * at the end, each start/end position moved in by the arrow offset.
 * The setters return the popup itself, typed as the caller needs it.
 */
public class TaurusNormalPopup extends TaurusBasePopup<TaurusNormalPopup> {

    public static final int ARROW_GRAVITY_START = 0;
    public static final int ARROW_GRAVITY_CENTER = 1;

    private final int width;
    private int height;
    private final BubbleLayout bubbleLayout;
    private View content;
    private int padding;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowDirection = Gravity.TOP;
    private int arrowGravity = ARROW_GRAVITY_CENTER;
    private int arrowOffset;
    private int cornerRadius;
    private int offsetX;
    private int offsetY;

    public TaurusNormalPopup(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.bubbleLayout = new BubbleLayout(context);
        popupWindow.setContentView(bubbleLayout);
    }

    public <P extends TaurusNormalPopup> P setContent(View content) {
        if (this.content != null) {
            bubbleLayout.removeView(this.content);
        }
        this.content = content;
        bubbleLayout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setContentView(View content) {
        return setContent(content);
    }

    /**
     * The bubble's height in pixels; MATCH_PARENT makes the window as tall as it can be.
     */
    public <P extends TaurusNormalPopup> P setHeight(int height) {
        this.height = height;
        return (P) this;
    }

    /**
     * Where the popup sits along the anchor, as the arrow gravity (ARROW_GRAVITY_START, ...).
     */
    public <P extends TaurusNormalPopup> P setGravity(int gravity) {
        return setArrowGravity(gravity);
    }

    /**
     * The window's enter/exit animation style, as PopupWindow.setAnimationStyle takes it.
     */
    public <P extends TaurusNormalPopup> P setAnimStyle(int animStyle) {
        popupWindow.setAnimationStyle(animStyle);
        return (P) this;
    }

    /**
     * Space between the bubble's edge and its content, in pixels.
     */
    public <P extends TaurusNormalPopup> P setPadding(int padding) {
        this.padding = padding;
        return (P) this;
    }

    /**
     * When true, a touch outside the bubble dismisses it.
     */
    public <P extends TaurusNormalPopup> P setOutsideDismiss(boolean outsideDismiss) {
        setOutsideTouchable(outsideDismiss);
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setFillColor(int color) {
        bubbleLayout.fillPaint.setColor(color);
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setStrokeColor(int color) {
        bubbleLayout.strokePaint.setColor(color);
        return (P) this;
    }

    /**
     * @param width  the arrow's base along the bubble's side
     * @param height how far the arrow stands out of the bubble
     */
    public <P extends TaurusNormalPopup> P setArrowSize(int width, int height) {
        this.arrowWidth = width;
        this.arrowHeight = height;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setArrowDirection(int direction) {
        this.arrowDirection = direction == Gravity.LEFT ? Gravity.RIGHT : direction == Gravity.RIGHT ? Gravity.LEFT
                : direction == Gravity.TOP ? Gravity.BOTTOM : Gravity.TOP;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setArrowGravity(int gravity) {
        this.arrowGravity = gravity;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setArrowOffset(int offset) {
        this.arrowOffset = offset;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return (P) this;
    }

    public <P extends TaurusNormalPopup> P setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return (P) this;
    }

    public void showAtAnchor(View anchor) {
        showBubble(anchor);
    }

    public void close() {
        dismiss();
    }

    private boolean isHorizontalArrow() {
        return arrowDirection == Gravity.LEFT || arrowDirection == Gravity.RIGHT;
    }

    /**
     * Shows the bubble next to the anchor, with the arrow tip on the anchor's facing side.
     */
    public TaurusBasePopup showBubble(View anchor) {
        boolean horizontal = isHorizontalArrow();
        int left = padding + (arrowDirection == Gravity.LEFT ? arrowHeight : 0);
        int top = padding + (arrowDirection == Gravity.TOP ? arrowHeight : 0);
        int right = padding + (arrowDirection == Gravity.RIGHT ? arrowHeight : 0);
        int bottom = padding + (arrowDirection == Gravity.BOTTOM ? arrowHeight : 0);
        bubbleLayout.setPadding(left, top, right, bottom);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // A bubble that wraps its content takes at most the screen's room on its side of the anchor.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int room = arrowDirection == Gravity.RIGHT ? location[0] + offsetX
                : arrowDirection == Gravity.LEFT ? screenWidth - location[0] - anchor.getWidth() - offsetX : screenWidth;
        int bubbleWidth = width;
        int bubbleHeight = height;
        if (bubbleWidth < 0 || bubbleHeight < 0) {
            bubbleLayout.measure(
                    bubbleWidth < 0 ? View.MeasureSpec.makeMeasureSpec(Math.max(room, 0), View.MeasureSpec.AT_MOST)
                            : View.MeasureSpec.makeMeasureSpec(bubbleWidth + (horizontal ? arrowHeight : 0), View.MeasureSpec.EXACTLY),
                    bubbleHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(bubbleHeight + (horizontal ? 0 : arrowHeight), View.MeasureSpec.EXACTLY));
            if (bubbleWidth < 0) {
                bubbleWidth = bubbleLayout.getMeasuredWidth() - (horizontal ? arrowHeight : 0);
            }
            if (bubbleHeight < 0) {
                bubbleHeight = bubbleLayout.getMeasuredHeight() - (horizontal ? 0 : arrowHeight);
            }
        }
        int windowWidth = bubbleWidth + (horizontal ? arrowHeight : 0);
        int windowHeight = bubbleHeight + (horizontal ? 0 : arrowHeight);
        popupWindow.setWidth(windowWidth);
        popupWindow.setHeight(height == ViewGroup.LayoutParams.MATCH_PARENT ? height : windowHeight);

        // Where the arrow's middle sits along its side of the bubble.
        int side = horizontal ? bubbleHeight : bubbleWidth;
        int arrowCenter;
        if (arrowGravity == ARROW_GRAVITY_START) {
            arrowCenter = arrowOffset + arrowWidth / 2;
        } else if (arrowGravity == ARROW_GRAVITY_CENTER) {
            arrowCenter = side / 2;
        } else {
            arrowCenter = side - arrowOffset - arrowWidth / 2;
        }
        bubbleLayout.arrowCenter = arrowCenter;

        int x;
        int y;
        switch (arrowDirection) {
            case Gravity.LEFT:
                x = location[0] + anchor.getWidth();
                y = location[1] + anchor.getHeight() / 2 - arrowCenter;
                break;
            case Gravity.RIGHT:
                x = location[0] - windowWidth;
                y = location[1] + anchor.getHeight() / 2 - arrowCenter;
                break;
            case Gravity.BOTTOM:
                x = location[0] + anchor.getWidth() / 2 - arrowCenter;
                y = location[1] - windowHeight;
                break;
            default:
                x = location[0] + anchor.getWidth() / 2 - arrowCenter;
                y = location[1] + anchor.getHeight();
                break;
        }
        bubbleLayout.invalidate();
        showAt(anchor, x + offsetX, y + offsetY);
        return this;
    }

    /**
     * Draws the bubble: a rounded box filled and outlined, with the arrow on the chosen side.
     */
    private class BubbleLayout extends FrameLayout {
        final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF box = new RectF();
        int arrowCenter;

        BubbleLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            box.set(arrowDirection == Gravity.LEFT ? arrowHeight : 0,
                    arrowDirection == Gravity.TOP ? arrowHeight : 0,
                    getWidth() - (arrowDirection == Gravity.RIGHT ? arrowHeight : 0),
                    getHeight() - (arrowDirection == Gravity.BOTTOM ? arrowHeight : 0));
            path.reset();
            path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
            if (arrowWidth > 0 && arrowHeight > 0) {
                Path arrow = new Path();
                float half = arrowWidth / 2f;
                switch (arrowDirection) {
                    case Gravity.LEFT:
                        arrow.moveTo(box.left, arrowCenter - half);
                        arrow.lineTo(0, arrowCenter);
                        arrow.lineTo(box.left, arrowCenter + half);
                        break;
                    case Gravity.RIGHT:
                        arrow.moveTo(box.right, arrowCenter - half);
                        arrow.lineTo(getWidth(), arrowCenter);
                        arrow.lineTo(box.right, arrowCenter + half);
                        break;
                    case Gravity.BOTTOM:
                        arrow.moveTo(arrowCenter - half, box.bottom);
                        arrow.lineTo(arrowCenter, getHeight());
                        arrow.lineTo(arrowCenter + half, box.bottom);
                        break;
                    default:
                        arrow.moveTo(arrowCenter - half, box.top);
                        arrow.lineTo(arrowCenter, 0);
                        arrow.lineTo(arrowCenter + half, box.top);
                        break;
                }
                arrow.close();
                path.op(arrow, Path.Op.UNION);
            }
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
            super.onDraw(canvas);
        }
    }
}
