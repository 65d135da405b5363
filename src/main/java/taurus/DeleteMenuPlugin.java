/*
 * Registered plugin that adds one delete entry to the chat bottom menu. It builds a menu item with
 * id 1002, its icon and a localized label, then pairs the item with a DeleteMenuHandler. The pair
 * is wrapped in a ProxyMessageSelectHandler for the current chat context.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_botom_menu_delete")
public class DeleteMenuPlugin implements ChatItemsProvider {

    @Override
    public List<MessageSelectHandler> getItems(Activity activity, ChatContext2 chatContext) {
        MenuItem2 menuItem = new MenuItem2(1002, AppResources9.DrawableRes.ic_msg_menu_delete, activity.getString(AppResources9.StringIds.message_more_delete));
        MenuEntry menuEntry = new MenuEntry(menuItem, new DeleteMenuHandler(activity));
        return Collections.singletonList(new ProxyMessageSelectHandler(activity, chatContext, menuEntry));
    }
}
