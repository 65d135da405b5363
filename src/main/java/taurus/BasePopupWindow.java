package taurus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup shown next to an anchor view. showAt places it below the anchor, moved by x and y, at
 * the given size (zero or less: the content's own size); popupWidth and popupHeight then hold the
 * size it was shown at, and the positioned listeners get its bounds on screen. In relayout mode a
 * popup that is showing is moved in place instead of being shown again; relayout repeats the last
 * placement.
 */
public abstract class BasePopupWindow<T extends BasePopupWindow<T>> implements PopupWindow.OnDismissListener {

    /** Told where the popup ended up, in screen coordinates. */
    public interface OnPositionedListener {
        void onPositioned(BasePopupWindow popupWindow, int left, int top, int right, int bottom);
    }

    protected PopupWindow popupWindow;
    protected View contentView;
    protected View anchorView;
    protected int popupWidth;
    protected int popupHeight;

    private final List<OnPositionedListener> positionedListeners = new ArrayList<>();
    private boolean relayoutMode;
    private int offsetX;
    private int offsetY;
    private int requestedWidth;
    private int requestedHeight;

    protected void init(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    public void addOnPositionedListener(OnPositionedListener listener) {
        if (listener != null) {
            positionedListeners.add(listener);
        }
    }

    /** Called before each showing, so the content can be bound to this popup. */
    protected abstract void onBindContentView(View contentView, T popupWindow);

    @SuppressWarnings("unchecked")
    public void showAt(View anchorView, int x, int y, int width, int height) {
        if (anchorView == null || contentView == null) {
            return;
        }
        this.anchorView = anchorView;
        this.offsetX = x;
        this.offsetY = y;
        this.requestedWidth = width;
        this.requestedHeight = height;
        onBindContentView(contentView, (T) this);

        contentView.measure(measureSpec(width), measureSpec(height));
        popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        popupWindow.setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);

        if (relayoutMode && popupWindow.isShowing()) {
            popupWindow.update(anchorView, x, y, popupWidth, popupHeight);
        } else if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView, x, y);
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int left = location[0] + x;
        int top = location[1] + anchorView.getHeight() + y;
        for (OnPositionedListener listener : new ArrayList<>(positionedListeners)) {
            listener.onPositioned(this, left, top, left + popupWidth, top + popupHeight);
        }
    }

    public void setRelayoutMode(boolean relayoutMode) {
        this.relayoutMode = relayoutMode;
    }

    /** Places the showing popup again with the last anchor, offsets and size. */
    public void relayout() {
        if (isShowing()) {
            showAt(anchorView, offsetX, offsetY, requestedWidth, requestedHeight);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
    }

    private static int measureSpec(int size) {
        return size > 0
                ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
