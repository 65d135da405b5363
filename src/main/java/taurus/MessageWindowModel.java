/*
 * Loads the message boxes for the message window from MessageBoxRepository and turns each
 * MessageBoxBean into a MessageBoxItem2 for the caller. Loading is asynchronous. Repository errors
 * are logged and passed on, while a non-empty result is converted with toItems and delivered
 * through the caller's callback.
 */
package taurus;

import com.alibaba.taurus.android.notification.core.model.MessageBoxBean;
import com.alibaba.taurus.im.notification.banner.model.MessageBoxAction;
import com.alibaba.taurus.im.notification.banner.model.MessageBoxReminder;

import java.util.ArrayList;
import java.util.List;

public class MessageWindowModel{
    public void loadMessageBoxes(final SignCallback<List<MessageBoxItem2>> callback) {
        MessageBoxRepository.INSTANCE.loadMessageBoxWithCallback("messageWindow", true, new SignCallback<List<MessageBoxBean>>() {
            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            @Override
            public void onSuccess(List<MessageBoxBean> result) {
                handleSuccess(result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("IM", "MessageWindowModel", "loadData failed, errorMsg:" + error.errorMsg + ", errorCode:" + error.errorCode);
                callback.onError(error);
            }

            public void handleSuccess(List<MessageBoxBean> result) {
                // A null or empty result calls neither onSuccess nor onError on the caller's
                // callback.
                if (result != null && result.size() > 0) {
                    callback.onSuccess(toItems(result));
                }
            }

        });
    }

    private List<MessageBoxItem2> toItems(List<MessageBoxBean> boxBeans) {
        List<MessageBoxItem2> messageBoxItems = new ArrayList<MessageBoxItem2>();

        for (MessageBoxBean messageBoxBean : boxBeans) {
            messageBoxItems.add(toItem(messageBoxBean));
        }
        return messageBoxItems;

    }

    /**
     * Maps bean fields one to one. The logo is resolved through MediaUrlResolver2, the action is
     * always a link to the bean's schema, and mute becomes reminderType 1 while unmuted becomes 0,
     * with unreadNum as the unread count.
     */
    private MessageBoxItem2 toItem(MessageBoxBean messageBoxBean) {
        try {
            MessageBoxItem2 item = new MessageBoxItem2();
            item.name = messageBoxBean.showName;
            item.logo = MediaUrlResolver2.resolve(messageBoxBean.logo);
            item.action = new MessageBoxAction();
            item.action.actionType = "link";
            item.action.actionValue = messageBoxBean.schema;
            item.key = messageBoxBean.messageBoxKey;
            item.reminder = new MessageBoxReminder();
            item.reminder.reminderType = messageBoxBean.mute ? 1 : 0;
            item.reminder.unreadCount = messageBoxBean.unreadNum;
            return item;

        } catch (Exception e) {
            TaurusLogger.error("IM", "MessageWindowModel", "convertDOToVO exception:" + e.getMessage());
            MessageBoxItem2 item = new MessageBoxItem2();
            item.action = new MessageBoxAction();
            item.reminder = new MessageBoxReminder();
            return item;
        }

    }

}
