/*
 * Previews a system message: the shared system layout with no stub, whose content text takes the
 * system message color and background. bind shows the text only for System data and clears the
 * views otherwise.
 */
package taurus;

import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.theme.adapter.PreviewViewData;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

/**
 * 系统文本消息预览视图
 *
 */
public class SystemPreviewViewHolder extends PreviewViewHolder {

    private TextView contentText;

    @Override
    protected int getLayoutRes() {
        return R.layout.chatting_item_system;
    }

    @Override
    protected int getStubLayoutRes() {
        return 0;
    }

    @Override
    protected void initViews() {
        contentText = (TextView) rootView.findViewById(R.id.chatting_content_tv);

        if (contentText != null) {
            contentText.setTextColor(ChatBubbleHelper.getSysMsgTextColor());
            contentText.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground());
        }
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        // The base clearViews resets avatar and nickname; this holder never sets nickText, so only
        // the content text is added here.
        contentText.setText("");
    }

    @Override
    public void bind(PreviewViewData data, ChatThemeItemObject themeItem) {
        super.bind(data, themeItem);

        if (data != null && data.displayType == PreviewViewData.DisplayType.System) {
            contentText.setText(data.text);
        } else {
            clearViews();
        }
    }
}
