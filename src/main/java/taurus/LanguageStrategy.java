/*
 * Asks for an update whenever the context's stored language differs from
 * ActivityUtils.currentLanguage(). TextUtils.equals treats two nulls as equal.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;

public class LanguageStrategy implements UpdateStrategy {
    @Override
    public boolean needUpdate(SceneContextObject sceneContext) {
        return !TextUtils.equals(sceneContext.language, ActivityUtils.currentLanguage());
    }

    @Override
    public String getName() {
        return "LanguageStrategy";
    }
}
