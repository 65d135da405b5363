/*
 * Previews a plain text message in either direction: the outgoing flag picks the to or from root
 * and stub layouts and the bubble background. bind fills the text and unread count for FromText
 * and ToText data and clears the views for anything else.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.theme.adapter.PreviewViewData;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

/**
 * 纯文本消息预览视图
 *
 */
public class TextPreviewViewHolder extends PreviewViewHolder {

    private final boolean outgoing;

    private TextView contentText;
    private TextView unreadCountText;

    TextPreviewViewHolder(boolean outgoing) {
        this.outgoing = outgoing;
    }

    @Override
    protected int getLayoutRes() {
        return outgoing ? R.layout.chatting_item_to : R.layout.chatting_item_from;
    }

    @Override
    protected int getStubLayoutRes() {
        return outgoing ? R.layout.chatting_item_to_text : R.layout.chatting_item_from_text;
    }

    @Override
    protected void initViews() {
        // nickText is the base class's field; assigning it here lets the base load the sender's
        // nickname and apply the theme's nick color.
        nickText = (TextView) rootView.findViewById(R.id.chatting_title);
        contentText = (TextView) rootView.findViewById(R.id.chatting_content_tv);
        unreadCountText = (TextView) rootView.findViewById(R.id.chatting_unreadcount_tv1);

        View contentContainer = rootView.findViewById(R.id.ll_container);
        if (contentContainer != null) {
            contentContainer.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(outgoing, false));
        }
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        contentText.setText("");
        // The unread label may be absent from the layout, so it is null-checked before clearing.
        if (unreadCountText != null) {
            unreadCountText.setText("");
        }
    }

    @Override
    public void bind(PreviewViewData data, ChatThemeItemObject themeItem) {
        super.bind(data, themeItem);

        if (data != null && (data.displayType == PreviewViewData.DisplayType.FromText
                || data.displayType == PreviewViewData.DisplayType.ToText)) {
            contentText.setText(data.text);

            if (unreadCountText != null) {
                // A count of zero or below hides the label; a count of 3 shows
                // chat_item_unreadcount_tips filled with "3".
                if (data.unreadCount <= 0) {
                    unreadCountText.setVisibility(View.GONE);
                } else {
                    unreadCountText.setVisibility(View.VISIBLE);
                    unreadCountText.setText(context.getString(R.string.chat_item_unreadcount_tips, String.valueOf(data.unreadCount)));
                }
            }
        } else {
            clearViews();
        }
    }
}
