/*
 * Adapts a MenuItem4 to ValueProvider. get and getMenuItem both return the same item, which is
 * fixed at construction.
 */
package taurus;

public class MenuItemWrapper implements ValueProvider<MenuItem4> {
    private MenuItem4 menuItem;

    @Override
    public MenuItem4 get() {
        return getMenuItem();
    }

    public MenuItemWrapper(MenuItem4 menuItem) {
        this.menuItem = menuItem;
    }
    public MenuItem4 getMenuItem() {
        return menuItem;
    }
}
