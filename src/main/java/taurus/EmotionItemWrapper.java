/*
 * Holds one emotion menu entry as a remote model, a drawable, or a string-resource id. getText
 * returns a text label only for the model form, taken from the current skin's identifier with
 * square brackets removed.
 */
package taurus;

import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

public class EmotionItemWrapper {
    private String cachedText;

    /**
     * Only one of the following variables should be set
     */
    public Drawable drawable;
    public int resourceId;
    public EmotionGridView.EmotionGridItemModel model;

    public EmotionItemWrapper(int resourceId) {
        this.resourceId = resourceId;
    }

    public EmotionItemWrapper(EmotionGridView.EmotionGridItemModel model) {
        this.model = model;
    }

    public EmotionItemWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Recomputes the text on every call. cachedText is overwritten each time and is never read
     * here.
     */
    public String getText() {
        cachedText = resolveText(true);
        return cachedText;
    }

    private String resolveText(boolean fallback) {
        String text;
        // Resource and drawable wrappers have no model, so they give null rather than empty text.
        if (this.model == null) {
            return null;
        }

        EmotionGridView.EmotionGridItemModel itemModel = model.getCurrentSkinItemModel();

        if (itemModel.extension instanceof DynamicEmotionIdentifier) {
            DynamicEmotionIdentifier emojiIdentifier = (DynamicEmotionIdentifier)itemModel.extension;
            // getText passes fallback true, so it always gets the default text. The alt text is
            // used only when fallback is false and the display preference doesn't ask for the
            // default.
            text = fallback || DisplayUtils.preferDefaultText() ?
                    emojiIdentifier.getDefaultText() : emojiIdentifier.getAltText();
        } else if (itemModel.extension instanceof EmotionParser.EmotionIdentifier) {
            EmotionParser.EmotionIdentifier emojiIdentifier = (EmotionParser.EmotionIdentifier)itemModel.extension;
            text = fallback || DisplayUtils.preferDefaultText() ?
                    emojiIdentifier.getDefaultText() : emojiIdentifier.getAltText();
        } else {
            // An extension of any other type gives an empty label.
            text = "";
        }

        // Example: "[Smile]" becomes "Smile". Any bracket anywhere in the text is removed, not
        // just the outer ones.
        return text.replace("[", "").replace("]", "");
    }
}
