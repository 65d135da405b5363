/*
 * Adapts a ChatMenu into chat app entries. Each ChatMenu method is forwarded to the optional
 * delegate, with visible and enabled defaulting to true and the menu object to null.
 * buildMenuEntries turns the delegate's menu object into a single button entry whose click
 * attaches the delegate to the activity.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

import java.util.Collections;
import java.util.List;

public class MenuEntryWrapper extends ChatMenu{

    private ChatMenu delegate = null;

    @Override
    public void bindData(Object data) {
        bindItem((MenuContext2)data);
    }

    public MenuEntryWrapper() {
    }

    public MenuEntryWrapper(ChatMenu delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns null when there is no delegate, the delegate is not visible, or it has no menu
     * object. Otherwise the wrapped Custom entry is always enabled and has an empty onClick. The
     * real action lives in the AddAppButton built from the menu icon and title, which calls attach
     * on the delegate.
     */
    public List<ChatAppEntry> buildMenuEntries(final Activity activity, ChatContext context){
        if (null!=this.delegate && this.isVisible()){
            MenuObject menu = this.delegate.getMenuObject();
            if (null!=menu){
                ChatAppEntry entry = new ChatAppEntry(activity, context, ConversationPlusConfig.EntryType.Custom) {
                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public void onClick(View v) {

                    }
                };
                entry.setButton(new AddAppButton(activity, menu.icon, menu.title, false, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuEntryWrapper.this.delegate.attach(activity);
                    }
                }, null));
                return Collections.singletonList(entry);
            }
        }
        return null;
    }

    @Override
    public void attach(Activity activity) {
        if (null!=this.delegate){
            this.delegate.attach(activity);
        }
    }

    @Override
    public MenuObject getMenuObject() {
        if (null!=this.delegate){
            return this.delegate.getMenuObject();
        }
        return null;
    }

    @Override
    public boolean isVisible() {
        if (null!=this.delegate){
            return this.delegate.isVisible();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        if (null!=this.delegate){
            return this.delegate.isEnabled();
        }
        return true;
    }

    public void bindItem(MenuContext2 entryContext){
        if (null!=this.delegate){
            this.delegate.bindData(entryContext);
        }
    }
}
