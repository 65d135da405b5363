package taurus;

import android.graphics.Rect;
import android.view.View;

/**
 * Where a view lies inside another, in the outer view's coordinates.
 */
public final class ViewLocator {

    private ViewLocator() {
    }

    /** The bounds of target relative to root; null when either is missing. */
    public static Rect locate(View root, View target) {
        if (root == null || target == null) {
            return null;
        }
        int[] rootPos = new int[2];
        int[] targetPos = new int[2];
        root.getLocationInWindow(rootPos);
        target.getLocationInWindow(targetPos);
        int left = targetPos[0] - rootPos[0];
        int top = targetPos[1] - rootPos[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }
}
