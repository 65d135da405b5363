package taurus;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Whether an emotion's image may open its large preview on press: not while a screen reader
 * explores by touch, where a press must reach the item itself.
 */
public final class PreviewPolicy {

    private PreviewPolicy() {
    }

    public static boolean isPreviewDisabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
