/*
 * Deprecated generic marker interface registered as plugin "actionText", without members.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@Deprecated
@RegisterPlugin("actionText")
public interface ActionTextPlugin<H> {
}
