/*
 * Builds the menu items for a photo menu context and handles a click on one of them, with the same
 * context passed to both.
 */
package taurus;

import java.util.List;

public interface MenuItemProvider {

    List<MenuItem2> buildMenuItems(PhotoMenuContext menuContext);

    void onMenuItemClicked(MenuItem2 menuId, PhotoMenuContext menuContext);

}
