/*
 * Forwards several selected messages at once by starting the forward activity, and decides for
 * each message whether it may join the selection. handle() checks the selection, then sends either
 * the message objects themselves or two matching lists of ids and type codes, together with the
 * conversation and its id. isAvailable() is the per-message filter: only sent messages with
 * content qualify, and the accepted content type codes depend on whether the conversation is an
 * interconnection conversation.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BatchForwardMenuHandler implements MenuEntry.MenuHandler {
    private static final String TAG = "BatchForwardMenuHandler";
    private Activity activity;

    public BatchForwardMenuHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Conversation messageConv, Collection<Message> messageList) {
        // An empty selection is logged as an error, and no activity is started.
        if (CollectionUtils.isEmpty(messageList)) {
            ImLog.logError(TAG, "message list to batch forward is empty!");
            return;
        }
        ImLog.logWarn(TAG, "start batch forward:" + messageList.size());
        Intent intent = new Intent(activity, ModularMsgForwardActivity.class);
        intent.putExtra("intent_key_im_forward_mode", 3);
        // Ten or fewer messages are sent as a new ArrayList of Message objects. From eleven on,
        // only ids and type codes are sent: 12 selected messages give a 12-element id list and a
        // 12-element type list in the same order.
        if (messageList.size() <= 10) {
            intent.putExtra("batch_forward_messages", new ArrayList<>(messageList));
        } else {
            intent.putExtra("batch_forward_messages_id", collectMessageIds(messageList));
            intent.putExtra("key_msg_types", collectMessageTypes(messageList));
        }
        intent.putExtra("chat_converstion", messageConv);
        intent.putExtra("conversation_id", messageConv.conversationId());

        activity.startActivity(intent);
    }


    @Override
    public boolean isAvailable(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        // Any status other than SENT excludes the message, whatever its type.
        if (message.status() != Message.MessageStatus.SENT) {
            return false;
        }
        int type = message.messageContent().type();
        if (DingMessageUtils.isInterconnectionConversation(message.conversation())) {
            return (type == 1 || type == 2);
        } else {
            // Codes 6003 and 6002 are accepted only when the message is not marked deleted.
            if (type == 6003 || type == 6002) {
                return !ExtensionUtil.isDeleted(message);
            } else if (type == 1205) {
                // Code 1205 is accepted only when the message it replies to has a supported type.
                return DingMessageUtils.isReplyOfSupportedType(message);
            } else {
                return (type == 1
                        || type == 2
                        || type == 103
                        || type == 202
                        || type == 102
                        || type == 6000
                        || type == 6005
                        || type == 600
                        || type == 6003
                        || type == 6002
                        || type == 104
                );
            }

        }
    }

    /**
     * Collects ids in the collection's iteration order, so index i lines up with index i of the
     * type list.
     */
    private ArrayList<Long> collectMessageIds(Collection<Message> message) {
        Iterator<Message> it = message.iterator();
        ArrayList<Long> ret = new ArrayList<>(message.size());
        while (it.hasNext()) {
            long mid = it.next().messageId();
            ret.add(mid);
        }

        return ret;
    }

    private ArrayList<String> collectMessageTypes(Collection<Message> message) {
        Iterator<Message> it = message.iterator();
        ArrayList<String> ret = new ArrayList<>(message.size());
        while (it.hasNext()) {
            // Every message must have content here; each code becomes its decimal string, so 6003
            // becomes "6003".
            int mid = it.next().messageContent().type();
            ret.add(mid + "");
        }

        return ret;
    }

    @Override
    public String getFilterTip(Collection<Message> forwardMessages) {
        // Returns the same resource string whatever messages are passed.
        return TaurusManager.getApplication().getResources().getString(R.string.message_more_forward_filter);
    }
}
