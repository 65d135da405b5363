/*
 * Converts message action codes into menu items and maps between item ids and MessageActionEvent
 * types. getMessageActionItems returns a ding item, then TASK, then CALENDAR, each only when the
 * conversation enables it and the requested codes include it. getActionCode and toActionValue
 * translate between the ids 28, 29 and 30 and the three event types, returning 0 for anything
 * else.
 */
package taurus;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent.MessageActionEventType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息互动item的convert
 */
public class MessageActionMenu {

    /** 获得消息互动的菜单*/
    public static List<MenuItem2> getMessageActionItems(List<Integer> actionCodes, Message message) {

        List<MenuItem2> items = new ArrayList<MenuItem2>();

        // Empty codes, a null message or an unsupported message all yield an empty list.
        if (CollectionUtils.isEmpty(actionCodes)) {
            return items;
        }

        if (message == null) {
            return items;
        }

        if (!MessageUtils2.isSupported(message)) {
            return items;
        }

        final Conversation conversation = message.conversation();

        if (ConversationUtils2.isDingEnabled(conversation)) {
            if (actionCodes.contains(MessageActionEventType.DING.typeValue())) {
                // The Ding tab v2 switch only chooses between the two ding items; either way at
                // most one is added.
                boolean isDingTabV2Enable = DingInterface.getInterfaceImpl().isDingTabV2Enable();
                if(isDingTabV2Enable){
                    items.add(ChatMenuBuilder.MenuItems.DING_MESSAGE_LIGHTNING);
                }else{
                    items.add(ChatMenuBuilder.MenuItems.DING_MESSAGE);
                }
            }
        }

        if (ConversationUtils2.isTaskEnabled(conversation)) {
            // [任务] 功能
            if (actionCodes.contains(MessageActionEventType.SINGLE_TASK.typeValue())) {
                items.add(ChatMenuBuilder.MenuItems.TASK);
            }

            // [日历] 功能
           if (!MessageUtils2.isOwn(message) && !MessageUtils2.isInvitation(message)) {
               // The calendar item is offered only for messages from others that are not
               // invitations themselves.
               if (actionCodes.contains(MessageActionEventType.SINGLE_INVITATION.typeValue())) {
                   items.add(ChatMenuBuilder.MenuItems.CALENDAR);
               }
           }
        }

        return items;
    }

    /**
     * 消息互动项转换为MessageActionEvent所需的actionCode
     * @param actionId 互动项ID
     * @return MessageActionEvent中的消息互动code
     */
    public static int getActionCode(int actionId) {
        // For example 29 gives the mapper's code for SINGLE_TASK, the inverse of
        // toActionValue(SINGLE_TASK).
        if (actionId == 28) {
            return MessageActionMapper.toCode(MessageActionEventType.DING);
        } else if (actionId == 29) {
            return MessageActionMapper.toCode(MessageActionEventType.SINGLE_TASK);
        } else if (actionId == 30) {
            return MessageActionMapper.toCode(MessageActionEventType.SINGLE_INVITATION);
        } else {
            return 0;
        }
    }

    /**
     * 消息互动类型转换为互动项ID
     * @return 互动项ID，未知类型为0
     */
    public static int toActionValue(MessageActionEventType type) {

        // A null type also falls through to 0.
        if (type == MessageActionEventType.DING) {
            return 28;
        } else if (type == MessageActionEventType.SINGLE_TASK) {
            return 29;
        } else if (type == MessageActionEventType.SINGLE_INVITATION) {
            return 30;
        } else {
            return 0;
        }
    }
}
