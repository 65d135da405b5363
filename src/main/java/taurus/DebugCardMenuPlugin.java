/*
 * Adds a debug-only menu item for interactive card messages whose tap opens MessageDebugActivity
 * with the card's data as JSON. buildMenuItem records the activity and offers the shared item only
 * for interactive cards while TaurusManager.isDebug is true; getMenuHandler maps that item to
 * sendDebugCard, which looks the card up in InteractiveCardManager.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

@RegisterPlugin(description = "政务钉debug卡片菜单", value = "im_chat_menu_debug_card")
public class DebugCardMenuPlugin extends MessageMenuBase {
    /**
     * Overwritten by every buildMenuItem call and read by sendDebugCard for its toast, so the
     * toast goes to the activity of the most recent menu build.
     */
    private Activity activity;
    /**
     * One shared item for all messages; getMenuHandler recognizes taps by its id.
     */
    private static MenuItem2 debugCardMenuItem = new MenuItem2(100, StringIds.im_debug_menu_card_data,
            "DEBUG_CARD_MENU_NAME", new EmotionItemWrapper(StringIds.icon_doc),
            false, 300);

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation,
                                   Message message) {
        // Stored before the checks, so a non-card message also updates the activity.
        this.activity = activity;
        if (!MessageUtils2.isInteractiveCardMessage(message)) {
            return null;
        }
        if (TaurusManager.isDebug()) {
            return debugCardMenuItem;
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 menuItem2) {
        if (menuItem2.id == debugCardMenuItem.id) {
            // The method reference matches MenuActionHandler's handle signature, so sendDebugCard
            // receives the handler arguments directly.
            return (this::sendDebugCard);
        }
        return null;
    }

    private void sendDebugCard(Context context, Conversation conversation, Message message, long targetId, ChatMenuParams chatMenuParams, MenuItem2 menuItem2) {
        // Content that is not InteractiveCardContent is ignored silently.
        if (message.messageContent() instanceof MessageContent.InteractiveCardContent) {
            Intent intent = new Intent(context, MessageDebugActivity.class);
            // Card data comes from InteractiveCardManager by card id, not from the message itself.
            InteractiveCardObject interactiveCardObject = InteractiveCardManager.getInstance().getCardData(((MessageContent.InteractiveCardContent) message.messageContent()).getCardId());
            // With no card data found, only a toast is shown and the activity is not started.
            if (interactiveCardObject == null) {
                ToastUtil.showToast(activity, "no card data");
            } else {
                String jsonString = JSON.toJSONString(interactiveCardObject);
                intent.putExtra("jsonString", jsonString);
                context.startActivity(intent);
            }
        }
    }
}
