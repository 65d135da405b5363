/*
 * Decides, per conversation, whether to show the icon_fight_emotion icon beside the latest emotion
 * message of the open conversation, and handles taps on it. onCompeteMessage counts distinct
 * eligible emotion message IDs and marks the conversation's state as compete with that message.
 * bindEmotionView shows the icon only for the message held by a compete state and reports its
 * exposure; a tap resets the count and passes a uid from the message's image extension to
 * IdentityListenerManager. A gray config read at construction can turn the feature off, and the
 * instance comes from the plugin registry.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import taurus.BxPlugin;
import taurus.BxPluginRegistry;
import taurus.UserTracker;
import taurus.ExposeContext;
import taurus.ExposeCallback;
import taurus.ExposeManager;
import taurus.ExposeEvent;
import taurus.NumberUtils;
import taurus.ResourceIds;
import taurus.IdentityListenerManager;
import taurus.CurrentUserHolder;
import taurus.MessageUtils2;
import taurus.ReplyTracker;
import taurus.ImGrayConfig;

public class CompeteEmotionStateManager implements BxPlugin {

    /**
     * One state per conversation ID, created on first lookup and never removed.
     */
    private final HashMap<String, EmotionState> states = new HashMap<>();
    /**
     * Holds the IDs of the conversation last counted; being a set, it counts each message ID once.
     */
    private final HashSet<Long> competingMessageIds = new HashSet<Long>();
    private String lastCountedConversationId;
    /**
     * ID of the last tapped message; onCompeteMessage skips that message afterwards, so it cannot
     * restart the count.
     */
    private long lastClickedMessageId;
    /**
     * Read once in the constructor; later config changes do not affect this instance.
     */
    private final boolean enabled;


    public interface EmotionImageProvider {
        ImageView getImageView();
    }

    public CompeteEmotionStateManager() {
        enabled = ImGrayConfig.isDuiEmotionEnabled();
    }

    /**
     * The icon shows only while the conversation's state is compete and holds this exact message,
     * compared with equals; in any other case emotionView, if given, is hidden.
     */
    public void bindEmotionView(ImageView emotionView, final Message message, EmotionImageProvider provider) {
        if (!enabled) {
            if (emotionView != null) {
                emotionView.setVisibility(View.GONE);
            }
            return;
        }

        //根据状态设置斗图表情图标的显示和隐藏
        final EmotionState state;
        final boolean shouldShow;
        if (message != null && message.conversation() != null) {
            String conversationId = message.conversation().conversationId();
            if (TextUtils.isEmpty(conversationId)) {
                shouldShow = false;
            } else {
                state = getState(conversationId);
                shouldShow = state.status == Status.compete && message.equals(state.message);
            }
        } else {
            shouldShow = false;
        }

        if (shouldShow) {
            ImageView imageView = emotionView;
            // The provider is asked only when no view was passed and the icon should show; with no
            // view at all, nothing changes.
            if (imageView == null && provider != null) {
                imageView = provider.getImageView();
            }
            if (imageView == null) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(ResourceIds.DrawableIds.icon_fight_emotion);
            // Counts the message again; since the IDs are held in a set, binding the same message
            // again leaves the count as it was.
            onCompeteMessage(message);
            reportExpose(imageView, message);
            //设置点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is looked up again at tap time rather than captured at bind time.
                    EmotionState clickState = getState(message.conversation().conversationId());
                    // Recorded before the reset, so this message is not counted again when bound
                    // or received later.
                    lastClickedMessageId = message.messageId();
                    resetState(clickState);
                    // The cast assumes image content; uid stays 0 when the extension map is absent
                    // and otherwise comes from parsing its p_t_id entry.
                    MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
                    long uid = 0;
                    if (imageContent.getExtension() != null) {
                        uid = NumberUtils.parseLong(imageContent.getExtension().get("p_t_id"));
                    }
                    reportDoutuClick(message);
                    IdentityListenerManager.getInstance().dispatchUid(uid);
                }
            });

        } else {
            //消息状态改变，隐藏表情图标
            if (emotionView != null) {
                emotionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 埋点
     */
    private void reportDoutuClick(Message message) {
        if (message != null) {
            Map<String, String> kvMap = ReplyTracker.buildConversationParams(message.conversation());
            kvMap.put("spm-url", ReplyTracker.buildSpm("a2o5v.12290095", "doutu_icon"));
            UserTracker.getTracker().ctrlClicked("Chat_Detail", "Button-doutu_icon", kvMap);
        }
    }

    /**
     * 表情图标曝光点
     */
    private void reportExpose(final ImageView emotionView, final Message message) {
        if (emotionView == null || message == null) {
            return;
        }
        // The tag ties the view to this message; a later bind of another message replaces the tag,
        // so this callback then returns null.
        emotionView.setTag(message);
        ExposeManager.getInstance().register(new ExposeCallback() {
            /**
             * 设置曝光的跟踪点
             */
            @Override
            public String getExposeKey() {
                // Returns the message ID as the expose key only while the view is visible and
                // still tagged with this message, and null otherwise.
                if (emotionView != null && emotionView.getVisibility() == View.VISIBLE) {
                    Object tag = emotionView.getTag();
                    if (tag instanceof Message) {
                        Message cacheMessage = (Message) tag;
                        return message.messageId() == cacheMessage.messageId() ? String.valueOf(message.messageId()) : null;
                    }
                }
                return null;
            }

            @Override
            public ExposeEvent createExposeEvent(ExposeContext context) {
                Map<String, String> kvMap = null;
                if (message != null) {
                    kvMap = ReplyTracker.buildConversationParams(message.conversation());
                    kvMap.put("spm-url", ReplyTracker.buildSpm("a2o5v.12290095", "doutu_icon"));
                }
                return new ExposeEvent("Chat_Detail", "Expose-doutu_icon", kvMap);
            }
        });
    }

    /**
     * 点击斗图图标后调用，重置状态
     *
     * @param state
     */
    private void resetState(EmotionState state) {
        if (state != null) {
            // Clears the ID set that all conversations share, not only this state's IDs.
            competingMessageIds.clear();
            state.count = 0;
            state.status = Status.init;
        }

    }

    /**
     * 收到一条消息，更新斗图消息数量
     */
    public void onCompeteMessage(Message message) {
        if (message == null) {
            return;
        }
        final String conversationId = getConversationId(message);
        // Only emotion messages that are not filtered, in the conversation currently open, are
        // counted.
        if (!isCompeteCandidate(conversationId, message)) {
            return;
        }
        EmotionState state = getState(conversationId);
        // 跳过上一次点击时的消息
        if (message.messageId() == lastClickedMessageId) {
            return;
        }
        // Switching conversation starts the count over. Example: IDs 11, 12, 11 in one
        // conversation give count 2; a message in another conversation then gives 1.
        if (!TextUtils.equals(conversationId, lastCountedConversationId)) {
            competingMessageIds.clear();
            lastCountedConversationId = conversationId;
        }
        competingMessageIds.add(message.messageId());
        state.count = competingMessageIds.size();
        state.message = message;
        state.status = Status.compete;
    }


    private EmotionState getState(String conversationId) {
        EmotionState state = states.get(conversationId);
        if (state == null) {
            state = EmotionState.create();
            states.put(conversationId, state);
        }
        return state;
    }

    private String getConversationId(Message msg) {
        String conversationId = null;
        if (msg != null) {
            if (msg.conversation() != null) {
                conversationId = msg.conversation().conversationId();
            }
        }
        return conversationId;
    }

    enum Status {init, compete, ignore}

    static class EmotionState {
        private int count;
        private Message message;
        private Status status;

        static EmotionState create() {
            EmotionState state = new EmotionState();
            state.status = Status.init;
            return state;
        }

        private EmotionState() {

        }
    }

    /**
     * An empty ID never matches, even when the current conversation ID is empty too.
     */
    private boolean isCompeteCandidate(final String conversationId, Message message) {
        return !TextUtils.isEmpty(conversationId) && TextUtils.equals(conversationId, CurrentUserHolder.getInstance().getCurrentConversationId())
                && isEligibleMessage(message);
    }

    /**
     * 过滤不需要处理的消息
     */
    private boolean isEligibleMessage(Message msg) {
        return (MessageUtils2.isEmotionMessage(msg) && !MessageUtils2.isFilteredMessage(msg));
    }


    /**
     * Returns the instance held by the plugin registry, cast to this class.
     */
    public static CompeteEmotionStateManager getInstance() {
        return (CompeteEmotionStateManager) BxPluginRegistry.getInstance().getPlugin(CompeteEmotionStateManager.class);
    }
}
