/*
 * Reply-message row on BaseReplyMsgViewHolder2, constructed with true. It supplies a markdown
 * layout and a reply variant layout, and swaps the reply container background between the pressed,
 * custom-shape and normal drawables.
 */
package taurus;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ReplyToRenderer extends BaseReplyMsgViewHolder2 {

    public ReplyToRenderer() {
        super(true);
    }

    @Override
    protected void initContentView(View rootView) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.chatting_item_markdown_to;
    }

    @Override
    public int getVariantLayoutId() {
        return R.layout.chatting_item_to_reply_msg;
    }

    @Override
    protected void getNameLoader() {
        // This override only applies the pressed background; it loads nothing.
        if (replyContentContainer != null) {
            replyContentContainer.setBackgroundResource(R.drawable.im_chatto_bg_pressed);
        }
    }

    @Override
    protected void restoreBackground() {
        if (replyContentContainer != null) {
            // A quote background shape, when set, takes priority over the default normal drawable.
            if (quoteBackgroundShape != null) {
                replyContentContainer.setBackgroundDrawable(quoteBackgroundShape);
            } else {
                replyContentContainer.setBackgroundResource(R.drawable.im_chatto_bg_normal);
            }
        }
    }

    @Override
    protected void onBindContent(Activity activity, Message msg, int position) {
        // Each content bind resets the container to chatto_bg, replacing any pressed or restored
        // background.
        ViewCompat.setBackground(this.replyContentContainer, ResourceUtils.getDrawable(R.drawable.chatto_bg));
    }
}
