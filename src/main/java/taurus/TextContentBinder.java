package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

/**
 * Shows a message text in its bubble: the text is rendered (mentions, emotions, links) into the
 * text view, and the shown translation, when the message has one, into the bubble's translation
 * view. With translationOnly the translation takes the text view's place instead.
 */
public class TextContentBinder {

    private final Activity activity;
    private final TextView textView;
    private final TextView translationView;
    private final boolean translationOnly;
    /** Length of the translation the last bind showed; 0 when it showed none. */
    private int translationLength;

    public TextContentBinder(Activity activity, View rootView, TextView textView, boolean translationOnly) {
        this.activity = activity;
        this.textView = textView;
        this.translationOnly = translationOnly;
        this.translationView = rootView == null ? null : (TextView) rootView.findViewById(ResourceIds.IdRes.chatting_content_translate_tv);
    }

    /**
     * text is rendered with maxEmojiHeight, forceLargeEmoji and the MessageTextRenderer flags;
     * in read-only mode links don't react to taps.
     */
    public void bind(Message message, CharSequence text, boolean readOnly, float maxEmojiHeight, boolean forceLargeEmoji, int flags) {
        if (textView == null) {
            return;
        }
        String translation = TranslateCacheHelper.getCachedText(message);
        CharSequence shown = translationOnly && !TextUtils.isEmpty(translation) ? translation : text;
        translationLength = TextUtils.isEmpty(translation) ? 0 : translation.length();
        MessageTextRenderer.renderWithOptions(activity, message, textView, shown, maxEmojiHeight, forceLargeEmoji, flags);
        if (readOnly) {
            textView.setMovementMethod(null);
        }
        if (translationView != null) {
            if (!translationOnly && !TextUtils.isEmpty(translation)) {
                translationView.setVisibility(View.VISIBLE);
                MessageTextRenderer.renderWithOptions(activity, message, translationView, translation, maxEmojiHeight, forceLargeEmoji, flags);
            } else {
                translationView.setVisibility(View.GONE);
            }
        }
    }

    /** The length of the translation shown by the last bind (0 for none). */
    public int getLength() {
        return translationLength;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        if (textView != null) {
            textView.setOnTouchListener(listener);
        }
    }
}
