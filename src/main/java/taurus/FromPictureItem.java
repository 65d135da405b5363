/*
 * Picture row with the from layouts that also acts as the emotion image provider by exposing its
 * picture view. When the gray config flag is on, photo styling defers to PictureBubble. Otherwise
 * the row restyles the image itself: emotion pictures, marked by an e_id extension entry, get only
 * rounded corners, while other photos get the left-arrow and image-background drawables plus the
 * card foreground.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkim.imtools.CompeteEmotionStateManager;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class FromPictureItem extends PictureBubble implements CompeteEmotionStateManager.EmotionImageProvider {
    public FromPictureItem() {
        super(false);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_picture;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    public ImageView getImageView() {
        return getPictureView();
    }

    @Override
    protected void bindImageContent(Activity activity, Message msg, MessageContent.ImageContent content) {
        super.bindImageContent(activity ,msg ,content);
    }

    @Override
    public void applyPhotoStyle(PhotoObject photo) {
        if (ImGrayConfig.isEmotionPicNoRoundCornerEnabled()) {
            super.applyPhotoStyle(photo);
            return;
        }

        // The instanceof test also rejects a null view, and a null photo leaves the current style
        // untouched.
        if (imageView != null && imageView instanceof MakeupImageView && photo != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The left margin is cleared before restyling, and the params are written back at the
            // end so the change takes effect.
            layoutParams.leftMargin = 0;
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
