/*
 * Registered under the plugin key "home_setting_stub_menu" as a placeholder setting menu. It hands
 * out a new, empty SettingMenuObject on each call and reports itself as disabled and invisible,
 * and its listener, data and click hooks do nothing.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("home_setting_stub_menu")
public class HomeSettingStubMenu extends SettingMenu {

    @Override
    public MenuObject getMenuObject() {
        // Delegates, so both accessors return the same kind of fresh empty object.
        return getSettingMenuObject();
    }

    @Override
    public SettingMenuObject getSettingMenuObject() {
        return new SettingMenuObject();
    }

    @Override
    public void setClickListener(SettingMenuListener listener) {

    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public boolean isEnabled() {
        // Both flags are false, so hosts that check them neither show this entry nor let it be
        // clicked.
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
