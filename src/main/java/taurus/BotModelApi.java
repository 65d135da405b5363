package taurus;

import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;

import java.util.List;

/**
 * A conversation's robot settings, as the settings screens read and change them.
 */
public interface BotModelApi {
    void getRobotSettingMenu(String conversationId, DataCallback2<List<BotSettingMenuObject>> callback);

    /** Saves value ("1" on, "0" off) under the menu entry bizId. */
    void updateBotSettingMenu(String conversationId, String bizId, String value, DataCallback2<Void> callback);

    /** Saves value under the conversation's setting key. */
    void updateSetting(String conversationId, String key, String value, DataCallback2<Void> callback);
}
