package taurus;

public class MenuItemWrapper implements ValueProvider {
    private MenuItem4 menuItem;

    @Override
    public Object get() {
        return getMenuItem();
    }

    public MenuItemWrapper(MenuItem4 menuItem) {
        this.menuItem = menuItem;
    }
    public MenuItem4 getMenuItem() {
        return menuItem;
    }
}
