/*
 * Base class for chat-message menu entries that can wrap another ChatMsgMenu and forward data
 * binding, attach, menu object, visibility and enabled state to it. createMenuItem passes straight
 * to buildMenuItem. For the base class, buildMenuItem turns the delegate's MenuObject into a
 * MenuItem2 with a fresh id. getMenuHandler then answers only for that id, with a handler that
 * attaches the delegate to the activity. The subclasses below override buildMenuItem and
 * getMenuHandler to return fixed items and handlers matched by fixed ids.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class ChatMenuItem extends ChatMsgMenu {
    /**
     * Shared by every instance, so each built item gets a different id: the first build yields
     * 1000, the next 1001, and so on.
     */
    private static int nextMenuId = 1000;

    private ChatMsgMenu delegate = null;
    /**
     * Id of the item this instance built most recently, or 0 before any build; getMenuHandler
     * compares clicks against it.
     */
    private int menuId = 0;

    public ChatMenuItem(){

    }
    public ChatMenuItem(ChatMsgMenu delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindData(Object data) {
        // The cast means any argument that is not a MenuData throws ClassCastException.
        bindMenuData((MenuData) data);
    }

    /**
     * The params argument is not used, so subclasses change this result just by overriding
     * buildMenuItem.
     */
    public MenuItem2 createMenuItem(ChatMenuParams params, Activity activity, Conversation conversation, Message message) {
        return buildMenuItem(activity, conversation, message);
    }

    public List<MenuItem2> createMenuItems(ChatMenuParams params, Activity activity, Conversation conversation, Message message) {
        return null;
    }

    /**
     * Without a delegate, visibility defaults to true but getMenuObject returns null, so this
     * returns null.
     */
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        if (!isVisible()) {
            return null;
        }

        MenuObject menuObject = getMenuObject();
        if (menuObject == null) {
            return null;
        }

        EmotionItemWrapper iconEmoji = new EmotionItemWrapper(menuObject.icon);
        // Each call takes a new id, so building again means an item from an earlier build no
        // longer matches in getMenuHandler.
        menuId = nextMenuId++;
        return new MenuItem2(menuId, 0, menuObject.title, iconEmoji);
    }

    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        // Needs both a delegate and a click on the item from the latest build.
        if (delegate != null && item.id == menuId) {
            return new MenuActionHandler() {
                @Override
                public void handle(
                        Context context, final Conversation conversation, final Message message, long datetime,
                        ChatMenuParams params, MenuItem2 menuItem) {
                    // Only the activity from params is used; the other arguments are ignored.
                    delegate.attach(params.getActivity());
                }
            };
        }
        return null;
    }

    public void bindMenuData(MenuData menuData) {
        if (delegate != null) {
            delegate.bindData(menuData);
        }
    }

    @Override
    public void attach(Activity activity) {
        if (delegate != null) {
            delegate.attach(activity);
        }
    }

    @Override
    public MenuObject getMenuObject() {
        if (delegate != null) {
            return delegate.getMenuObject();
        }
        return null;
    }

    @Override
    public boolean isVisible() {
        if (delegate != null) {
            return delegate.isVisible();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        if (delegate != null) {
            return delegate.isEnabled();
        }
        return true;
    }

    /**
     * Subclasses such as the delete and multi-select items use this as one of their visibility
     * conditions.
     */
    protected boolean isMenuAvailable(Conversation conversation, Message message) {
        return MessageUtils2.isVisibleFor(conversation, message);
    }

}
