/*
 * Forwards each message-menu call to a delegate ChatMsgMenu from createDelegate, and keeps that
 * delegate once it is non-null; a null result is tried again on the next call. With no delegate,
 * calls fall back to not visible, not enabled, a null menu object and sort index 0, and binding
 * and attaching do nothing. This class's own createDelegate returns null, so only a subclass
 * override supplies a delegate.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("ep_chat_msg_menu_proxy")
public class ChatMsgMenuProxy extends ChatMsgMenu {

    private ChatMsgMenu delegate = null;

    @Override
    public void bindData(Object data) {
        bindMenuData((MenuData) data);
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

    public void bindMenuData(MenuData data) {
        if (ensureDelegate()) return;

        // Throws ClassCastException when data is not a ChatMsgMenuItemData. decryptMsgMenuItem
        // rewrites, in place, the key of the object from ChatMsgMenuItemData.copy, and the key of
        // its menu context too when that context is a ChatMenuItemData.
        ChatMsgMenuItemData menuItem = (ChatMsgMenuItemData) data;
        delegate.bindData(DynamicDataCrypto.decryptMsgMenuItem(ChatMsgMenuItemData.copy(menuItem)));
    }

    @Override
    public Integer getSortIndex() {
        if (ensureDelegate()) return 0;

        return delegate.getSortIndex();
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
    public ChatMsgMenu createDelegate() {
        return null;
    }
}
