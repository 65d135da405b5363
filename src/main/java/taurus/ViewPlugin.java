/*
 * Plugin contract registered as view, exposing a nullable visibility slot named visible.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("view")
public interface ViewPlugin {
    /**
     * view 的可见性
     **/
    @Slot("visible")
    Boolean getVisible();
}
