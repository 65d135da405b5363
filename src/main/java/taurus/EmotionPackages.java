/*
 * Builds emotion package configurations for an input panel. getEmotionPackages returns a single
 * built-in package laid out 7 columns by 3 rows. Its items are the recent emotions followed by one
 * grid model for each non-null parsed emotion identifier. getCustomPackages wraps the proxy's
 * single custom configuration and returns an empty list when there is none.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackages {

    public static List<EmotionConfig> getEmotionPackages() {
        List<EmotionConfig> emotionConfigs = new ArrayList<EmotionConfig>();
        EmotionConfig wwEmotionConfig = new EmotionConfig();
        wwEmotionConfig.packageId = 0L;
        wwEmotionConfig.columnCount = 7;
        wwEmotionConfig.rowCount = 3;
        wwEmotionConfig.packageType = 0;
        wwEmotionConfig.iconResId = AppResources.drawable.inputpanel_ww_emotion_package;
        wwEmotionConfig.displayType = 1;
        // The list is a raw List holding both the recent models and the newly built ones, with
        // recent entries first.
        List models = new ArrayList<>();
        final List<EmotionGridView.EmotionGridItemModel> recent = RecentEmotionManager.getInstance().getRecentModels();
        // A null or empty recent list adds nothing.
        if (recent != null && !recent.isEmpty()) {
            models.addAll(recent);
        }
        // If the static identifier list is null or empty, only the recents remain. Null entries
        // inside it are skipped one by one.
        if (EmotionParser.emotionIdentifiers != null
                && EmotionParser.emotionIdentifiers.size() > 0) {
            for (final EmotionParser.EmotionIdentifier emotion : EmotionParser.emotionIdentifiers) {
                if (emotion == null) {
                    continue;
                }
                EmotionGridView.EmotionGridItemModel model = new EmotionGridView.EmotionGridItemModel();
                model.type = 0;
                model.subType = 0;
                model.resId = emotion.getResId();
                // The identifier itself is kept as the model's extension, next to its resource id.
                model.extension = emotion;
                models.add(model);
            }
        }
        wwEmotionConfig.items = models;
        emotionConfigs.add(wwEmotionConfig);
        return emotionConfigs;
    }

    public static List<EmotionConfig> getCustomPackages() {
        List<EmotionConfig> emotionConfigs = new ArrayList<EmotionConfig>();
        final EmotionConfig emotionConfig = EmotionManagerProxy.getInstance().getEmotionConfig();
        if (emotionConfig != null) {
            emotionConfigs.add(emotionConfig);
        }
        return emotionConfigs;
    }
}
