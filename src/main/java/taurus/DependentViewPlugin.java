/*
 * View plugin registered under dependentView, adding no members to ViewPlugin.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("dependentView")
public interface DependentViewPlugin extends ViewPlugin {
}
