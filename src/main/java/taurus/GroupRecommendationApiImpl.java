/*
 * Finds groups similar to a given list of group IDs. The IDs go to GroupRecommendationService, and
 * the IM engine's ConversationService turns the returned ConversationModel list into Conversation
 * objects before they reach the caller.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.service.GroupRecommendationService;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendationApiImpl implements GroupRecommendationApi {

    /**
     * This volatile field backs the double-checked locking in getInstance.
     */
    private static volatile GroupRecommendationApiImpl sInstance;

    public static GroupRecommendationApi getInstance() {
        if (sInstance == null) {
            synchronized (GroupRecommendationApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new GroupRecommendationApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getSimilarGroups(List<Long> testedGroups, final DataCallback2<List<Conversation>> callback) {
        // A null or empty ID list and a missing service both fail with code "0" and the localized
        // unknown-error text.
        if (testedGroups == null || testedGroups.isEmpty()) {
            postException(callback, "0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        final GroupRecommendationService service = ServiceFactory.get(GroupRecommendationService.class);
        if (service == null) {
            postException(callback, "0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        ConvertingCallback<List<ConversationModel>, List<Conversation>> creator = new ConvertingCallback<List<ConversationModel>, List<Conversation>>(callback) {
            @Override
            public List<Conversation> convertDo(List<ConversationModel> models) {
                // An empty or null response gives null, not an empty list.
                if (models == null || models.isEmpty()) {
                    return null;
                }
                // The service is looked up from IMEngine when the response is converted, and its
                // buildConversation turns each model into a Conversation.
                ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
                List<Conversation> conversations = new ArrayList<Conversation>();
                for (ConversationModel conversationModel: models) {
                    Conversation conversation = conversationService.buildConversation(conversationModel);
                    // Models for which buildConversation returns null are dropped, so four models
                    // with one failure give three conversations.
                    if (conversation != null) {
                        conversations.add(conversation);
                    }
                }

                return conversations;
            }
        };
        service.getSimilarGroups(testedGroups, creator);
    }

    /**
     * The raw DataCallback2 type lets this helper accept any result type, and a null callback
     * makes it a no-op.
     */
    private void postException(final DataCallback2 callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        callback.onException(code, reason);
    }
}
