/*
 * Space picture row with the to layouts that adds a send status binder.
 * SpacePictureBubble.bindExtra calls updateNameView, which refreshes the status when the binder
 * exists and then applies the arrow, image background, corner radius and card foreground.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ToSpacePictureItem extends SpacePictureBubble {
    private MessageStatusBinder contentHolder;

    public ToSpacePictureItem() {
        super(true);
    }

    @Override
    protected void initViews(View rootView) {
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_space_picture;
    }

    @Override
    protected void updateNameView(Activity activity, Message msg) {
        // The binder stays null until initViews runs at the end of bindViews, hence the check.
        if (null != contentHolder) {
            contentHolder.updateStatus(activity, msg, burnChatMode);
        }

        ViewStyler.applyStyle(imageView, ResourceUtils.getDrawable(R.drawable.im_chat_arrow_left),
                ResourceUtils.getDrawable(R.drawable.im_chat_image_bg), cardView, ResourceUtils.getDimen(R.dimen.im_chat_pic_corner_radius));
        ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);
    }
}
