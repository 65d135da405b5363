package taurus;

import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;

/**
 * Hears the rows of a robot's settings menu: a switch turned, or a link row tapped.
 */
public interface BotMenuListener {

    void updateBotMenuSetting(BotSettingMenuObject menuObject, boolean isOpen);

    void onBotMenuClick(BotSettingMenuObject menuObject);
}
