package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Compat mode of the chat's input panel: the panel's extra (increased) view shows only in voice
 * mode, and while the panel is attached the extra view follows the panel's width.
 */
public class CompatHelper {

    private View panel;
    private View increasedView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** Starts following the panel's layout. */
    public void attach(final View panel, final View increasedView) {
        detach(panel == null ? null : panel.getContext());
        if (panel == null || increasedView == null) {
            return;
        }
        this.panel = panel;
        this.increasedView = increasedView;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (increasedView.getVisibility() == View.VISIBLE
                        && increasedView.getMinimumWidth() != panel.getWidth()) {
                    increasedView.setMinimumWidth(panel.getWidth());
                }
            }
        };
        panel.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Stops following the panel. */
    public void detach(Context context) {
        if (panel != null && layoutListener != null) {
            panel.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        panel = null;
        increasedView = null;
        layoutListener = null;
    }

    public void setIncreasedVisible(View increasedView, boolean visible) {
        if (increasedView != null) {
            increasedView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
