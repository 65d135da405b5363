/*
 * Describes the target of an encryption choice: a selection type plus one of a message,
 * conversation, space or cryption object. The three other object fields are left null. Both
 * constructors are private, so callers build instances only through the four static factories. All
 * fields are final, so a selection never changes once built. Readers should check the field that
 * matches the factory used.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.encrypt.EncryptSelectionType;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class EncryptSelection {
    public final EncryptSelectionType type;
    public final Message message;
    public final Conversation conversation;
    public final SpaceDo space;
    public final CryptionDo cryption;

    private EncryptSelection(EncryptSelectionType type,
                             Message message, Conversation conversation, SpaceDo space, CryptionDo cryption) {
        this.type = type;
        this.message = message;
        this.conversation = conversation;
        this.space = space;
        this.cryption = cryption;
    }

    private EncryptSelection() {
        type = null;
        message = null;
        conversation = null;
        space = null;
        cryption = null;
    }

    /**
     * Example: ofMessage(t, m) gives type t and message m, with conversation, space and cryption
     * all null.
     */
    public static EncryptSelection ofMessage(EncryptSelectionType type, Message message) {
        return new EncryptSelection(type, message, null, null, null);
    }

    public static EncryptSelection ofConversation(EncryptSelectionType type, Conversation conversation) {
        return new EncryptSelection(type, null, conversation, null, null);
    }

    public static EncryptSelection ofSpace(EncryptSelectionType type, SpaceDo space) {
        return new EncryptSelection(type, null, null, space, null);
    }

    public static EncryptSelection ofCryption(EncryptSelectionType type, CryptionDo cryption) {
        return new EncryptSelection(type, null, null, null, cryption);
    }
}
