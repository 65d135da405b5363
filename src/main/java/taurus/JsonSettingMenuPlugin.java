/*
 * An abstract base registered as "json_home_setting_menu" that builds its menu entry from JSON
 * plugin settings. A PluginConfigReader bound to this plugin supplies the "title" payload and an
 * "icon" resource id, which fill a new SettingMenuObject on each call. The entry reports itself as
 * disabled and invisible, and its listener, data and click hooks do nothing.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.bundle.adapter.JsonPlugin;

@RegisterPlugin("json_home_setting_menu")
public abstract class JsonSettingMenuPlugin extends SettingMenu implements JsonPlugin {

    /**
     * Created with this, so it reads through the JsonPlugin accessors that a subclass implements.
     */
    private final PluginConfigReader config = new PluginConfigReader(this);

    @Override
    public MenuObject getMenuObject() {
        return getSettingMenuObject();
    }

    @Override
    public SettingMenuObject getSettingMenuObject() {
        SettingMenuObject ret = new SettingMenuObject();
        String title = config.getPayload("title");
        // A null or empty payload becomes "", so the returned title is never null.
        if (TextUtils.isEmpty(title)) {
            ret.title = "";
        } else {
            ret.title = title;
        }

        int iconId = config.getAdapterId("icon");
        // Only a positive resource id loads a drawable; 0 or a negative id leaves the icon unset.
        if (iconId > 0) {
            ret.icon = TaurusManager.getApplication().getDrawable(iconId);
        }
        return ret;
    }

    @Override
    public void setClickListener(SettingMenuListener listener) {

    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public boolean isEnabled() {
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
