/*
 * Routes each outgoing message to a pre-send plugin chosen by content type, using separate tables
 * for group and non-group conversations. handleXpn validates the message and callback, commits a
 * send trace point and adds the platform extension, then hands the message to the plugin. An
 * unmatched type fails with error 404 in a group, but in other conversations goes straight to the
 * callback with XPN info from XpnInfoBuilder.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class MessageSendPlugin extends XpnNotifyPlugin {

    /**
     * Both maps are filled only in the constructor and read in handleXpn. They share keys 1 and 2
     * but map them to different plugins.
     */
    private final Map<Integer, MessagePreSendPlugin> sendHandlers = new HashMap<>(8);
    private final Map<Integer, MessagePreSendPlugin> groupSendHandlers = new HashMap<>(4);

    public MessageSendPlugin() {
        sendHandlers.put(1, new TextPreSendPlugin());
        sendHandlers.put(3, new ImageMessagePreSendPlugin());
        sendHandlers.put(2, new ImageMessageRouterPlugin());
        // Types 103 and 202 each get their own VideoPreSendPlugin instance.
        sendHandlers.put(103, new VideoPreSendPlugin());
        sendHandlers.put(202, new VideoPreSendPlugin());
        sendHandlers.put(104, new ImageMessagePreSendPlugin2());

        sendHandlers.put(102, new PreSendPluginDelegate());
        sendHandlers.put(6005, new MergeForwardMessagePreSendPlugin());
        sendHandlers.put(6003, new SpaceFilePreSendPlugin());
        sendHandlers.put(6002, new FolderMessagePreSendPlugin());
        // The 1205 entry depends on the config flag at construction time; a later change to the
        // flag does not alter the table.
        if (AppConfig2.INSTANCE.isImReplyMsgSupportForward())
            sendHandlers.put(1205, new ReplyMessagePreSendPlugin());

        groupSendHandlers.put(1, new TextMessagePreSendPlugin());
        groupSendHandlers.put(2, new OpenCryptoPreSendPlugin());
        groupSendHandlers.put(6008, new CoConvFileMessagePreSendPlugin());
    }

    /**
     * 发送消息的过滤
     */
    @Override
    public void handleXpn(Message msg, XpnCallback callback) {
        // Stops with only a log line when the callback is null, because there is nowhere to report
        // an error.
        if (!checkMessageValid(msg, callback)) {
            return;
        }

        FullLinkTracer.INSTANCE.commitSendPoint(msg, "1000");

        DingMessageUtils.putPlatformExtension(msg);

        Conversation cvs = msg.conversation();
        if (ConversationUtils2.isGroupConversation(cvs)) {
            MessagePreSendPlugin sender = groupSendHandlers.get(msg.messageContent().type());
            if (sender != null)
                sender.process(msg, callback);
            else {
                // The error text is formatted with the content type, and no XPN callback follows.
                callback.onError(404, TaurusManager.getApplication().getString(AppResources9.StringIds.interaction_unsupport_msg_type, Integer.valueOf(msg.messageContent().type())));
            }
        } else {
            MessagePreSendPlugin sender = sendHandlers.get(msg.messageContent().type());
            if (sender != null){
                sender.process(msg, callback);
            }else{
                // With no plugin, the message passes through with false as the last argument. The
                // XPN info can be null, for example for type 6, which XpnInfoBuilder assigns no
                // template.
                callback.onXpnReceived(msg, XpnInfoBuilder.buildXpnInfo(msg), false);
            }
        }
    }

    private boolean checkMessageValid(Message msg, XpnCallback callback) {
        if (callback == null) {
            TaurusLogger.error("_IM_GD_", "MessageSendPluginV2", "listener is null!");
            return false;
        }

        // Content is checked before conversation; each failure gets its own error text, with code
        // 0.
        if (msg.messageContent() == null) {
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_send_invalid_message));
            TaurusLogger.error("_IM_GD_", "MessageSendPluginV2", "message == null || content == null!");
            return false;
        }

        if (msg.conversation() == null) {
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_send_invalid_conv));
            TaurusLogger.error("_IM_GD_", "MessageSendPluginV2", "conversation == null!");
            return false;
        }

        return true;
    }
}
