package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Collections;

/**
 * Centred row of a system message (a tip with its links): the text in the system colours, with
 * the message's system link made clickable; a recalled message's row shows who recalled it.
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
        if (message.recallStatus() == 1) {
            showRecallTip(contentText, message);
            return;
        }
        contentText.setTag(null);
        MessageContent content = message.messageContent();
        String text = content instanceof MessageContent.TextContent
                ? ((MessageContent.TextContent) content).text() : "";
        contentText.setText(text);
        // Applies the system link of the message, if any, and makes it clickable.
        MessageTextRenderer.renderWithOptions(activity, message, contentText, text == null ? "" : text, 0f, 0);
    }

    /**
     * Shows the tip of a recalled message ("You recalled a message"), as CombineMsgRecallUtil builds
     * it for the combined cards: the plain "recalled" text until the sender's name comes, or when
     * no tip can be built. The view is tagged with the message, so a late tip skips a rebound view.
     */
    public static void showRecallTip(final TextView view, final Message message) {
        view.setTag(message);
        view.setText(R.string.dt_common_msg_has_recalled);
        CombineMsgRecallUtil.getAllMsgRecalledTip(message.conversation(), Collections.singletonList(message), new Callback<String>() {
            public void onSuccess(String tip) {
                if (message.equals(view.getTag())) {
                    view.setText(tip);
                }
            }

            public void onException(String code, String reason) {
            }

            public void onProgress(String tip, int progress) {
            }
        });
    }
}
