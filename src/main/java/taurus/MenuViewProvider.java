/*
 * Holds one MenuViewFactory and returns it from get; the private constructor means instances come
 * only from of.
 */
package taurus;

/**
 * Menu View Provider
 */

public class MenuViewProvider implements ValueProvider<MenuViewFactory> {

    private MenuViewFactory factory;

    private MenuViewProvider(MenuViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public MenuViewFactory get() {
        return getFactory();
    }

    public MenuViewFactory getFactory() {
        return factory;
    }

    public static MenuViewProvider of(MenuViewFactory factory) {
        return new MenuViewProvider(factory);
    }

}
