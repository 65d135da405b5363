/*
 * Abstract settings menu entry that is also a click listener; subclasses supply a
 * SettingMenuObject and accept a SettingMenuListener.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;
import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;

public abstract class SettingMenu extends EpSortMenu<Object> implements View.OnClickListener {
    public abstract SettingMenuObject getSettingMenuObject();

    /**
     * Meets the base MenuObject contract by returning the settings-specific object, which
     * therefore has to be a MenuObject.
     */
    @Override
    public MenuObject getMenuObject() {
        return getSettingMenuObject();
    }

    public abstract void setClickListener(SettingMenuListener settingMenuListener);

    public interface SettingMenuListener {
    }
}
