/*
 * Member-less marker interface registered as plugin "appMedusa".
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("appMedusa")
public interface AppMedusaPlugin {
}
