package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Tag (menu type 45): opens the global tag page of the message ("messageId~conversationId") when
 * the tag module is on; otherwise the item stands for Favorite (its alternate title and icon) and
 * favorites the message.
 */
public class MenuType45Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        GlobalTagInterface tags = GlobalTagInterface.getInterfaceImpl();
        if (tags != null && tags.isGlobalTagEnable() && message.conversation() != null && message.messageId() > 0) {
            GlobalTagEntityParam param = new GlobalTagEntityParam.Builder()
                    .setEntityId(message.messageId() + "~" + message.conversation().conversationId())
                    .build();
            tags.nav2TagEntity(activity, param);
            return;
        }
        FavoriteUtils.addFavorite(activity, message);
    }
}
