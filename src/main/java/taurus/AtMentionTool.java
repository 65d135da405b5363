/*
 * Defines the command-type at button. Clicking it makes ToolbarController clear the container's
 * view focus and submit the fixed map {"mention": true} to its listener.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import java.util.HashMap;

/**
 * 工具条的at按钮，点击时提交mention属性
 **/
public class AtMentionTool extends PropertyToolDescriptor {

    public AtMentionTool() {
        icon = new ToolbarIcon(DocResources.IconResources.icon_doc_at);
        setType(ToolbarType.TypeCommand);
        properties = new HashMap<String, Object>();
        properties.put("mention", true);
    }

    @Override
    public String[] getTags() {
        return new String[]{"at"};
    }

    @Override
    public int getOrder() {
        return ValueUtils.getIntValue("at", params);
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon;
    }

    @Override
    public Class<? extends ToolPropertyScrollPanel> getViewClass() {
        // No panel class, because ToolbarController.setValue submits command tools directly and
        // never opens a property panel for them.
        return null;
    }


}
