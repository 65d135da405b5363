/*
 * Base for command tools. A subclass constructor fills properties, and ToolbarController.setValue
 * submits that map unchanged on click. No property panel class is given.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import java.util.HashMap;

/**
 * 命令型工具定义，点击时提交 {@link PropertyToolDescriptor#properties}
 */
public abstract class PropertyToolDescriptor extends AbstractToolDescriptor {

    /*工具关联的当前属性 HashMap<propertyid,value>*/
    protected HashMap<String, Object> properties;

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    @Override
    public Class<? extends ToolPropertyScrollPanel> getViewClass() {
        return null;
    }
}
