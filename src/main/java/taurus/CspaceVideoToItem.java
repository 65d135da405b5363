/*
 * Sending-side video row that adds upload state to the shared video card. initViews creates a
 * status binder and a progress controller over the round progress bar and the cancel icon. Each
 * updateNameView dims and disables the thumbnail and hides the play button until the message is
 * SENT. It then refreshes the send status and progress for the current message and SpaceDo, and
 * applies the video styling.
 */
package taurus;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.wukong.im.Message;

public class CspaceVideoToItem extends CspaceMediaItemBase {
    private MessageStatusBinder uploadProgressHelper;
    private ImageView playButton;
    private FilePreviewHelper progressController;

    public CspaceVideoToItem() {
        super(true);
    }

    @Override
    protected void initViews(View containerView) {
        this.uploadProgressHelper = MessageStatusBinder.create(containerView, readStatusView);
        this.playButton = (ImageView) bubbleView.findViewById(ResourceIds.IdRes.video_play_btn);

        SectorRoundProgressBar progressView = (SectorRoundProgressBar)bubbleView.findViewById(ResourceIds.IdRes.round_progress);
        ImageView cancelView = (ImageView)bubbleView.findViewById(ResourceIds.IdRes.img_cancel);
        // The controller is built once, with the message field as it stands at view-binding time;
        // updateNameView rebinds it to the current message and spaceDo on every bind.
        progressController = new FilePreviewHelper(activity, message, progressView, cancelView);
    }

    @Override
    protected void updateNameView(Activity act, Message message) {
        if (message == null) {
            return;
        }

        // Only a SENT message is playable. Any other status dims the image, removes touch
        // feedback, disables clicks and hides the play button.
        if (message.status() == Message.MessageStatus.SENT) {
            setImageDimmed(this.contentImage, false);
            setTouchHighlight(this.contentImage);
            this.contentImage.setEnabled(true);

            this.playButton.setVisibility(View.VISIBLE);
        } else {
            setImageDimmed(this.contentImage, true);
            clearTouchListener(this.contentImage);
            this.contentImage.setEnabled(false);

            this.playButton.setVisibility(View.GONE);
        }

        // The send-status binder is refreshed with the burn-chat mode on every bind.
        if (this.uploadProgressHelper != null) {
            this.uploadProgressHelper.updateStatus(act, message, burnChatMode);
        }

        if (this.progressController != null) {
            this.progressController.bindPreview(activity, this.message, this.spaceDo);
            this.progressController.refresh();
        }

        ViewStyler.applyStyle(this.contentImage,
                ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_video_arrow_left),
                ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_video_bg),
                this.cardView,
                ResourceUtils.getDimen(ResourceIds.DimenIds.im_chat_pic_corner_radius));
        ViewStyler.applyForeground(this.cardView, ResourceIds.DrawableIds.fg_im_chat_card_view);
    }
    
    /**
     * Applies or clears a translucent black SRC_ATOP filter (ARGB 0x77000000). It falls back to
     * the background because the base class may draw the thumbnail as a background rather than as
     * the image drawable.
     */
    private void setImageDimmed(ImageView imageView, boolean dimmed) {
        if (dimmed) {
            Drawable drawable = (imageView.getDrawable() == null ? imageView.getBackground() : imageView.getDrawable());
            if (drawable != null) {
                drawable.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            Drawable drawable = (imageView.getDrawable() == null ? imageView.getBackground() : imageView.getDrawable());
            if (drawable != null) {
                drawable.clearColorFilter();
            }
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to;
    }

    @Override
    protected int getSpaceItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to_space_video;
    }
}
