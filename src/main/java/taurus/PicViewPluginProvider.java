/*
 * Assembles the picture-viewer plugins in order: the classroom button always, the watermark
 * statistics button when its switch is on, then any plugins configured for the picViewPlugin slot.
 * dispatchContext then pushes one viewer context into every plugin that accepts it.
 */
package taurus;

import com.alibaba.android.dingtalk.photoui.plugin.AbstractPicViewPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.List;

@RegisterContainer("im_chat_photo_plugin_provider")
public class PicViewPluginProvider implements RawConfigHolder, PluginProvider2 {

    /**
     * Java runs field initializers before the constructor body, so this config is already set when
     * the constructor loads configured plugins. It is null when ConfigManager2 has no instance.
     */
    private RawConfig rawConfig = (ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance()
            .getRawConfig("im_chat_photo_plugin_provider"));
    private List<PicViewPlugin> plugins = new ArrayList<>();

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    /**
     * The list is built only here. A later setRawConfig affects later calls to
     * loadConfiguredPlugins but not this list.
     */
    public PicViewPluginProvider() {
        plugins.add(new ClassroomButtonPlugin());

        if (PicViewSwitches.isClockInStatisticsEnabled()) {
            plugins.add(new WatermarkStatisticsPlugin());
        }

        List configPlugins = loadConfiguredPlugins();
        if (configPlugins != null && configPlugins.size() > 0) {
            plugins.addAll(configPlugins);
        }
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Resolves the slot against whatever rawConfig holds at call time.
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "picViewPlugin")
    public List loadConfiguredPlugins() {
        // plugins registered for the "picViewPlugin" slot in the raw config
        return SlotResolver.resolve(rawConfig, "picViewPlugin", this, "", PicViewPlugin.class);
    }

    @Override
    public List<PicViewPlugin> getPlugins() {
        // Returns the live list, so every caller shares the same plugin instances.
        return plugins;
    }

    public void dispatchContext(AbstractPicViewPlugin.PluginContext context) {
        // Plugins that are not an AbstractPicViewPlugin have no bindContext and are skipped.
        for (PicViewPlugin plugin : plugins) {
            if (plugin instanceof AbstractPicViewPlugin) {
                ((AbstractPicViewPlugin) plugin).bindContext(context);
            }
        }
    }
}
