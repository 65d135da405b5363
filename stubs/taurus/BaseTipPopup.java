// Stand-in for an obfuscated tip-popup library class (not served): a PopupWindow that shows the
// given content on a rounded, coloured card with a small arrow pointing at the anchor view.
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class BaseTipPopup {

    /** gravity(int): 0 shows the popup above the anchor, any other value below it. */
    public static final int GRAVITY_TOP = 0;

    private final Context context;
    private final int width;
    private final int height;

    private View contentView;
    private int cornerRadius;
    private boolean outsideDismiss;
    private int backgroundColor = Color.WHITE;
    private int arrowWidth;
    private int arrowHeight;
    private int elevation;
    private int gravity = 1;
    private PopupWindow.OnDismissListener dismissListener;
    private int edgeMargin;
    private int topOffset;
    private int bottomOffset;
    private boolean focusable;

    private PopupWindow popupWindow;

    public BaseTipPopup(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** Content shown inside the card. */
    public BaseTipPopup content(View content) {
        this.contentView = content;
        return this;
    }

    /** Corner radius of the card, in px. */
    public BaseTipPopup cornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    /** Whether a touch outside the popup dismisses it. */
    public BaseTipPopup outsideDismiss(boolean dismissOnOutsideTouch) {
        this.outsideDismiss = dismissOnOutsideTouch;
        return this;
    }

    /** Colour of the card and the arrow. */
    public BaseTipPopup color(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Arrow size in px. */
    public BaseTipPopup arrowSize(int arrowWidth, int arrowHeight) {
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        return this;
    }

    /** Shadow elevation of the popup, in px. */
    public BaseTipPopup elevation(int elevation) {
        this.elevation = elevation;
        return this;
    }

    /** Side of the anchor the popup shows on (see GRAVITY_TOP). */
    public BaseTipPopup gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseTipPopup onDismiss(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /** Least distance, in px, kept between the popup and the screen edges. */
    public BaseTipPopup edgeMargin(int margin) {
        this.edgeMargin = margin;
        return this;
    }

    /** Vertical gap, in px, when shown above the anchor. */
    public BaseTipPopup topOffset(int offset) {
        this.topOffset = offset;
        return this;
    }

    /** Vertical gap, in px, when shown below the anchor. */
    public BaseTipPopup bottomOffset(int offset) {
        this.bottomOffset = offset;
        return this;
    }

    /** Whether the popup takes focus (and so the back key). */
    public BaseTipPopup focusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /** Shows the popup next to the anchor. */
    public void show(View anchor) {
        if (anchor == null || contentView == null) {
            return;
        }
        hide();
        boolean above = gravity == GRAVITY_TOP;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout card = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        card.setBackground(background);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        card.addView(contentView);

        ArrowView arrow = new ArrowView(context, above);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (above) {
            root.addView(card, cardParams);
            root.addView(arrow, arrowParams);
        } else {
            root.addView(arrow, arrowParams);
            root.addView(card, cardParams);
        }

        popupWindow = new PopupWindow(root, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideDismiss);
        popupWindow.setFocusable(focusable);
        popupWindow.setElevation(elevation);
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        root.measure(View.MeasureSpec.makeMeasureSpec(width > 0 ? width : 0,
                        width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = root.getMeasuredWidth();
        int popupHeight = root.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int x = anchorCenterX - popupWidth / 2;
        x = Math.max(edgeMargin, Math.min(x, screenWidth - edgeMargin - popupWidth));
        int y = above ? location[1] - popupHeight - topOffset
                : location[1] + anchor.getHeight() + bottomOffset;

        // The arrow points at the anchor's centre.
        arrowParams.leftMargin = Math.max(0, Math.min(anchorCenterX - x - arrowWidth / 2,
                popupWidth - arrowWidth));
        arrow.setLayoutParams(arrowParams);

        popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }

    /** Dismisses the popup if it is showing. */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private class ArrowView extends View {

        private final boolean pointDown;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ArrowView(Context context, boolean pointDown) {
            super(context);
            this.pointDown = pointDown;
            paint.setColor(backgroundColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            if (pointDown) {
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
            } else {
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                path.lineTo(getWidth() / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
