package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Starts a burn-after-reading chat with one user: the engine creates (or hands back) the user's
 * burn chat, a single chat with the burn tag (4, as ConversationFilter.isBurnChat reads it),
 * which then opens.
 */
public class BurnChatService {

    private static final String TAG = "BurnChatService";

    /**
     * The type mask of a burn chat: ConversationService.createConversation makes a two-member
     * chat of mask -1 a single chat carrying the burn tag.
     */
    private static final int TYPE_BURN_SINGLE = -1;

    /** The tag of burn-after-reading chats, as ConversationFilter.TAG_BURN_CHAT. */
    private static final long TAG_BURN_CHAT = 4L;

    private static final BurnChatService INSTANCE = new BurnChatService();

    public static BurnChatService getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the burn chat with uid and opens it. The listener hears onSuccess once the chat
     * opens, or onException with the engine's code and reason; scene names the entry in the trace.
     */
    public void startBurnChat(final Activity activity, final long uid, final String scene,
            final ListenerHolder.ResultListener listener, final boolean clearTop) {
        TraceUtil.recordTrace("im", TAG, "start burn chat from " + scene);
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        if (conversationService == null) {
            if (listener != null) {
                listener.onException("404", "conversationService is null");
            }
            return;
        }
        conversationService.createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (activity != null && !activity.isFinishing()) {
                    IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, clearTop);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", TAG, "create burn chat failed: " + code + " " + reason);
                if (listener != null) {
                    listener.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, null, null, null, TYPE_BURN_SINGLE, TAG_BURN_CHAT, null, new Long[]{uid});
    }

    /** The contact picker's name for startBurnChat. */
    public void createBurnChat(Activity activity, long uid, String scene,
            ListenerHolder.ResultListener listener, boolean clearTop) {
        startBurnChat(activity, uid, scene, listener, clearTop);
    }
}
