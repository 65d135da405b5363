/*
 * Draws a toolbar tool descriptor, forwards its sub-panels to a delegate and its property changes
 * to listeners, and releases itself.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

public interface ToolRenderer {
    void render(AbstractToolDescriptor tool);
    void onDestroy();
    void setSubPanelShowDelegate(SubPanelDelegate delegate);
    void addPropertyChangeListener(DocPropertyListener listener);
}
