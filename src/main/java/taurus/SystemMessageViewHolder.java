package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Centred row of a system message (a tip with its links): the text in the system colours, with
 * the message's system link made clickable.
 */
public class SystemMessageViewHolder extends DisplayConfig {

    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_system;
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        contentText = (TextView) rootView.findViewById(R.id.chatting_content_tv);
        if (contentText != null) {
            contentText.setTextColor(ChatBubbleHelper.getSysMsgTextColor());
            contentText.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground());
        }
    }

    @Override
    protected void bindMessage(Activity activity, long cid, Message message, int position) {
        super.bindMessage(activity, cid, message, position);
        if (contentText == null) {
            return;
        }
        MessageContent content = message.messageContent();
        String text = content instanceof MessageContent.TextContent
                ? ((MessageContent.TextContent) content).text() : "";
        contentText.setText(text);
        // Applies the system link of the message, if any, and makes it clickable.
        MessageTextRenderer.renderWithOptions(activity, message, contentText, text == null ? "" : text, 0f, 0);
    }
}
