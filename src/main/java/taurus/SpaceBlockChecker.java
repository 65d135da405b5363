package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the space file messages of a page whose file the server has blocked (their
 * "file_blocked" extension is "true"); the chat shows them as unavailable.
 */
public class SpaceBlockChecker {

    private static final SpaceBlockChecker INSTANCE = new SpaceBlockChecker();

    private SpaceBlockChecker() {
    }

    public static SpaceBlockChecker getInstance() {
        return INSTANCE;
    }

    /** The blocked space file messages among messages; each is logged. */
    public List<Message> checkBlock(Conversation conversation, List<Message> messages) {
        List<Message> blocked = new ArrayList<>();
        if (messages == null) {
            return blocked;
        }
        for (Message message : messages) {
            if (message != null && MessageUtils2.isSpaceMessage(message) && message.extension() != null
                    && TextUtils.equals(message.extension().get("file_blocked"), "true")) {
                blocked.add(message);
                Logger.info("SpaceBlockChecker", new Object[]{"blocked file message, mid:", message.messageId()});
            }
        }
        return blocked;
    }

    /** Whether the server has blocked the conversation's files (its "file_blocked" extension is "true"). */
    public boolean isBlocked(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("file_blocked"), "true");
    }
}
