/*
 * Empty interface whose @RegisterPlugin id matches the one PluginRegistry maps it to.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("contact_simple_config")
public interface ContactSimpleConfig {
}
