/*
 * Shows a small non-focusable popup with an image loaded from a URL, centered horizontally above a
 * given view. The popup content is inflated, measured, then placed using the anchor's position in
 * the window. The PopupWindow is returned so the caller can dismiss it.
 */
package taurus;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.Map;

public class EmotionPopupHelper {
    public static PopupWindow showPreviewPopup(View v, String url, Map<String, String> imageParams, Map<String, String> imageOptions) {
        // A null view or empty URL yields null, so callers have to handle a missing popup.
        if (v == null || TextUtils.isEmpty(url)) {
            return null;
        }

        final View popView = LayoutInflater.from(v.getContext()).inflate(R.layout.emotion_popupwindow_layout, null);
        ImageView imageView = (ImageView) popView.findViewById(R.id.iv_thumb);

        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The loader receives 2 when MediaKindResolver reports a GIF, and 0 otherwise.
        imageMagician.setImageDrawable(imageView, url, null, MediaKindResolver.resolveKind(url) == 2 ? 2 : 0, true, false, imageParams, null);

        PopupWindow popWindow = new PopupWindow(popView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setBackgroundDrawable(new ColorDrawable());

        // The content is measured with unspecified specs so its natural size is known before
        // showing; the position computed below depends on that size.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);

        popWindow.setFocusable(false);

        int height = popView.getMeasuredHeight();
        int width = popView.getMeasuredWidth();
        int[] location = new int[2];
        v.getLocationInWindow(location);

        try {
            // Example: an anchor at x=100 with width 60 and y=300, and a popup of 80x50, place the
            // popup at (90, 250), so its bottom touches the anchor's top. A failure while showing
            // is only logged, and the window is still returned.
            popWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - width / 2, location[1] - height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return popWindow;
    }
}
