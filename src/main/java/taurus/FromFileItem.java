/*
 * Binds a file card row that passes false to the base: it picks the chatting_item_from bubble and
 * from_file_v2 content layouts and, after the base binding, styles the preview image with its
 * overlay and card corner radius, sets the card foreground and gives the container the shared card
 * background.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class FromFileItem extends CspaceFileItemBase {

    public FromFileItem() {
        super(false);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_file_v2;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void bindExtra2(Activity activity, Message msg, int position) {
        int imChatCardBgRadius = R.dimen.im_chat_card_bg_radius;
        ViewStyler.applyStyle(previewImage, ResourceUtils.getDrawable(R.drawable.im_chat_file_preview_overlay),
                cardView, ResourceUtils.getDimen(imChatCardBgRadius));
        ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);

        // containerLayout may be absent from the inflated layout, so the background is set only
        // when it exists.
        if (null != containerLayout) {
            containerLayout.setBackgroundResource(ChatBubbleHelper.getCardBackground());
        }
    }
}
