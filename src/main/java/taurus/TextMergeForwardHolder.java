/*
 * Shows the text of a forwarded text message with emoji rendering; any other model type shows a
 * fallback string resource instead.
 */
package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;

import com.alibaba.android.dingtalkbase.roundbg.RoundedBgTextView;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.TextMergeForwardModel;
import com.alibaba.wukong.im.Message;

public class TextMergeForwardHolder extends MergeForwardHolder {

    public RoundedBgTextView textView;

    public TextMergeForwardHolder(View itemView) {
        super(itemView);
        textView = (RoundedBgTextView) itemView.findViewById(R.id.tv_chat_merge_forward_text);
        // Emotion support is switched on once, when the holder is created.
        textView.setEmotionEnabled(true);
    }

    @Override
    public void bindContent(final Message msg, MergeForwardModel model) {
        if (model instanceof TextMergeForwardModel) {
            final TextMergeForwardModel textModel = (TextMergeForwardModel) model;
            textView.setText(textModel.text);
            SpannableString spannableString = new SpannableString(textView.getText());
            // The emoji helper gets a span copy of the text just set, plus its plain string. The
            // cast requires the view's context to be an Activity.
            EmojiTextHelper.setEmojiText((Activity) textView.getContext(), spannableString, textView, textView.getText().toString());
        } else {
            textView.setText(R.string.message_low);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_merge_forward_text_item;
    }
}
