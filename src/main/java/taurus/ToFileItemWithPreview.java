/*
 * File card row with the to layouts that adds a send status binder and a file preview helper. Each
 * bindExtra2 refreshes the status, then, for a non-null message, binds and refreshes the preview
 * from the base's spaceDo. It then applies the preview overlay, card corners, foreground and card
 * background. Interaction params are disabled.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ToFileItemWithPreview extends CspaceFileItemBase {
    private MessageStatusBinder contentHolder;
    private FilePreviewHelper filePreviewHelper;

    public ToFileItemWithPreview() {
        super(true);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_file_v2;
    }

    @Override
    protected void initViews(View rootView) {
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
        // The helper is created with the activity and message fields as they stand at view setup;
        // bindPreview supplies the current ones on each bind.
        filePreviewHelper = new FilePreviewHelper(activity, message, contentHolder.sendProgress, contentHolder.cancelView);
    }

    @Override
    protected void bindExtra2(Activity activity, Message message, int position) {
        // Status is refreshed before the null check, so it updates even when there is no message.
        contentHolder.updateStatus(activity, message, burnChatMode);
        if (message == null) {
            return;
        }

        filePreviewHelper.bindPreview(this.activity, message, spaceDo);
        filePreviewHelper.refresh();

        int imChatCardBgRadius = R.dimen.im_chat_card_bg_radius;
        ViewStyler.applyStyle(previewImage, ResourceUtils.getDrawable(R.drawable.im_chat_file_preview_overlay),
                cardView, ResourceUtils.getDimen(imChatCardBgRadius));
        ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);

        if (null != containerLayout) {
            containerLayout.setBackgroundResource(ChatBubbleHelper.getCardBackground());
        }
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
    }

    @Override
    protected void onBindParams(InteractionParams params) {
        params.enabled = false;
    }
}
