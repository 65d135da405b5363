/*
 * Answers plugin-configuration lookups from ExtensionRegistry. A container with bindings gets a
 * slot-binding config that wraps the host's own config. A "$"-separated name whose third part is a
 * known extension id gets a JSON plugin config, and any other name gets null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("stub_container_extension_interface")
public class ExtensionPluginProvider implements ConfigProvider {
    /**
     * Set by bindLookup; it must be bound before getConfig reaches the bindings branch, which
     * calls it.
     */
    private ConfigLookup containerHost;

    @Override
    public void bindLookup(ConfigLookup p) {
        this.containerHost = p;
    }

    @Override
    public RawConfig getConfig(String pluginName) {
        if (ExtensionRegistry.hasBindings(pluginName)) {
            RawConfig host = containerHost.getConfig(pluginName);
            return new SlotBindingConfig(pluginName, ExtensionRegistry.getBindings(pluginName), host);
        }
        if (ExtensionRegistry.getExtension(pluginName) != null) {
            return new JsonPluginConfig(pluginName, ExtensionRegistry.getExtension(pluginName));
        }
        return null;
    }
}
