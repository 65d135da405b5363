package taurus;

import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Whether the messages of an end-to-end encrypted conversation can be shown: a conversation whose
 * latest message is still encrypted cannot be read yet.
 */
public class ConversationEncryptChecker {

    private static final ConversationEncryptChecker INSTANCE = new ConversationEncryptChecker();

    private ConversationEncryptChecker() {
    }

    public static ConversationEncryptChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when the conversation's messages can be read (it is not encrypted, or its latest message
     * is decrypted). With log set, a failed check is logged.
     */
    public boolean checkEncrypt(Conversation conversation, boolean log) {
        if (conversation == null) {
            return false;
        }
        boolean readable = ConversationUtils4.isDecrypted(conversation);
        if (!readable && log) {
            Logger.info("ConversationEncryptChecker", new Object[]{"not decrypted, cid:", conversation.conversationId()});
        }
        return readable;
    }

    /**
     * True when an update must be dropped: the new copy of a message is still encrypted while the
     * copy in the list was already decrypted, so the readable copy stays.
     */
    public boolean checkEncryptUpdate(Conversation conversation, Message message, Message old) {
        return message != null && old != null && old.isDecrypted() && !message.isDecrypted();
    }

    /** Tag of a secret (end-to-end encrypted) chat, as ConversationFilter names it. */
    private static final int TAG_SECRET_CHAT = 4;

    /** Whether the conversation is encrypted (a safe chat). With log set, an encrypted one is logged. */
    public boolean isEncrypted(Conversation conversation, boolean log) {
        if (conversation == null) {
            return false;
        }
        boolean encrypted = isEncrypted((int) conversation.tag(), conversation.extension());
        if (encrypted && log) {
            Logger.info("ConversationEncryptChecker", new Object[]{"encrypted, cid:", conversation.conversationId()});
        }
        return encrypted;
    }

    /** Whether a conversation of this tag and these extensions is encrypted: a secret chat, or a safe group ("safeGroup" "1"). */
    public boolean isEncrypted(int tag, java.util.Map<String, String> extension) {
        return tag == TAG_SECRET_CHAT || (extension != null && "1".equals(extension.get("safeGroup")));
    }

    /**
     * The carried data of an encrypted upload with the encryption context added: the data is a
     * JSON object in UTF-8, to which the org id, space id, app id and creator id are written.
     * Data that is not a JSON object is returned unchanged.
     */
    public byte[] attachCryption(CryptionDo cryption, byte[] carriedData) {
        if (cryption == null || carriedData == null) {
            return carriedData;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(new String(carriedData, "UTF-8"));
            json.put("orgId", cryption.orgId);
            json.put("spaceId", cryption.spaceId);
            json.put("appId", cryption.appId);
            json.put("creatorId", cryption.creatorId);
            return json.toString().getBytes("UTF-8");
        } catch (org.json.JSONException | java.io.UnsupportedEncodingException e) {
            return carriedData;
        }
    }
}
