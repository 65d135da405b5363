/*
 * Sent video row that adds send status display to the base video item. bindLayout, called from the
 * base's bindViews, creates the status binder. Both bindVideo and the getNameLoader hook refresh
 * it, so the status follows progress updates as well as binding.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * chat item with video content, sent
 */
public class SentVideoItem extends VideoMessageItem {

    private MessageStatusBinder statusBinder;

    /**
     * constructor
     */
    public SentVideoItem() {
        super(true);
    }

    @Override
    protected void bindLayout(View itemView) {
        // bindVideo and getNameLoader dereference statusBinder, so they need bindViews to have run
        // first.
        statusBinder = MessageStatusBinder.create(itemView, readStatusView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getAltLayoutId() {
        return R.layout.chatting_item_to_common_video;
    }

    @Override
    protected void bindVideo(Activity context, Message msg, MessageContent.CommonVideoContent videoContent) {
        statusBinder.updateStatus(context, msg, burnChatMode);

        CardViewUtils.applyCardForeground(contentImage, ResourceUtils.getDrawable(R.drawable.im_chat_video_arrow_left),
                ResourceUtils.getDrawable(R.drawable.im_chat_video_bg), cardView,
                ResourceUtils.getDimensionPixelSize(R.dimen.im_chat_pic_corner_radius));
        CardViewUtils.setCardForeground(cardView, R.drawable.fg_im_chat_card_view);
    }

    @Override
    protected void getNameLoader() {
        super.getNameLoader();
        // The base calls this at the end of applyProgress, so each compression or upload progress
        // update also refreshes the send status.
        statusBinder.updateStatus(activity, message, burnChatMode);
    }
}
