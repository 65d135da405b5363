/*
 * Binds a view so that a long press shows an image preview popup. The popup stays until the finger
 * lifts or the gesture is cancelled, while a tap goes to an optional click listener.
 * GestureTouchListener installs this object as the view's touch listener and calls onLongPress2,
 * onPressRelease and onClick back. The static helpers clear listeners that were previously set on
 * a view.
 */
package taurus;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Map;

public class EmotionPreviewController extends GestureTouchListener implements GestureTouchListener.GestureCallback {
    private String url;
    private Map<String, String> imageParams;
    private Map<String, String> imageOptions;
    private PopupWindow popup;
    private View.OnClickListener clickListener;

    public EmotionPreviewController(View view, String url, Map<String, String> imageParams, Map<String, String> imageOptions) {
        super(view);
        this.url = url;
        this.imageParams = imageParams;
        this.imageOptions = imageOptions;
        // Registers itself as the callback; the base constructor has already made this object the
        // view's touch listener.
        setCallback(this);
    }

    @Override
    public void onLongPress2(View v) {
        // The popup is kept so onPressRelease can dismiss it; it is null when the URL was empty.
        popup = EmotionPopupHelper.showPreviewPopup(view, url, imageParams, imageOptions);
    }

    @Override
    public void onPressRelease(View v) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public static void clearTouchListener(View v) {
        if (v != null) {
            v.setOnTouchListener(null);
        }
    }

    public static void attach(View view, String url,
                              Map<String, String> imageParams, Map<String, String> imageOptions,
                              View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }

        // The instance is not stored here; it stays reachable as the view's touch listener.
        new EmotionPreviewController(view, url, imageParams, imageOptions)
            .setClickListener(onClickListener);
    }

    public static void clearClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(null);
        }
    }

    public static void clearLongClickListener(View v) {
        if (v != null) {
            v.setOnLongClickListener(null);
        }
    }
}
