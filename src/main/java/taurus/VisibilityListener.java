/*
 * Callback taking an enable-visibility flag and a force-visible flag on each visibility change.
 */
package taurus;

public interface VisibilityListener {
    void onVisibilityChanged(boolean enableVisibility, boolean hasForceVisible);
}
