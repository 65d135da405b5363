/*
 * Mutable menu entry whose handler receives the entry itself together with a MenuContext3.
 */
package taurus;

public class MenuItem4 {

    public String actionCode;
    public String name;
    public String iconFont;
    public int priority;
    public MenuItemHandler handler;

    public interface MenuItemHandler {
        void handle(MenuContext3 context, MenuItem4 menuItem);
    }
}
