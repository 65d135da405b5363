package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Plain text row of the chat, on the sent (isTo) or received side: the row's content stub holds
 * the text layout, whose text view shows the message text, mentions by name and emotions by their
 * pictures (empty for other contents).
 */
public class TextChatItem extends BaseMessageViewHolder {

    private final boolean isTo;

    private TextView contentText;

    public TextChatItem(boolean isTo) {
        super(isTo);
        this.isTo = isTo;
    }

    @Override
    protected int getLayoutId() {
        return isTo ? R.layout.chatting_item_to : R.layout.chatting_item_from;
    }

    @Override
    protected void initViews(Activity activity, View rootView) {
        if (contentViewStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) contentViewStub;
            stub.setLayoutResource(isTo ? R.layout.chatting_item_to_text : R.layout.chatting_item_from_text);
            stub.inflate();
        }
        contentText = (TextView) rootView.findViewById(R.id.chatting_content_tv);
    }

    @Override
    public void bindExtra(Activity activity, Message message, int position) {
        super.bindExtra(activity, message, position);
        if (contentText == null) {
            return;
        }
        MessageContent content = message.messageContent();
        // The people mentioned ("@uid " in the text) are shown by name, the emotions named in it
        // ("[微笑]") by their pictures.
        String text = content instanceof MessageContent.TextContent
                ? StringUtils3.formatAtText(((MessageContent.TextContent) content).text(), message.atOpenIds()) : "";
        SpannableString withEmotions = EmotionSpanBuilder.getInstance().buildSpannable(activity, text, 24.0F, false);
        contentText.setText(withEmotions != null ? withEmotions : text);
    }
}
