/*
 * Pairs a menu item with the handler that acts for it. The handler decides for each message
 * whether the entry applies, acts on the chosen messages within their conversation, and gives a
 * tip about filtered ones.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collection;

public class MenuEntry {
    private MenuItem2 item;
    private MenuHandler handler;

    public MenuEntry(MenuItem2 item, MenuHandler handler){
        this.item = item;
        this.handler = handler;
    }

    public MenuItem2 getItem() {
        return item;
    }

    public MenuHandler getHandler() {
        return handler;
    }

    public interface MenuHandler {
        boolean isAvailable(Message message);
        void handle(Conversation conversation, Collection<Message> msgs);
        String getFilterTip(Collection<Message> data);
    }
}
