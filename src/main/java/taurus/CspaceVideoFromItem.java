/*
 * Receiving-side video row: it supplies the incoming row and video card layouts, adds no views of
 * its own, and on each bind styles the image and card with the video arrow, background, corner
 * radius and card foreground.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class CspaceVideoFromItem extends CspaceMediaItemBase {
    public CspaceVideoFromItem() {
        super(false);
    }

    @Override
    protected int getItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_from;
    }

    @Override
    protected int getSpaceItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_from_space_video;
    }

    @Override
    protected void initViews(View containerView) {}

    /**
     * Styling is the only work done on each bind; no send status is shown on this side.
     */
    @Override
    protected void updateNameView(Activity act, Message message) {
        ViewStyler.applyStyle(this.contentImage, ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_video_arrow_left), ResourceUtils.getDrawable
                (ResourceIds.DrawableIds.im_chat_video_bg), this.cardView, ResourceUtils.getDimen(ResourceIds.DimenIds.im_chat_pic_corner_radius));
        ViewStyler.applyForeground(this.cardView, ResourceIds.DrawableIds.fg_im_chat_card_view);
    }
}
