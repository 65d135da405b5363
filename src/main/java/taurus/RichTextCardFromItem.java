/*
 * Shows a rich-text card using the markdown layout and its own card content layout, on the side
 * chosen by passing false to RichTextCardChatItem. A MsgTailManager created once per item redraws
 * the message tail on each bubble layout update. applyBackground also styles cardContainer with
 * RichTextStyler, while bindContent and onClick add nothing.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

import taurus.ImResources.LayoutIds;

public class RichTextCardFromItem extends RichTextCardChatItem implements View.OnClickListener {
    private MsgTailManager renderer;


    public RichTextCardFromItem() {
        super(false);
        renderer = MsgTailManagerFactory.INSTANCE.createRichTextManager();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_markdown_from;
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.im_chatting_item_from_rich_text_card;
    }

    @Override
    protected void applyBackground(View rootView) {
        super.applyBackground(rootView);
        RichTextStyler.apply(cardContainer);
    }

    @Override
    protected void bindContent(Activity activity, Message message, int position) {
    }

    @Override
    protected void updateBubbleLayout(Activity activity, Message msg, boolean needBubble) {
        renderer.refreshMsgTail(activity, msg, getContentView(), needBubble);
    }

    @Override
    public void onClick(View v) {
    }

}
