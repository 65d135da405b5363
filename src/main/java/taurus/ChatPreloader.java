package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Loads the latest messages of a conversation that is about to be opened, so the chat page finds
 * them ready.
 */
public final class ChatPreloader {
    /** Messages loaded ahead. */
    private static final int PRELOAD_SIZE = 20;

    private ChatPreloader() {
    }

    public static void preload(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        conversation.listPreviousMessages(null, PRELOAD_SIZE, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.warn("ChatPreloader", new String[]{"preload failed: ", code, " ", reason});
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }
        });
    }
}
