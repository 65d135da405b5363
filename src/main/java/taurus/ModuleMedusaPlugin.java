/*
 * Member-less marker interface registered as plugin "moduleMedusa".
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("moduleMedusa")
public interface ModuleMedusaPlugin {
}
