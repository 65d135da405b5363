/*
 * Decides whether a message gets the recall entry, and hands clicks on item id 8 to
 * RecallMenuHandler. Each build also pushes the configured exclusive recall limit into IMEngine.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_recall")
public class RecallMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        // Read on every build. A missing or unparsable value becomes 0, and only positive values
        // reach IMEngine, so "0" leaves the engine's limit unchanged.
        String limit = RealmInterface.getInterfaceImpl().getFunctionConfigString("im_recall_expire_limit", "0");
        int limitInt = NumberUtils.parseOrDefault(limit, 0);
        if (limitInt > 0) {
            IMEngine.setExclusiveRecallLimit(limitInt);
        }

        // Tag 4 conversations also require unReadCount() above 0, on top of canRecall and a
        // recallable type.
        if (4 == conversation.tag()) {
            if (message.canRecall()
                    && MessageUtils2.isRecallableType(message)
                    && (message.unReadCount() > 0)) {
                return ChatMenuBuilder.MenuItems.RECALL;
            } else {
                return null;
            }
        } else if (16 == conversation.tag()
                || !(CombineMsgUtils.hasCombineBox(message)
                ? MessageUtils2.canRecallCombined(message)
                : message.canRecall() && MessageUtils2.isRecallableType(message))) {
            // Reached for tag 16, or when the recall test fails: combine-box messages use
            // canRecallCombined, and others need canRecall plus a recallable type.
            return null;
        } else {
            return ChatMenuBuilder.MenuItems.RECALL;
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 8) {
            return null;
        }
        return new RecallMenuHandler();
    }

}
