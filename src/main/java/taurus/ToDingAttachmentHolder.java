/*
 * Binds ding messages with text and an attachment sent by the user, pairing the outgoing row
 * layout with the outgoing attachment layout.
 */
package taurus;

/**
 * @desc 自己发送的钉钉消息(文字+附件)
 */
public class ToDingAttachmentHolder extends DingAttachmentHolder {

    public ToDingAttachmentHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to;
    }

    @Override
    public int getVariantLayoutId() {
        return AppResources9.LayoutIds.chatting_newding_item_to_attachment;
    }
}
