package taurus;

import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

/**
 * Wraps one HeaderMenuItem so it can be handed out through the ValueProvider get() call.
 */
public class HeaderMenuItemHolder implements ValueProvider {

    private HeaderMenuItem headerMenuItem;

    @Override
    public Object get() {
        return getHeaderMenuItem();
    }

    public HeaderMenuItemHolder(HeaderMenuItem headerMenuItem) {
        this.headerMenuItem = headerMenuItem;
    }

    public HeaderMenuItem getHeaderMenuItem() {
        return headerMenuItem;
    }
}
