/*
 * Registered plugin that adds one combine-forward entry to the chat bottom menu. It builds a menu
 * item with id 1001, its icon and the localized merge-forward label, then pairs the item with a
 * MergeForwardMenuHandler. The pair is wrapped in a ProxyMessageSelectHandler for the chat
 * context.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_botom_menu_combine_forward")
public class CombineForwardMenuPlugin implements ChatItemsProvider {

    @Override
    public List<MessageSelectHandler> getItems(Activity activity, ChatContext2 chatContext) {
        MenuItem2 menuItem = new MenuItem2(1001, AppResources9.DrawableRes.ic_msg_menu_combine_forward, activity.getString(AppResources9.StringIds.dt_im_message_merge_forward));
        MenuEntry menuEntry = new MenuEntry(menuItem, new MergeForwardMenuHandler(activity));
        return Collections.singletonList(new ProxyMessageSelectHandler(activity, chatContext, menuEntry));
    }
}
