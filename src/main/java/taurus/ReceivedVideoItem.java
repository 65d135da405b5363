/*
 * Received video row: supplies the incoming row layout and the video layout that the base inflates
 * into the content stub, and styles the thumbnail card whenever the base binds the video.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * chat item with video content, received
 */
public class ReceivedVideoItem extends VideoMessageItem {

    /**
     * constructor
     */
    public ReceivedVideoItem() {
        super(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getAltLayoutId() {
        return R.layout.chatting_item_from_common_video;
    }

    @Override
    protected void bindVideo(Activity context, Message msg, final MessageContent.CommonVideoContent videoContent) {
        // Applies the left arrow and video background drawables with the chat picture corner
        // radius to the thumbnail and card, then sets the card's foreground.
        CardViewUtils.applyCardForeground(contentImage, ResourceUtils.getDrawable(R.drawable.im_chat_video_arrow_left),
                ResourceUtils.getDrawable(R.drawable.im_chat_video_bg), cardView,
                ResourceUtils.getDimensionPixelSize(R.dimen.im_chat_pic_corner_radius));
        CardViewUtils.setCardForeground(cardView, R.drawable.fg_im_chat_card_view);
    }

    @Override
    protected void bindLayout(View itemView) {
        // nothing to do
    }
}
