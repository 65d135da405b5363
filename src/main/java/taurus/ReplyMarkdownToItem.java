/*
 * Displays a markdown message in a reply layout for the side chosen by passing true to the base
 * class. initSubViews creates a MessageStatusBinder over readStatusView. Each bindSubContent
 * updates that status with burnChatMode and resets the bubble to the normal background.
 * getBadgeLoader and restoreBackground switch between getBubbleBackground(true, true) and (true,
 * false), unless a bubbleBackground drawable is set.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.alibaba.wukong.im.Message;

import taurus.ImResources.LayoutIds;

public class ReplyMarkdownToItem extends BaseReplyMsgViewHolder {
    private MessageStatusBinder markdownView;

    public ReplyMarkdownToItem() {
        super(true);
    }

    @Override
    protected void initSubViews(View rootView) {
        // bindSubContent uses markdownView without a null check, so it must be created here first.
        markdownView = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindSubContent(Activity activity, Message msg, int msgPos) {
        markdownView.updateStatus(activity, msg, burnChatMode);
        // Set on every bind, so a background that getBadgeLoader left on a recycled view is
        // replaced.
        Drawable bg = ResourceUtils.getDrawable(ChatBubbleHelper.getNormalBubbleBackground(true));
        ViewCompat.setBackground(contentContainer, bg);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_markdown_to;
    }

    @Override
    protected int getReplyLayoutId() {
        return ImGrayConfig.isTranslateViewOptEnabled() ?
                LayoutIds.chatting_item_to_reply_msg_v2 : LayoutIds.chatting_item_to_reply_msg;
    }

    @Override
    protected void getBadgeLoader() {
        if (contentContainer != null) {
            contentContainer.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(true, true));
        }
    }

    @Override
    protected void restoreBackground() {
        if (contentContainer != null) {
            if (bubbleBackground != null) {
                contentContainer.setBackgroundDrawable(bubbleBackground);
            } else {
                contentContainer.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(true, false));
            }
        }
    }
}
