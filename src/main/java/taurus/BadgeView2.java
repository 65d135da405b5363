/*
 * Contract for a badge attached to a target view, with chainable setters for placement, colors and
 * text, plus hiding and release of its resources.
 */
package taurus;

import android.view.View;

public interface BadgeView2 {
    BadgeView2 bindTarget(View target);

    BadgeView2 setBadgeGravity(int gravity);

    BadgeView2 setBadgeBackgroundColor(int color);

    BadgeView2 setBadgeTextColor(int color);

    BadgeView2 setBadgeText(String text);

    void hide();

    void releaseResource();
}
