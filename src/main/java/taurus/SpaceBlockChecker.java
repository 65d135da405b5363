package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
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

    /** Whether a space file's server scan found it unsafe (securityStatus not 0), which hides it. */
    public boolean isSpaceVisible(SpaceDo space) {
        return space != null && space.securityStatus == 0;
    }

    /** Whether the message may be picked for multi-select: a blocked space file may not. */
    public boolean isMessageSelectable(Message message) {
        return message != null && !isBlockedFile(message);
    }

    /** Whether the message may be deleted; a blocked file may be too. */
    public boolean isMessageDeletable(Message message) {
        return message != null;
    }

    /** Hidden by the server ("hide" is "1") or deleted on this device. */
    public boolean isMessageHidden(Message message) {
        return MessageFilter.isSystemHidden(message) || MessageFilter.isDeletedLocally(message);
    }

    /** The message's one-line summary; empty when it has none. */
    public String getMessageSummary(Message message) {
        String summary = MessageSummaryUtils.buildSummary(message);
        return summary == null ? "" : summary;
    }

    /** The display type the chat list caches for the message. */
    public MsgDisplayType getDisplayType(Message message, boolean isForOpenAPI) {
        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        return type != null ? type : MessageExtras.calcDisplayType(message);
    }

    /** Every message with content is supported. */
    public boolean isMessageSupported(Message message) {
        return message != null && message.messageContent() != null;
    }

    /** Whether the message is an encrypted one. */
    public boolean isMessageSecure(Message message) {
        return MessageUtils2.isEncryptMessage(message);
    }

    private boolean isBlockedFile(Message message) {
        return MessageUtils2.isSpaceMessage(message) && message.extension() != null
                && TextUtils.equals(message.extension().get("file_blocked"), "true");
    }

    /** The org id of the message's conversation; 0 when it has none. */
    public static long getOrgId(Message message) {
        return message == null ? 0L : ConversationUtils2.getOrgId(message.conversation());
    }

    /**
     * Whether the org's encryption box could not be reached for the message: its last decrypt
     * failed with NO_VALID_ENCRYPT_SDK.
     */
    public static boolean isBoxOffline(Message message) {
        return isOrgEncryptMessage(message)
                && TextDecryptor.getErrorCode(message) == EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCode();
    }

    /** Whether the message is encrypted with its org's key. */
    public static boolean isOrgEncryptMessage(Message message) {
        return ForwardChecker.getInstance().isOrgEncryptActive(message);
    }

    /** Whether org encryption still works for the org: the feature is on with a real engine. */
    public static boolean isOrgEncryptAvailable(long orgId) {
        OpenEncryptModule module = OpenEncryptModule.getInstance();
        return orgId > 0 && module.isFeatureOpen() && module.hasValidEncryptSdk();
    }
}
