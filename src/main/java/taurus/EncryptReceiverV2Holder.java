/*
 * Binds v2 encrypted messages with encrypt_chatting_item_to_v2 when the encryption SDK is valid
 * and chatting_item_to_encrypt otherwise, reusing all EncryptMsgBaseV2Holder logic.
 */
package taurus;

public class EncryptReceiverV2Holder extends EncryptMsgBaseV2Holder {

    public EncryptReceiverV2Holder(boolean isPrivate) {
        super(isPrivate);
    }

    @Override
    protected int getEncryptLayoutRes() {
        return ResourceIds.LayoutIds.encrypt_chatting_item_to_v2;
    }

    @Override
    protected int getFallbackLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to_encrypt;
    }
}
