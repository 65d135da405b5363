/*
 * Decides whether a message row gets topic interaction UI. It gives the weex reply bar and the
 * native emotion panel the same interaction object, parsed from the message's "interaction"
 * extension and then passed through EmotionInteractionAppender.appendSelfInteraction.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.wukong.im.Message;

/**
 * 展示消息的话题互动（weex 快捷回复和原生表情面板）
 */
public class TopicInteractionPresenter {


    private final TopicReplyBar weexPresenter = new TopicReplyBar();
    private final TopicInteractionView nativePresenter = new TopicInteractionView();

    public void show(Activity activity, Message message, View root) {
        if (ActivityUtils.isActivityAlive(activity) && message != null && root != null){
            // Only rows whose conversation is not a topic conversation get either view. The weex
            // bar also needs the is_support_weex config (default true) and TopicFlags.weexEnabled.
            if (TopicEmotionUtils.isNotTopicConversation(message.conversation())) {
                TopicInteractionObject interaction = TopicEmotionUtils.getTopicInteraction(message);
                TopicInteractionObject tmp = resolveInteraction(message, interaction);
                if (SmartGroupConfig.getBoolean(ResourceIds.bool.is_support_weex, true) && TopicFlags.weexEnabled) {
                    weexPresenter.bind(activity, root, message, tmp);
                }
                nativePresenter.show(activity, root, message, tmp);
            }
        }

    }

    /**
     * Reflects the message and interaction from the native panel's most recent show call.
     */
    public boolean isVisible() {
        return nativePresenter.shouldShow();
    }

    /** Whether the row shows no topic interaction under its content. */
    public boolean isContentEmpty() {
        return !isVisible();
    }

    private TopicInteractionObject resolveInteraction(Message message, TopicInteractionObject interaction) {
         final EmotionInteractionAppender addAppender = EmotionInteractionAppender.getInstance();
            interaction = addAppender.appendSelfInteraction(message, interaction);

        return interaction;
    }
}
