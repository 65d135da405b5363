/*
 * Registered plugin that adds one batch-forward entry to the chat bottom menu. It builds a menu
 * item with id 1000, its icon and a localized label, then pairs the item with a
 * BatchForwardMenuHandler. The pair is wrapped in a ProxyMessageSelectHandler bound to the
 * activity and chat context.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_botom_menu_batch_forward")
public class BatchForwardMenuPlugin implements ChatItemsProvider {

    @Override
    public List<MessageSelectHandler> getItems(Activity activity, ChatContext2 chatContext) {
        MenuItem2 menuItem = new MenuItem2(1000, AppResources9.DrawableRes.ic_msg_menu_batch_forward, activity.getString(AppResources9.StringIds.dt_im_message_batch_forward));
        MenuEntry menuEntry = new MenuEntry(menuItem, new BatchForwardMenuHandler(activity));
        return Collections.singletonList(new ProxyMessageSelectHandler(activity, chatContext, menuEntry));
    }
}
