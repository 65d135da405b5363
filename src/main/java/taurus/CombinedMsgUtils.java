/*
 * Caches a sender list in a combined model's extras, next to a copy of the message list it was
 * built from. setSenderList writes both entries, under "senderList" and "msgOfSenderList".
 * getSenderList reads the sender list back. When asked to check, it returns the list only if the
 * model's current items equal the stored copy, as judged by listEquals. A null result tells the
 * caller the cache is missing or stale and has to be rebuilt.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Sender info is cached in the combined model's extras next to a snapshot of the messages it was built
 * for.
 */
public class CombinedMsgUtils {

    /**
     * 获取SenderInfo列表
     *
     * @param combinedModel     消息对象
     * @param doCheckMsgsEquals 是否检查sender列表中的消息和 msgList中的是不是相同
     */
    public static List<SenderInfo> getSenderList(CombinedMsgModel<Message> combinedModel, boolean doCheckMsgsEquals) {
        if (combinedModel == null) {
            return null;
        }

        List<SenderInfo> senderList = (List<SenderInfo>) combinedModel.getExtra("senderList");
        if (!doCheckMsgsEquals) {
            return senderList;
        }

        List<Message> msgOfSenderList = getMsgOfSenderList(combinedModel);
        // Both conditions must hold. If the items changed after the list was stored, or nothing
        // was stored, the result is null even when a sender list exists.
        if (senderList != null && CollectionUtils7.listEquals(combinedModel.getItems(), msgOfSenderList)) {
            return senderList;
        }
        return null;
    }

    /**
     * SenderList对应的msg列表
     */
    public static List<Message> getMsgOfSenderList(CombinedMsgModel<Message> combinedModel) {
        if (combinedModel == null) {
            return null;
        }
        return (List<Message>) combinedModel.getExtra("msgOfSenderList");
    }

    /**
     * 设置SenderInfo列表
     */
    public static void setSenderList(CombinedMsgModel<Message> combinedModel, List<Message> combinedMessages, List<SenderInfo> senderList) {
        // Any null argument makes this a no-op, which leaves a previously stored pair untouched.
        if (combinedModel == null || combinedMessages == null || senderList == null) {
            return;
        }
        combinedModel.putExtra("senderList", senderList);
        // A copy is stored, so later changes to the caller's list cannot alter the snapshot that
        // getSenderList compares against.
        combinedModel.putExtra("msgOfSenderList", new ArrayList<Message>(combinedMessages));
    }
}
