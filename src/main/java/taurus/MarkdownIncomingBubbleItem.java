/*
 * Chat row holder for incoming markdown messages: it names the incoming markdown layout and its
 * extra layout, and paints the content view with a fixed color from the application resources. It
 * sets up no views of its own and binds no message content.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class MarkdownIncomingBubbleItem extends BaseChatItemHolder {

    public MarkdownIncomingBubbleItem() {
        super(false);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_markdown_from;
    }

    @Override
    protected int getExLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_from_markdown_ex_text;
    }

    @Override
    protected void setupBackground() {
        Context ctx = AppContext2.getInstance().getApplication();
        contentView.setBackgroundColor(ctx.getResources().getColor(ResourceIds.ColorIds.C6_2_2_0));
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void bindContent(Activity activity, Message message, int position) {

    }
}
