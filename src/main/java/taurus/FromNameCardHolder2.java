/*
 * Binds received ding messages with text and an attachment, pairing the incoming row layout with
 * the incoming attachment layout.
 */
package taurus;

/**
 * @desc 别人发送的钉钉消息(文字+附件)
 */
public class FromNameCardHolder2 extends DingAttachmentHolder {

    public FromNameCardHolder2() {
        super(false);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from;
    }

    @Override
    public int getVariantLayoutId() {
        return AppResources9.LayoutIds.chatting_newding_item_from_attachment;
    }
}
