package taurus;

import android.graphics.Rect;

/**
 * Makes the menu item of a row area.
 */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    /** Null when the area is not in the row (no bounds). */
    public static MenuItem create(int type, Rect bounds) {
        if (bounds == null) {
            return null;
        }
        return new MenuItem(type, bounds);
    }
}
