/*
 * Offers a ding item in the chat message menu for sent messages the current user wrote, and routes
 * its tap to the ding creation page. buildMenuItem returns the shared static item only when
 * isDingable accepts the message. getMenuHandler returns a handler for that item which calls
 * DingMessageUtils.checkReceiverPermission and, from the callback, either navigates to
 * "/ding/create" with the message or shows a toast.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

@RegisterPlugin(description = "政务钉Ding菜单", value = "im_chat_menu_ding_gb")
public class DingMenuPlugin extends MessageMenuBase {
    /**
     * String.hashCode is fixed by the Java specification, so this id is the same on every run; the
     * handler compares against it.
     */
    public static final int dingMenuId = "ding".hashCode();
    /**
     * Read once when the class loads, so a later change to the alias does not reach the menu
     * item's name.
     */
    private static final String dingMenuName = DingMessageUtils.getDingAlias();

    /**
     * One shared item for all messages; getMenuHandler matches taps by its id.
     */
    private static MenuItem2 dingMenuItem = new MenuItem2(dingMenuId,
            StringIds.ding_alias, dingMenuName,
            new EmotionItemWrapper(StringIds.icon_lightning),
            false, 0);

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation,
                                   Message message) {
        if (isDingable(message)) {
            return dingMenuItem;
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 menuItem) {
        // Items from other plugins get no handler here.
        if (menuItem.id != dingMenuItem.id) {
            return null;
        }
        return new MenuActionHandler() {
            @Override
            public void handle(final Context context, Conversation conversation,
                               final Message message, long targetId,
                               ChatMenuParams chatMenuParams, final MenuItem2 menuItem) {

                if (menuItem.id == dingMenuId) {
                    // Navigation or a toast happens only inside onResult or onError, not when
                    // handle returns.
                    DingMessageUtils.checkReceiverPermission(conversation,
                            new DingMessageUtils.ReceiverCheckCallback() {
                                @Override
                                public void onResult(Boolean result, String reason) {
                                    // A permitted check passes the source message to the creation
                                    // route as a serializable extra.
                                    if (result) {
                                        Router.getInstance().build("/ding/create")
                                                .withSerializable("DingSourceMessage", message)
                                                .navigation(context);
                                    } else {
                                        // An empty or null reason falls back to the generic
                                        // check-failure string passed through formatWithDingAlias.
                                        if (TextUtils.isEmpty(reason)) {
                                            ToastUtil.showToast(context, DingMessageUtils.formatWithDingAlias(context.getString(StringIds.ding_send_check_fail)));
                                        } else {
                                            ToastUtil.showToast(context, reason);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // The "not_single_chat" error code is not treated as failure:
                                    // it still opens ding creation, adding the
                                    // "DING-groupChatLongPressMsg" ContactRemoteSelectScene
                                    // string.
                                    if (throwable instanceof ImThrowable && "not_single_chat".equals(((ImThrowable) throwable).errorCode)) {
                                        Router.getInstance().build("/ding/create")
                                                .withSerializable("DingSourceMessage", message)
                                                .withString("ContactRemoteSelectScene", "DING-groupChatLongPressMsg")
                                                .navigation(context);
                                    } else {
                                        // Any other error, including throwables that are not
                                        // ImThrowable, is logged with the throwable and shown as
                                        // the generic check failure.
                                        TaurusLogger.errorWithThrowable("_IM_GD_", "DingMenuPlugin", "ChatMenuHandler:", throwable);
                                        ToastUtil.showToast(context, DingMessageUtils.formatWithDingAlias(context.getString(StringIds.ding_send_check_fail)));
                                    }
                                }
                            });
                }
            }
        };
    }

    private boolean isDingable(Message message) {
        // Null guards come first because every later check dereferences message.conversation().
        if (message == null || message.conversation() == null) {
            return false;
        }
        if (ConversationUtil.isSpecialTag(message.conversation())) {
            return false;
        }
        // Any status other than SENT rejects the message.
        if (message.status() != Message.MessageStatus.SENT) {
            return false;
        }
        //消息是来自客户端的ding，不支持转发为ding
        Map<String, String> msgExt = message.privateExtension();
        // A null extension map passes this check; only an explicit msgType of "ding" rejects.
        if (msgExt != null && "ding".equals(msgExt.get("msgType"))) {
            return false;
        }
        // Rejects messages whose sender id equals the conversation's peer id.
        if (message.senderId() == message.conversation().getPeerId()) {
            return false;
        }
        if (DingMessageUtils.isDingDingDomainConversation(message.conversation())) {
            return false;
        }
        //中群消息不支持
        if (ConversationUtil.isMediumGroup(message.conversation())) {
            return false;
        }
        //判断是否是自己发的
        if (message.senderId() != AccountManager.getCurrentUserId()) {
            // Together with the peer check, only the current user's messages pass, and never in a
            // chat whose peer id is the user's own.
            return false;
        }

        //判断是否特殊会话
        if (ConversationUtils2.isSpecialConversation(message.conversation())) {
            return false;
        }
        MessageContent body = message.messageContent();
        // A missing body or a recallStatus of 1 also disqualifies the message.
        if (body == null || message.status() != Message.MessageStatus.SENT
                || message.recallStatus() == 1) {
            return false;
        }
        // Content type decides the rest: 1, 2, 3, 102 and 1205 pass; 103 and 202 are rejected;
        // 6000 and 6003 pass only while ExtensionUtil.isDeleted is false; any other type falls
        // through to false. For example, a SENT type-2 message by the current user in an ordinary
        // chat returns true.
        switch (body.type()) {
            case 1:
            case 2:
            case 3:
            case 102:
            case 1205:
                return true;
            case 103:
            case 202:
                return false;
            case 6000:
            case 6003:
                return !ExtensionUtil.isDeleted(message);
            default:
                break;
        }
        return false;
    }
}
