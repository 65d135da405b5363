/*
 * Picture row with the to layouts that keeps a send status binder and restyles photos itself,
 * unless the gray config flag hands styling back to PictureBubble. The status is refreshed after
 * each image content bind.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ToPictureItem extends PictureBubble {
    private MessageStatusBinder contentHolder;

    public ToPictureItem() {
        super(true);
    }

    @Override
    protected void initViews(View rootView) {
        // Built over the read-status view at view setup; bindImageContent dereferences it, so it
        // must be set by then.
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_picture;
    }

    @Override
    protected void bindImageContent(Activity activity, Message msg, MessageContent.ImageContent content) {
        // The base binds the image first, then the status binder updates with the burn-chat mode.
        super.bindImageContent(activity, msg, content);
        contentHolder.updateStatus(activity, msg, burnChatMode);
    }

    @Override
    public void applyPhotoStyle(PhotoObject photo) {
        if (ImGrayConfig.isEmotionPicNoRoundCornerEnabled()) {
            super.applyPhotoStyle(photo);
            return;
        }

        // The instanceof check also rules out a null view, and a null photo keeps the current
        // style.
        if (imageView != null && imageView instanceof MakeupImageView && photo != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The right margin is zeroed here, and the params are written back after styling.
            layoutParams.rightMargin = 0;
            // An e_id entry in the extension marks an emotion picture; other photos get the arrow
            // and image background drawables and the card foreground.
            if (photo.extension != null && photo.extension.get("e_id") != null) {
                // 表情图 圆角，没边框，没有三角
                ViewStyler.applyStyle(imageView, null, cardView, ResourceUtils.getDimen(R.dimen.im_chat_pic_corner_radius));
                ViewStyler.applyForeground(cardView, 0);
            } else {
                ViewStyler.applyStyle(imageView, ResourceUtils.getDrawable(R.drawable.im_chat_arrow_left),
                        ResourceUtils.getDrawable(R.drawable.im_chat_image_bg), cardView, ResourceUtils.getDimen(R.dimen.im_chat_pic_corner_radius));
                ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);
            }

            imageView.setLayoutParams(layoutParams);
        }
    }

}
