/*
 * Keeps a view's alpha in step with the pressed and enabled changes its owner forwards. The view
 * is held weakly, so calls after it is collected do nothing. setChangeAlphaWhenDisable reapplies
 * the enabled state at once, while setChangeAlphaWhenPress waits for the next press.
 */
package taurus;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Dims a view while it is pressed or disabled by changing its alpha. Both effects are on until
 * turned off; a disabled view stays dimmed whatever its pressed state.
 */
public class AlphaViewHelper {

    private static final float NORMAL_ALPHA = 1f;
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.5f;

    private final WeakReference<View> target;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaViewHelper(View target) {
        this.target = new WeakReference<>(target);
    }

    public void onPressedChanged(View current, boolean pressed) {
        View view = target.get();
        if (view == null) {
            return;
        }
        if (current.isEnabled()) {
            // A view that is not clickable never dims on press; pressed and clickable with the
            // effect on gives 0.5, and releasing gives 1.
            view.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? PRESSED_ALPHA : NORMAL_ALPHA);
        } else if (changeAlphaWhenDisable) {
            view.setAlpha(DISABLED_ALPHA);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        View view = target.get();
        if (view == null) {
            return;
        }
        float alpha = changeAlphaWhenDisable && !enabled ? DISABLED_ALPHA : NORMAL_ALPHA;
        // When the change comes from another view, the target's enabled state is copied over only
        // if it differs; a change reported by the target itself is not set again.
        if (current != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        view.setAlpha(alpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = target.get();
        if (view != null) {
            onEnabledChanged(view, view.isEnabled());
        }
    }
}
