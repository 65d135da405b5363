/*
 * Process-wide singleton that forwards emotion queries to whichever EmotionProvider was last
 * passed to setProvider. Until a provider is set, each query returns null, false or an empty
 * string instead of failing, and addEmotion does nothing. findIdentifier and getEmotionText add a
 * local search over the provider's identifier list on top of plain forwarding.
 */
package taurus;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.List;

public class EmotionManagerProxy {

    private static volatile EmotionManagerProxy sInstance;
    private EmotionProvider provider;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static EmotionManagerProxy getInstance() {
        if (sInstance == null) {
            synchronized (EmotionManagerProxy.class) {
                if (sInstance == null) {
                    sInstance = new EmotionManagerProxy();
                }
            }
        }

        return sInstance;
    }

    private EmotionManagerProxy() {

    }

    public void setProvider(EmotionProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns the text of the identifier whose key or text equals the argument. It returns "" when
     * the argument is empty, nothing matches or the match has no text.
     */
    public String getEmotionText(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }

        DynamicEmotionIdentifier ret = findIdentifier(identifier);
        if (ret != null && ret.getText() != null) {
            return ret.getText();
        }

        return "";
    }

    public boolean isReady() {
        if(provider != null) {
            return provider.isReady();
        }

        return false;
    }

    /**
     * Linear scan that returns the first non-null identifier whose key or text equals the
     * argument, so looking up by key or by text reaches the same entry.
     */
    public DynamicEmotionIdentifier findIdentifier(String identifier) {
        if (!TextUtils.isEmpty(identifier) && provider != null && !CollectionUtils.isEmpty(provider.getIdentifiers())) {
            for (DynamicEmotionIdentifier temp : provider.getIdentifiers()) {
                if (temp != null && (identifier.equals(temp.getKey()) || identifier.equals(temp.getText()))) {
                    return temp;
                }
            }
        }

        return null;
    }

    public EmotionGridView.EmotionGridItemModel getGridItem(String key){
        if(provider != null){
            return provider.getGridItem(key);
        }

        return null;
    }

    /**
     * Unlike getEmotionText, this forwards straight to the provider's getEmotionText and gives
     * null, not "", when no provider is set.
     */
    public String getEmotionDescription(String key) {
        if (provider != null) {
            return provider.getEmotionText(key);
        }

        return null;
    }

    public EmotionConfig getEmotionConfig() {
        if (provider != null) {
            return provider.getEmotionConfig();
        }

        return null;
    }

    public List<DynamicEmotionIdentifier> getIdentifiers() {
        if (provider != null) {
            return provider.getIdentifiers();
        }

        return null;
    }

    public void addEmotion(String key, String text) {
        if (provider != null) {
            provider.addEmotion(key, text);
        }
    }

    public SpannableString buildSpannable(Context context, CharSequence charSequence, float bubbleFlexRatio, boolean smallEmotion, boolean isFromMyself) {
        if (provider != null) {
            return provider.buildSpannable(context, charSequence, bubbleFlexRatio, smallEmotion, isFromMyself);
        }

        return null;
    }

}
