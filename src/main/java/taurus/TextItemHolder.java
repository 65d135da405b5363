/*
 * Shows a text message row. bindView uses the model's content, or its title when the content is
 * empty. bindText converts emoticons to spans and sets the result on the tv_content view, applying
 * search highlighting only when the row is bound in its original setting.
 */
package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;

/**
 * Chat detail item view holder for rendering text message
 */
public class TextItemHolder extends ChatDetailBaseViewHolder {

    TextItemHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.view_chat_detail_item_text;
    }

    @Override
    protected void bindView(View convertView, boolean isOriginalSetting) {
        if (model == null) {
            return;
        }

        if (itemView != null) {
            TextView textView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_content);
            if (textView != null) {
                if (TextUtils.isEmpty(model.content)) {
                    // For example, empty content with the title "Meeting" shows "Meeting".
                    bindText(textView, model.title, isOriginalSetting);
                } else {
                    bindText(textView, model.content, isOriginalSetting);
                }
            }
        }
    }

    private void bindText(TextView textView, String txt, boolean enableHighlight) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            // Empty text clears the view, so a recycled row shows nothing stale.
            textView.setText("");
            return;
        }

        SearchInterface.HighlightResult highlightResult = findHighlight(txt, enableHighlight);
        // When there is no highlight result, the raw text is used unchanged.
        CharSequence highlightedText = highlightResult != null ? highlightResult.text : txt;

        // Emoticons are converted at a size of 24 before either display path.
        SpannableString spannable = EmotionUtils.toSpannable(activity, highlightedText, 24.0F);

        // Highlighted spans are set directly. The other path goes through EmojiTextHelper, which
        // also receives the plain string.
        if (enableHighlight) {
            textView.setText(spannable);
        } else {
            EmojiTextHelper.setEmojiText(activity, spannable, textView, spannable.toString());
        }
    }
}
