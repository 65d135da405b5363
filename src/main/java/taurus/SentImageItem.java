/*
 * Sent-message picture row, supplying the outgoing layouts and styling the picture. Plain pictures
 * get a card foreground with an arrow and background. Emotions get a plain card, and those whose
 * "p_id" is "1" also get a 6 dp right margin.
 */
package taurus;

import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.laiwang.photokit.browser.PhotoObject;

public class SentImageItem extends ImageChatItem {
    public SentImageItem() {
        super(true);
    }

    @Override
    public int getLayoutRes() {
        return ImR.layout.chatting_item_to;
    }

    @Override
    public int getPictureLayoutRes() {
        return ImR.layout.chatting_item_to_picture;
    }

    @Override
    protected void bindPhotoStyle(PhotoObject pureImageObject) {
        // Applies only when the image view is a MakeupImageView.
        if (this.contentImage != null && (this.contentImage instanceof MakeupImageView) && pureImageObject != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.contentImage.getLayoutParams();
            // The margin is reset first, because a recycled row may keep the 6 dp margin from an
            // earlier emotion.
            params.rightMargin = 0;
            if (pureImageObject.extension == null || pureImageObject.extension.get("e_id") == null) {
                CardViewUtils.applyCardForeground(this.contentImage, ResourceUtils.getDrawable(CommonR.drawable.im_chat_arrow_left), ResourceUtils.getDrawable(CommonR.drawable.im_chat_image_bg), this.cardView, (int) ResourceUtils.getDimension(CommonR.dimen.im_chat_pic_corner_radius));
            } else {
                CardViewUtils.applyCard(this.contentImage, null, this.cardView, (int) ResourceUtils.getDimension(CommonR.dimen.im_chat_pic_corner_radius));
                if (String.valueOf(1L).equals(pureImageObject.extension.get("p_id"))) {
                    params.rightMargin = ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 6.0f);
                }
            }
            this.contentImage.setLayoutParams(params);
        }
    }
}
