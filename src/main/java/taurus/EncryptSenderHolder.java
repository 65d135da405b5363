/*
 * Binds encrypted messages with encrypt_chatting_item_from when the encryption SDK is valid and
 * chatting_item_from_unknown otherwise, reusing all EncryptMsgBaseHolder logic.
 */
package taurus;

public class EncryptSenderHolder extends EncryptMsgBaseHolder {

    public EncryptSenderHolder(boolean isPrivate) {
        super(isPrivate);
    }

    @Override
    protected int getEncryptLayoutRes() {
        return ResourceIds.LayoutIds.encrypt_chatting_item_from;
    }

    @Override
    protected int getFallbackLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_from_unknown;
    }
}
