package taurus;

import android.view.View;

/**
 * Sets a view's padding, in pixels; a null view is skipped.
 */
public class ViewPaddingUtil {

    private ViewPaddingUtil() {
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        view.setPadding(left, top, right, bottom);
    }
}
