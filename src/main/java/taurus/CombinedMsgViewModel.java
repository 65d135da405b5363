/*
 * Contract the sender grid uses to get sender info for a combined message, both synchronously and
 * asynchronously. It also keeps per-model UI state: whether the one-time grid animation should
 * still play, and how many lines were last shown.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 合并消息ViewModel
 */
public interface CombinedMsgViewModel {

    /**
     * Synchronous build from what is already on the model.
     */
    SenderInfoResult buildSenderModel(CombinedMsgModel combinedModel, List<Message> combinedMessages);

    /// 异步加载 Sender 的用户名称 等
    void loadSenderInfo(CombinedMsgModel combinedModel, List<Message> combinedMessages, Callback<SenderInfoResult> loaderCallback);

    /// 是否需要展现GridViewItem 动画
    boolean shouldShowGridAnimator(CombinedMsgModel model);

    /// 标记GridViewItem 已经播放动画
    void markGridAnimatorDone(CombinedMsgModel model);

    /// 记录当前是几行
    public void setCurrentViewLines(CombinedMsgModel model, int lines);

    /// 获取上一次显示是几行
    int getCurrentViewLines(CombinedMsgModel model);
}
