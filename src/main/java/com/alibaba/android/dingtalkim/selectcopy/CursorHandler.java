/*
 * Draws one selection handle for text select-and-copy and shows it in its own PopupWindow above a
 * TextView. The handle is a filled circle with one square corner pointing at the selected
 * character: top-right for a start handle, top-left for an end handle. show places the popup
 * first, and updateCursorHandlerLocation later moves it to the layout position of the selection
 * start or end offset. Both methods refresh the shared windowLocation array before the offset
 * helpers read it.
 */
package com.alibaba.android.dingtalkim.selectcopy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import taurus.ActivityUtils;
import taurus.DimenSizes;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.Logger3;
import taurus.ResourceIds;
import taurus.ResourceUtils;

public class CursorHandler extends View {

    private static final int cursorSize = DimenSizes.dimen12;
    private static final int handlePadding = DimenSizes.dimen8;
    /**
     * Scratch buffer for the TextView's x and y origin; show and updateCursorHandlerLocation fill
     * it before getHorizontalOffset and getVerticalOffset read it.
     */
    private final int[] windowLocation = new int[2];
    private final int cursorWidth;
    private final int cursorHeight;
    private final Paint paint;
    private final PopupWindow popupWindow;
    /**
     * True for the selection-start handle and false for the end handle; it picks which offset is
     * tracked, which corner is drawn square and whether the popup is shifted left.
     */
    private boolean start;

    public CursorHandler(Context context, boolean start) {
        super(context);
        // The circle has radius cursorSize, so its bounding box is twice cursorSize on each side.
        cursorWidth = cursorSize * 2;
        cursorHeight = cursorSize * 2;
        this.start = start;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color));

        popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width leaves handlePadding on both sides of the circle, matching the handlePadding
        // shift in onDraw; the height adds half a padding below the circle.
        popupWindow.setWidth(cursorWidth + handlePadding * 2);
        popupWindow.setHeight(cursorHeight + handlePadding/2);
    }

    public int cursorWidth() {
        return cursorWidth;
    }

    public int cursorHeight() {
        return cursorHeight;
    }

    public void changeDirection() {
        start = !start;
        // Redraws so the square corner moves to the other side of the circle.
        invalidate();
    }

    public boolean isStart() {
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle's centre is shifted right by handlePadding, so it spans x from handlePadding
        // to handlePadding plus twice cursorSize and y from 0 to twice cursorSize.
        canvas.drawCircle(cursorSize + handlePadding, cursorSize, cursorSize, paint);
        if (start) {
            canvas.drawRect(cursorSize + handlePadding, 0, cursorSize * 2 + handlePadding, cursorSize, paint);
        } else {
            canvas.drawRect(handlePadding, 0, handlePadding + cursorSize, cursorSize, paint);
        }
    }

    public void dismiss() {
        if (!ActivityUtils.isContextActive(getContext())) {
            Logger3.log("CursorHandler", "dismiss popupWindow context is not active!");
            return;
        }
        popupWindow.dismiss();
    }

    public void updateCursorHandlerLocation(TextView textView, int start, int end) {
        if (textView == null) {
            return;
        }

        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        // Window coordinates are used when the switch is on and screen coordinates otherwise; show
        // applies the same switch, so both positions use the same reference.
        if (ImSwitchUtils.selectCopy930FixEnabled()) {
            textView.getLocationInWindow(windowLocation);
        } else {
            textView.getLocationOnScreen(windowLocation);
        }

        // The start handle follows the selection start offset and the end handle follows the
        // selection end offset.
        int offset = this.start ? start : end;

        int x = (int) layout.getPrimaryHorizontal(offset);
        int y;
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            // With this config on, the TextView's total top padding is added before the line
            // bottom, so the handle sits below the line that holds the offset.
            y = textView.getTotalPaddingTop() + layout.getLineBottom(layout.getLineForOffset(offset));
        } else {
            y = layout.getLineBottom(layout.getLineForOffset(offset));
        }
        x += getHorizontalOffset(textView);
        y += getVerticalOffset(textView);
        // Shifting left by the full handle width puts the start handle's square top-right corner
        // at the character instead of its left edge.
        if (this.start) {
            x -= cursorWidth;
        }

        // Passing -1 for width and height keeps the popup's current size and changes only its
        // position.
        popupWindow.update(x, y, -1, -1);
    }

    public void show(TextView textView, int x, int y) {
        if (textView == null) {
            return;
        }
        if (!ActivityUtils.isContextActive(textView.getContext())) {
            Logger3.log("CursorHandler", "show select copy cursor fail context is not active!");
            return;
        }
        if (ImSwitchUtils.selectCopy930FixEnabled()) {
            textView.getLocationInWindow(windowLocation);
        } else {
            textView.getLocationOnScreen(windowLocation);
        }
        // Applies the same leftward shift for a start handle as updateCursorHandlerLocation does.
        int offset = 0;
        if (start) {
            offset = cursorWidth;
        }
        // A failure in showAtLocation is logged and swallowed, so no exception reaches the caller
        // and the handle stays hidden.
        try {
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY,
                    x - offset + getHorizontalOffset(textView),
                    y + getVerticalOffset(textView));
        } catch (Throwable e) {
            Logger3.log("CursorHandler", new String[]{"show select copy cursor fail : ", e.getMessage()});
        }
    }

    private int getHorizontalOffset(TextView textView) {
        // Subtracting handlePadding cancels the drawing's left padding. Example: window x 100,
        // left padding 20 and handlePadding 8 give 112, so an end handle's circle starts at 120,
        // the text content's left edge.
        return windowLocation[0] - handlePadding + textView.getPaddingLeft();
    }

    private int getVerticalOffset(TextView textView) {
        return windowLocation[1] + textView.getPaddingTop();
    }

}
