/*
 * Plugin contract of type "chat_emotion_menu", with DefaultEmotionMenu as its default
 * implementation, that looks up emotion items by menu parameters, category or codes and is told
 * which one was selected.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;

import java.util.List;

@Plugin(defaultImpl = DefaultEmotionMenu.class, type = "chat_emotion_menu")
public interface ChatEmotionMenuPlugin extends PluginInterface {
    List<MenuItem2> getMenuEmotions(MessageMenuExtraParams messageMenuExtraParams);

    List<MenuItem2> getEmotionsByCategory(List<String> names, int limit);

    List<MenuItem2> getEmotionsByCodes(List<String> codes, boolean roundUp);

    void onEmotionSelected(String emotionName);
}
