package cn.norvavio.moffice.plugin.app.crash;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the crash dialog's view for the current screen: 85% of the screen's shorter side, so it
 * keeps one width in portrait and landscape.
 */
final class DialogLayoutHelper {

    private DialogLayoutHelper() {
    }

    static void refresh(View view) {
        if (view == null) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85F);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
        view.requestLayout();
    }
}
