/*
 * Pairs a GisFloatView with its content view for one float window. Only the mini style builds a
 * MiniFloatWindowView, adds its root to the float view and makes it the drag listener. Any other
 * style gets a full-style float view with no content view, so content-listener, onShow and onHide
 * calls are skipped for it. show calls the content's onShow before showing the float view; hide
 * hides the float view, then calls onHide, then notifies the dismiss listener.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.chat.gis.AbstractFloatContentView;
import com.alibaba.android.dingtalkim.chat.gis.FloatWindowStyle;
import com.alibaba.android.dingtalkim.chat.gis.GisFloatView;

public class GisFloatWindow {
    private final Context context;
    private GisFloatView floatView;
    private FloatWindowStyle style;
    private AbstractFloatContentView contentView;
    private DismissListener dismissListener;

    /**
     * Returns null for a null context, so callers must check the result.
     */
    public static GisFloatWindow create(Context context, FloatWindowStyle style) {
        if (context == null) {
            return null;
        }
        return new GisFloatWindow(context, style);
    }

    private GisFloatWindow(Context context, FloatWindowStyle style) {
        this.context = context;
        this.style = style;
        initView();
    }

    private void initView() {
        if (style == FloatWindowStyle.MiniFloatWindow) {
            contentView = new MiniFloatWindowView(context);
            floatView = new GisFloatView(context, contentView.getWindowStyle());
            floatView.addView(contentView.getRootView());
            floatView.setDragListener(contentView);
        } else {
            floatView = new GisFloatView(context, FloatWindowStyle.FullFloatWindow);
        }
    }

    public void setContentListener(AbstractFloatContentView.FloatContentListener contentListener) {
        if (contentView != null) {
            contentView.setActionListener(contentListener);
        }
    }

    void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void show() {
        if (contentView != null) {
            contentView.onShow();
        }
        if (floatView != null) {
            floatView.show();
        }
    }

    void hide() {
        if (floatView != null) {
            floatView.hide();
        }
        if (contentView != null) {
            contentView.onHide();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * True only while a float view exists and reports itself shown.
     */
    boolean isShowing() {
        return floatView != null && floatView.isShown();
    }

    public interface DismissListener {
        void onDismiss(GisFloatWindow window);
    }
}
