/*
 * Holds one HeaderMenuItem given at construction and returns it from the ValueProvider get method
 * by delegating to getHeaderMenuItem.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

public class HeaderMenuItemHolder implements ValueProvider<HeaderMenuItem> {

    private HeaderMenuItem headerMenuItem;

    @Override
    public HeaderMenuItem get() {
        return getHeaderMenuItem();
    }

    public HeaderMenuItemHolder(HeaderMenuItem headerMenuItem) {
        this.headerMenuItem = headerMenuItem;
    }

    public HeaderMenuItem getHeaderMenuItem() {
        return headerMenuItem;
    }
}
