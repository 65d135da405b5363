/*
 * Tracks a rightward swipe on a message row that drives a quick-reply gesture, using a small state
 * machine: IDLE, then INIT after start, then DRAGGING once the move is mostly horizontal and past
 * the touch slop, then RESETTING until a 300 ms delayed callback returns it to IDLE. start must
 * supply the row's DisplayConfig and press point before move events reach onTouchEvent, and reset
 * ends the gesture. During a drag the horizontal offset becomes a damped translation, a 0..1 reply
 * progress and a one-shot vibration, all pushed to the DisplayConfig. Static helpers read the
 * DisplayConfig from a view's tag and test whether a touch may start a swipe.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import taurus.ActivityUtils;
import taurus.DisplayConfig;
import taurus.MainThreadHandler;

class MessageQuicklyReplyWrapper {

    /**
     * Each status carries an int id; valueOf(int) maps an unknown id such as 7 to IDLE instead of
     * throwing, and it sits beside the enum's own valueOf(String).
     */
    enum MessageQuicklyReplyStatus {
        IDLE(0), // no-op
        INIT(1), // pressed-down
        DRAGGING(2), // dragging
        RESETTING(3); // resetting

        private final int id;

        MessageQuicklyReplyStatus(int id) {
            this.id = id;
        }

        public static MessageQuicklyReplyStatus valueOf(int id) {
            switch (id) {
                case 1:
                    return INIT;
                case 2:
                    return DRAGGING;
                case 3:
                    return RESETTING;
                case 0:
                default:
                    return IDLE;
            }
        }

        public int getId() {
            return id;
        }
    }

    // distance to display the reply indicator
    private static float hintDistance;
    // distance to trigger the quick-reply
    private static float triggerDistance;
    // max drag length
    private static float maxDragDistance;

    /**
     * Used for the touch slop, dp-to-pixel conversion and vibration.
     */
    private final Context context;
    // view drag property
    private DisplayConfig replyView;
    // current drag status
    private MessageQuicklyReplyStatus status;
    /**
     * Holds raw screen coordinates, because onTouchEvent compares it with getRawX and getRawY.
     */
    private PointF startPoint;
    // whether the trigger-distance vibration has fired
    private boolean vibrated;

    // drag interceptor
    private DragInterceptor interceptor;

    public interface DragInterceptor {
        boolean intercept();
    }

    /**
     * loadDistances writes static fields, so each new instance recomputes the shared thresholds
     * for its own context's density, and all instances use the latest values.
     */
    public MessageQuicklyReplyWrapper(Context context) {
        this.status = MessageQuicklyReplyStatus.IDLE;
        this.startPoint = new PointF();
        this.vibrated = false;
        this.context = context;
        this.loadDistances(context);
    }

    public void start(DisplayConfig replyView, PointF startPoint) {
        this.replyView = replyView;
        // Keeps the caller's PointF object itself, not a copy, so later changes to it by the
        // caller move the drag origin.
        this.startPoint = startPoint;
        this.vibrated = false;
        this.setStatus(MessageQuicklyReplyStatus.INIT);
    }

    /**
     * Only INIT and DRAGGING react; in IDLE and RESETTING events are ignored, so moves during the
     * 300 ms reset do nothing.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (status) {
            case INIT:
                // check if drag is intercepted
                if (this.interceptor != null && this.interceptor.intercept()) {
                    // Status stays INIT, so the next event is checked again and the drag can still
                    // begin once the interceptor stops returning true.
                    break;
                }
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                // distance of new position to start-point
                float dx = currentX - this.startPoint.x;
                float dy = currentY - this.startPoint.y;
                // check if the drag angle is horizontal or vertical
                if (Math.abs(dx) > Math.abs(dy) * 2
                        && dx > ViewConfiguration.get(this.context).getScaledTouchSlop()) {
                    // Dragging starts only when the horizontal move is over twice the vertical one
                    // and rightward beyond the slop; e.g. dx 40, dy 15 passes with a slop of 24
                    // px, while any leftward dx never passes.
                    setStatus(MessageQuicklyReplyStatus.DRAGGING);
                }
                break;
            case DRAGGING:
                // Only the horizontal offset from the press point is used; vertical movement no
                // longer matters once dragging.
                this.updateDrag(event.getRawX() - this.startPoint.x);
                break;
            default:
                break;
        }
    }

    public void reset() {
        // The status changes first so onTouchEvent stops handling moves while the row animates
        // back.
        this.setStatus(MessageQuicklyReplyStatus.RESETTING);
        // return to idle once the reset has finished
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishReset();
            }
        }, 300L);
        // onResetDrag must read vibrated before updateVibration(0) below clears it, so it learns
        // whether the last drag went past the trigger distance.
        replyView.onResetDrag(vibrated);
        this.updateReplyProgress(0);
        this.updateVibration(0);
    }

    public boolean isIdle() {
        return MessageQuicklyReplyStatus.IDLE == this.status;
    }

    public boolean isInit() {
        return MessageQuicklyReplyStatus.INIT == this.status;
    }

    public boolean isDragging() {
        return MessageQuicklyReplyStatus.DRAGGING == this.status;
    }

    public boolean isResetting() {
        return MessageQuicklyReplyStatus.RESETTING == this.status;
    }

    private void loadDistances(Context context) {
        // Converted to pixels for the current density; at density 2 the thresholds are 60, 120 and
        // 180 px.
        hintDistance = ActivityUtils.dp2px(context, 30.0F);
        triggerDistance = ActivityUtils.dp2px(context, 60.0F);
        maxDragDistance = ActivityUtils.dp2px(context, 90.0F);
    }

    /***************** helper methods ****************/
    private void updateDrag(float dx) {
        // All three updates take the same raw offset; only the translation is clamped and damped,
        // while progress and vibration see the undamped value.
        this.updateReplyTranslation(dx);
        this.updateReplyProgress(dx);
        this.updateVibration(dx);
    }

    private void finishReset() {
        this.setStatus(MessageQuicklyReplyStatus.IDLE);
        // Dropping the view ends this gesture; a new start call is needed before the next drag.
        this.replyView = null;
        this.vibrated = false;
    }

    private void updateReplyTranslation(float translation) {
        // if (translation) is negative, make it to be zero
        // when it's greater then max, reduce the amplification.
        if (replyView == null) {
            return;
        }

        // Example at density 2: max is 180 px, a drag of 300 px gives an excess of 120,
        // dampen(120) is about 4.5, so the view moves to about 184.5 px.
        if (translation < 0) {
            translation = 0;
        } else if (translation > maxDragDistance) {
            // dampen the part of the drag beyond maxDragDistance
            translation = maxDragDistance + (float) dampen(translation - maxDragDistance);
        }
        replyView.setDragTranslation(translation);
    }

    // sinc-based damping, bounded at about 20 for large values
    private double dampen(double value) {
        // Small excesses up to 2 px pass through unchanged.
        if (value <= 2.0D) {
            return value;
        }
        value *= 0.01D;
        // Scales the excess by 0.01 and returns 20 times one minus sin(x)/x, which grows slowly as
        // the drag goes further.
        return (1.0D + -1.0D * (Math.sin(value) / value)) * 20.0D;
    }

    private void updateReplyProgress(float translation) {
        float adjustedDy;
        float progress;

        // With hint 60 px and trigger 120 px, a drag of 90 px gives adjustedDy 30 and progress
        // 0.5; any drag at or below 60, including negative ones, gives 0.
        if (translation <= hintDistance) {
            adjustedDy = 0;
            progress = 0;
        } else if (translation <= triggerDistance) {
            float range = triggerDistance - hintDistance;
            adjustedDy = (translation - hintDistance);
            progress = adjustedDy / range;
        } else {
            adjustedDy = triggerDistance - hintDistance;
            progress = 1;
        }
        replyView.setReplyProgress(progress, adjustedDy);
    }

    private void updateVibration(float translation) {
        // The vibration fires only on the step from at-or-below the trigger distance to above it;
        // dropping back rearms it, so crossing the line again vibrates again.
        if (translation > triggerDistance) {
            if (!this.vibrated) {
                ActivityUtils.vibrate(this.context, 45L);
            }
            this.vibrated = true;
        } else {
            this.vibrated = false;
        }
    }

    private void setStatus(MessageQuicklyReplyStatus status) {
        this.status = status;
    }

    /***************** public access helper ***************/
    public void setInterceptor(DragInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /***************** static helper ****************/
    public static DisplayConfig getReplyView(View view) {
        // Returns null when the view is null or its tag is missing or of another type.
        if (view == null) {
            return null;
        }
        return view.getTag() instanceof DisplayConfig ? (DisplayConfig) view.getTag() : null;
    }

    /**
     * Works in screen coordinates, so the point should be a raw touch position; only the left, top
     * and bottom edges are tested.
     */
    public static boolean isTouchInReplyArea(Context context, DisplayConfig replyView, PointF point) {
        int top = 0;
        Rect contentRect = null;

        View view = replyView.getContentView();
        if (view != null) {
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            contentRect = new Rect(locations[0], locations[1], locations[0] + view.getMeasuredWidth(), locations[1] + view.getMeasuredHeight());
        }

        view = replyView.getItemView();
        if (view != null) {
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            top = locations[1];
        }

        // The bounded test is used only when the content view is laid out on screen with positive
        // left and top and non-zero height and the item view has a positive top.
        if (contentRect != null && contentRect.left > 0 && contentRect.top > 0 && contentRect.bottom > contentRect.top && top > 0) {
            // The left limit is the content's left edge or 59 dp, whichever is smaller; e.g. left
            // 200 px at density 2 gives x at least 118 px.
            int adjustX = Math.min(contentRect.left, ActivityUtils.dp2px(context, 59.0F));
            //消息边界可能重叠
            int adjustTop = Math.min(top, contentRect.top);
            int adjustBottom = contentRect.bottom;
            return point.x >= adjustX
                    && point.y <= adjustBottom
                    && point.y >= adjustTop;
        } else {
            // Without usable bounds any point at least 24 dp from the left edge counts.
            return point.x >= ActivityUtils.dp2px(context, 24.0F);
        }
    }
}
