/*
 * Space picture row with the from layouts. When SpacePictureBubble.bindExtra calls updateNameView,
 * this row only restyles the image: left arrow, image background, rounded card corners and card
 * foreground.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class FromSpacePictureItem extends SpacePictureBubble {
    public FromSpacePictureItem() {
        super(false);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_space_picture;
    }

    /**
     * Runs on every bind, so the style is reapplied to recycled rows.
     */
    @Override
    protected void updateNameView(Activity activity, Message msg) {
        ViewStyler.applyStyle(imageView, ResourceUtils.getDrawable(R.drawable.im_chat_arrow_left),
                ResourceUtils.getDrawable(R.drawable.im_chat_image_bg), cardView, ResourceUtils.getDimen(R.dimen.im_chat_pic_corner_radius));
        ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);
    }

    @Override
    protected void initViews(View rootView) {
    }
}
