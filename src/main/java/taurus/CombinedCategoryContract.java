/*
 * Describes how a merged-message template loads the senders of a box, either from data stored on
 * the box or asynchronously, and groups them by display text. A group limit bounds how many
 * distinct groups are kept.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

public interface CombinedCategoryContract {
    /**
     * 不同的分组类型，最大支持分组的数量
     */
    int getMaxGroupCount();

    /**
     * 同步加载合并的Sender信息
     */
    SenderInfoResult loadSenderInfo(CombineBox combinedModel, List<Message> messages);

    /**
     * 异步加载合并的Sender信息
     *
     * @param messages      合并的消息列表
     * @param callback      SenderInfoResult 合并的展示信息
     */
    void loadSenderInfoAsync(CombineBox combinedModel, List<Message> messages, Callback<SenderInfoResult> callback);

    /**
     * 分组senderInfo，按本模板的展示逻辑分组
     *
     * @return 分组结果，无发送者信息时为null
     */
    CombinedCategoryResult groupSenders(SenderInfoResult senderInfoResult);
}
