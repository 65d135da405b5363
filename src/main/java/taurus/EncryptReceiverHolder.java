/*
 * Binds encrypted messages with encrypt_chatting_item_to when the encryption SDK is valid and
 * chatting_item_to_unknown otherwise, reusing all EncryptMsgBaseHolder logic.
 */
package taurus;

public class EncryptReceiverHolder extends EncryptMsgBaseHolder {

    public EncryptReceiverHolder(boolean isPrivate) {
        super(isPrivate);
    }

    @Override
    protected int getEncryptLayoutRes() {
        return ResourceIds.LayoutIds.encrypt_chatting_item_to;
    }

    @Override
    protected int getFallbackLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to_unknown;
    }
}
