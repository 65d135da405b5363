/*
 * Contract that EmotionManagerProxy forwards to. isReady decides whether RecentEmotionManager
 * builds recent models from provider data or from built-in EmotionParser entries.
 */
package taurus;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.List;

public interface EmotionProvider {
    String getEmotionText(String identifier);

    boolean isReady();

    List<DynamicEmotionIdentifier> getIdentifiers();

    EmotionGridView.EmotionGridItemModel getGridItem(String key);

    void addEmotion(String key, String text);

    SpannableString buildSpannable(Context context, CharSequence charSequence, float bubbleFlexRatio, boolean smallEmotion, boolean isFromMyself);

    EmotionConfig getEmotionConfig();
}
