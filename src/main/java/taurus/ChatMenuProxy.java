/*
 * Forwards each chat-menu call to a delegate ChatMenu from createDelegate, and keeps that delegate
 * once it is non-null; a null result is tried again on the next call. With no delegate, calls fall
 * back to not visible, not enabled, a null menu object and sort index 0, and binding and attaching
 * do nothing. This class's own createDelegate returns null, so only a subclass override supplies a
 * delegate.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("ep_chat_menu_proxy")
public class ChatMenuProxy extends ChatMenu {

    private ChatMenu delegate = null;

    @Override
    public void bindData(Object data) {
        bindMenuData((MenuContext2) data);
    }

    @Override
    public boolean isVisible() {
        if (ensureDelegate()) return false;
        return delegate.isVisible();
    }

    @Override
    public MenuObject getMenuObject() {
        if (ensureDelegate()) return null;
        return delegate.getMenuObject();
    }

    @Override
    public boolean isEnabled() {
        if (ensureDelegate()) return false;
        return delegate.isEnabled();
    }

    @Override
    public Integer getSortIndex() {
        if (ensureDelegate()) return 0;
        return delegate.getSortIndex();
    }

    public void bindMenuData(MenuContext2 data) {
        if (ensureDelegate()) return;
        // The delegate gets the object returned by ChatMenuItemData.copy, with its key rewritten
        // in place by decryptMenuItem; a context that is not a ChatMenuItemData throws
        // ClassCastException.
        ChatMenuItemData menuItem = (ChatMenuItemData) data;
        delegate.bindData(DynamicDataCrypto.decryptMenuItem(ChatMenuItemData.copy(menuItem)));
    }

    @Override
    public void attach(Activity activity) {
        if (ensureDelegate()) return;
        delegate.attach(activity);
    }

    // Returns true when no delegate is available
    private boolean ensureDelegate() {
        if (delegate == null) delegate = createDelegate();
        return delegate == null;
    }

    @Slot
    public ChatMenu createDelegate() {
        return null;
    }
}
