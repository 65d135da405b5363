/*
 * Static helpers for emotion replies on topic messages. They read which names the current user has
 * replied, send a reply or recall through the session service, derive a message's topic id and
 * build the topic user profile model. When the reply-fail-notice config is on, toggleEmotion,
 * isLiked and toggleLike read getEmotionNames; otherwise they read only the names in the private
 * "interaction" extension. getEmotionNames merges those names with LocalEmotionHelper's local
 * reply and recall record and, under the config, EmotionCacheHelper's pending set. addEmotion and
 * removeEmotion build their request objects from the message id, sender id and conversation id.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.topic.model.TopicUserProfileModel;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionRecallObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionReplyObject;
import com.alibaba.android.dingtalkim.topic.object.LocalEmotion;
import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.android.dingtalkim.topic.object.TopicPrivateInteractionObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 话题消息的表情回复工具
 */
public class TopicEmotionUtils {

    /**
     * Negates ConversationUtils2.isTopicConversation; TopicInteractionPresenter shows its views
     * only when this returns true.
     */
    public static boolean isNotTopicConversation(Conversation conversation) {
        return !ConversationUtils2.isTopicConversation(conversation);
    }

    /**
     * 获取当前用户回复的 emotionName 列表
     */
    public static List<String> getPrivateEmotionNames(Message message) {
        if (message == null) {
            return Collections.emptyList();
        }
        String json = message.privateExtension("interaction");
        if (!TextUtils.isEmpty(json)) {
            TopicPrivateInteractionObject object = JsonUtils.fromJson(json, TopicPrivateInteractionObject.class);
            if (object != null && object.mRepliedEmotionNames != null) {
                return object.mRepliedEmotionNames;
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取当前用户回复的 emotionName 列表，合并本地的回复、撤回记录和缓存
     */
    public static List<String> getEmotionNames(final Message message) {
        if (message == null) {
            return Collections.emptyList();
        }
        // The LinkedHashSet drops duplicates and keeps first-seen order: extension names first,
        // then local replies, after which local recalls are removed. Example: extension [a,b],
        // local replies [c] and recalls [a] give [b,c].
        LinkedHashSet<String> list = new LinkedHashSet<>(getPrivateEmotionNames(message));
        // 合并本地的回复和撤回记录
        LocalEmotion emotion = LocalEmotionHelper.INSTANCE.getLocalEmotion(message);
        if (emotion != null) {
            if (emotion.getReplyList() != null) {
                list.addAll(emotion.getReplyList());
            }
            if (emotion.getRecallList() != null) {
                list.removeAll(emotion.getRecallList());
            }
        }
        // The pending cache is added after recalls are removed, so a name still pending in
        // EmotionCacheHelper is reported even if the local record lists it as recalled.
        if (ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            Set<String> cache = EmotionCacheHelper.getInstance().getEmotionSet(message);
            if (cache != null && cache.size() > 0) {
                list.addAll(cache);
            }
        }
        // Returns a new list on each call; only the null-message path returns the immutable empty
        // list.
        return new ArrayList<>(list);
    }

    /**
     * 获取服务端返回的 interaction 信息
     */
    public static TopicInteractionObject getTopicInteraction(Message message) {
        // Reads the public "interaction" extension, not the private one used for reply names. A
        // parse failure is traced and yields null, as does an empty or missing extension.
        if (message == null) {
            return null;
        }
        String json = message.extension("interaction");
        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonUtils.fromJson(json, TopicInteractionObject.class);
            } catch (Exception exception) {
                TraceUtil.recordTrace("im", "GroupTopicUtils", StringUtils3.concat("getTopicInteractionObject json parse exception ", exception.getMessage()));
            }
        }
        return null;
    }

    /**
     * Checks only that the extension is non-null, so an empty or unparsable value still counts,
     * unlike getTopicInteraction.
     */
    public static boolean hasInteraction(Message message) {
        if (message == null) {
            return false;
        }
        return message.extension("interaction") != null;
    }
    /**
     * 在消息的本地扩展中记录 topicId
     */
    public static void setTopicId(Message message, long topicId) {
        if (message != null) {
            message.updateLocalExtension("topicId", String.valueOf(topicId));
        }
    }

    /**
     * Returns 0 when the message points at another source conversation or message. Otherwise it
     * returns the "topicId" extension, falling back to the parsed interaction's mTopicId when that
     * parses to 0. Example: a non-resource message with id 43 and topicSourceMsgId 42 gives 0
     * whatever its topicId.
     */
    public static long getTopicId(Message message) {
        if (message == null) {
            return 0;
        }
        // 来源会话与当前会话不一致时，视为没有话题
        String existCid = message.extension("topicSourceCid");
        if (!TextUtils.isEmpty(existCid) && message.conversation() != null) {
            if (!TextUtils.equals(existCid, message.conversation().conversationId())) {
                return 0;
            }
        }
        // 来源消息不是本消息时，视为没有话题
        if (!MessageUtils2.isResourceMessage(message)) {
            long topicSourceMessageId = NumberUtils.parseLong(message.extension("topicSourceMsgId"));
            if (topicSourceMessageId > 0 && topicSourceMessageId != message.messageId()) {
                return 0;
            }
        }
        long topicId = NumberUtils.parseLong(message.extension("topicId"));
        if (0L == topicId) {
            TopicInteractionObject object = getTopicInteraction(message);
            if (object != null) {
                topicId = object.mTopicId;
            }
        }
        return topicId;
    }

    /**
     * 已回复过该表情则撤回，否则添加
     */
    public static void toggleEmotion(Message message, final String emotionName) {
        if (message == null || TextUtils.isEmpty(emotionName)) {
            return;
        }

        // Success is ignored; failures show an error through ActivityUtils and are traced.
        DataCallback2<Void> callBack = new DataCallback2<Void>() {

            @Override
            public void onDataReceived(Void value) {
                onResult(value);
            }

            public void onResult(Void value) {
                // ignore
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.concat("replyTopicEmotion failed, code=", code, ", reason=", reason));
            }

            @Override
            public void onProgress(Void data, int progress) {
                // ignore
            }
        };
        // With the config on, a name that is pending in EmotionCacheHelper or recorded locally
        // counts as already replied, so toggling it sends a recall rather than a reply.
        List<String> emotionNames = ImGrayConfig.isEmotionReplyFailNoticeEnabled() ? getEmotionNames(message) : getPrivateEmotionNames(message);
        if (emotionNames.contains(emotionName)) {
            removeEmotion(message, emotionName, callBack);
        } else {
            addEmotion(message, emotionName, callBack);
        }

    }

    // "赞"表情是否存在
    public static boolean isLiked(Message message) {
        if (message == null) {
            return false;
        }
        // Uses the same source switch as toggleEmotion, so with the config on a like still pending
        // in the cache reads as liked.
        List<String> emotionNames = ImGrayConfig.isEmotionReplyFailNoticeEnabled() ? getEmotionNames(message) : getPrivateEmotionNames(message);
        return emotionNames.contains("赞");
    }

    /**
     * 切换"赞"表情
     * @param message 要操作的消息
     * @param callback 添加成功或者删除成功的回调
     */
    public static void toggleLike(final Message message, DataCallback2<Boolean> callback) {
        // Both message and callback are required; without them nothing is sent or tracked.
        if (message == null || callback == null) {
            return;
        }

        // The state is captured before sending, and both success paths report the new state as
        // !willDelete.
        final boolean willDelete = TopicEmotionUtils.isLiked(message);
        DataCallback2<Void> toggleCallback = new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void value) {
                onResult(value);
            }

            public void onResult(Void v) {
                callback.onDataReceived(!willDelete);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(Void data, int progress) {

            }
        };
        if (willDelete) {
            removeEmotion(message, "赞", toggleCallback);
        } else {
            addEmotion(message, "赞", toggleCallback);
        }

        //乐观处理
        if (ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            // With the config on, the callback gets the new state right away and again when the
            // request succeeds, so onDataReceived can arrive twice. A failure still reaches
            // onException afterwards.
            callback.onDataReceived(!willDelete);
        }

        // Tracks the state being switched to: "on" when adding, "off" when removing.
        Map<String, String> trackArgs = new HashMap<>();
        trackArgs.put("status", willDelete ?
                "off" : "on");
        UserTracker.getInstance().ctrlClicked("chat_image_view_like_button_tapped", trackArgs);
    }

    /**
     * 给消息添加表情
     */
    private static void addEmotion(final Message message, final String emotionName, DataCallback2<Void> callBack) {
        if (message == null) {
            return;
        }
        // A null conversation leaves mCid unset but still sends the request. The click is tracked
        // right after the call is issued, not when the service answers.
        Conversation conversation = message.conversation();
        GroupTopicEmotionReplyObject object = new GroupTopicEmotionReplyObject();
        object.mEmotionName = emotionName;
        object.mSourceMessageId = message.messageId();
        object.mSourceSenderId = message.senderId();
        if (conversation != null) {
            object.mCid = conversation.conversationId();
        }
        ServiceHub.getInstance().getSessionService().replyTopicEmotion(object, callBack);
        ReplyTracker.trackClick(conversation, "extend_addmine_click");
    }

    /**
     * 删除消息的表情
     *
     * @see TopicEmotionUtils#addEmotion(Message, String, DataCallback2)
     */
    private static void removeEmotion(final Message message, final String emotionName, DataCallback2<Void> callBack) {
        if (message == null) {
            return;
        }
        Conversation conversation = message.conversation();
        // Built the same way as the reply object in addEmotion, but no click is tracked.
        GroupTopicEmotionRecallObject object = new GroupTopicEmotionRecallObject();
        object.mEmotionName = emotionName;
        object.mSourceMessageId = message.messageId();
        object.mSourceSenderId = message.senderId();
        if (conversation != null) {
            object.mCid = conversation.conversationId();
        }
        ServiceHub.getInstance().getSessionService().recallTopicEmotion(object, callBack);
    }


    /**
     * 将用户资料转换为话题使用的用户资料模型
     *
     * @see TopicUserProfileModel
     */
    public static TopicUserProfileModel toTopicUserProfile(UserProfileObject userProfile) {
        if (userProfile == null) {
            return null;
        }
        // Mostly a field-by-field copy. avatarMediaId goes through MediaUrlResolver2.urlToMediaId
        // while avatarUrl gets the raw value, and name comes from realName.
        TopicUserProfileModel model = new TopicUserProfileModel();
        model.uid = userProfile.uid;
        model.nick = userProfile.nick;
        model.nickPinyin = userProfile.nickPinyin;
        model.gender = userProfile.gender;
        model.avatarMediaId = MediaUrlResolver2.urlToMediaId(userProfile.avatarMediaId);
        model.avatarUrl = userProfile.avatarMediaId;
        model.dob = userProfile.dob;
        model.city = userProfile.city;
        model.stateCode = userProfile.stateCode;
        model.mobile = userProfile.mobile;
        model.ver = userProfile.ver;
        model.labels = userProfile.labels;
        model.isDataComplete = userProfile.isDataComplete;
        model.isOrgUser = userProfile.isOrgUser;
        model.name = userProfile.realName;
        model.extension = userProfile.extension;
        model.dingTalkId = userProfile.dingTalkId;
        model.email = userProfile.email;
        model.activeTime = userProfile.activeTime;
        model.status = userProfile.status;
        model.orgEmail = userProfile.orgEmail;
        model.industryCode = userProfile.industryCode;
        model.industry = userProfile.industry;
        model.displayName = NameInterface.getInterfaceImpl().getDisplayName(userProfile.alias, userProfile.nick, null, null);
        model.orgIdList = userProfile.orgIdList;
        model.orgInfoStr = userProfile.orgInfoStr;
        // Medal, attention and title come from ContactInterface and ConversationFilter rather than
        // from fields of the profile.
        model.medalMediaId = ContactInterface.getInterfaceImpl().getDecoratedMedalMediaIdForAvatar(userProfile);
        model.attention = ContactInterface.getInterfaceImpl().isConcern(userProfile.uid);
        model.userTitle = buildUserTitle(ConversationFilter.getTitleTagUrl(userProfile));
        return model;
    }

    /**
     * Always returns a new model, whatever url holds.
     */
    private static TopicUserProfileModel.TopicUserTitleModel buildUserTitle(String url) {
        TopicUserProfileModel.TopicUserTitleModel model = new TopicUserProfileModel.TopicUserTitleModel();
        model.titleUrl = url;
        return model;
    }
}
