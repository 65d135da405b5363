/*
 * Shows a rich-text card using the markdown layout and its own card content layout, on the side
 * chosen by passing true to RichTextCardChatItem. applyBackground creates a MessageStatusBinder
 * over readStatusView, and each bindContent updates it with burnChatMode.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

import taurus.ImResources.LayoutIds;

public class RichTextCardToItem extends RichTextCardChatItem {
    private MessageStatusBinder richTextView;


    public RichTextCardToItem() {
        super(true);
    }

    @Override
    protected void applyBackground(View rootView) {
        super.applyBackground(rootView);
        richTextView = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindContent(Activity activity, Message message, int position) {
        // Depends on applyBackground having created richTextView first.
        richTextView.updateStatus(activity, message, burnChatMode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_markdown_to;
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.chatting_item_to_rich_text_card;
    }

}
