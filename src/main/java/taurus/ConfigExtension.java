/*
 * Plugin contract registered as configExtension; its slot supplies the extra config providers that
 * ConfigManager2 loads.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;

@RegisterPlugin(value = "configExtension")
public interface ConfigExtension {

    @Slot
    List<ConfigProvider> getConfigs();
}
