/*
 * Chat row holder for outgoing markdown messages, built with true passed to the base constructor.
 * initViews creates a status binder and fixes the content width, and bindContent then hands each
 * message to that binder, so initViews must run before any bind.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.im.Message;

public class MarkdownOutgoingBubbleItem extends BaseChatItemHolder {

    private MessageStatusBinder bubbleHolder;

    public MarkdownOutgoingBubbleItem() {
        super(true);
    }


    @Override
    protected void initViews(View baseView) {
        this.bubbleHolder = MessageStatusBinder.create(baseView, readStatusView);
        final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The width is the screen width less 140dp; if 140dp is 420px on a 1080px-wide screen, the
        // content is 660px wide.
        lp.width = ActivityUtils.getScreenWidth((Context) context) - ActivityUtils.dp2px(context, 140.0F);
        contentView.setLayoutParams(lp);
    }

    @Override
    protected void bindContent(Activity activity, Message message, int position) {
        this.bubbleHolder.updateStatus(activity, message, burnChatMode);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_markdown_to;
    }

    @Override
    protected int getExLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to_markdown_ex_text;
    }

    @Override
    protected void setupBackground() {
        Context ctx = AppContext2.getInstance().getApplication();
        contentView.setBackgroundColor(ctx.getResources().getColor(ResourceIds.ColorIds.C6_2_2_0));
    }

}
