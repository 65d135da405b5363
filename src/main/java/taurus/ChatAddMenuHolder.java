/*
 * Holds one ChatAddMenu given at construction and hands it out through the ValueProvider get
 * method, which simply delegates to getMenu.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

public class ChatAddMenuHolder implements ValueProvider<ChatAddMenu> {
    private ChatAddMenu menu;

    @Override
    public ChatAddMenu get() {
        return getMenu();
    }

    public ChatAddMenuHolder(ChatAddMenu menu) {
        this.menu = menu;
    }

    public ChatAddMenu getMenu() {
        return menu;
    }
}
