package taurus;

import android.graphics.drawable.Drawable;

/**
 * Declares visibility, title and icon queries plus binding a MenuContext2.
 */
public interface MenuItemSource {
    boolean isVisible();
    String getTitle();
    Drawable getIcon();
    void bindMenuData(final MenuContext2 data);
}
