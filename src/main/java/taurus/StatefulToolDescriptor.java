/*
 * Base for toggle tools. ToolbarController casts toggle-type tools to this class and submits
 * getStateProperties(isSelected); the default returns null, so subclasses override it.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import java.util.HashMap;

/**
 * 按钮型工具，选中或未选中状态对应一组属性
 *
 * 实现 {@link #getStateProperties(boolean)}
 */
public abstract class StatefulToolDescriptor extends AbstractToolDescriptor {

    /*工具对应的状态属性*/
    public HashMap<String, Object> getStateProperties(boolean isSelected){
        return null;
    };

    @Override
    public Class<? extends ToolPropertyScrollPanel> getViewClass() {
        return null;
    }
}
