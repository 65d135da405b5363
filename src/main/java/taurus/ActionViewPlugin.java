/*
 * Deprecated plugin "actionView"; it extends ActionTextPlugin and adds no members.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@Deprecated
@RegisterPlugin("actionView")
public interface ActionViewPlugin<H> extends ActionTextPlugin<H> {
}
