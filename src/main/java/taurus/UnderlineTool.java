/*
 * Toggle-button toolbar tool for the underline property, with its state and order read from the
 * inherited params.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class UnderlineTool extends StatefulToolDescriptor {
    public UnderlineTool() {
        icon = new ToolbarIcon(AppResources12.IconResources.icon_wd_underline);
        setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
    }

    @Override
    public String[] getTags() {
        return new String[] {"underline"};
    }

    @Override
    public boolean isCustom() {
        // The underline param counts as set only when it reads as 1, meaning Boolean true or
        // Integer 1.
        return 1 == getOrder();
    }

    @Override
    public int getOrder() {
        return ValueUtils.getIntValue("underline", params);
    }

    @Override
    public HashMap<String, Object> getStateProperties(boolean pressed) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        // The pressed state is sent as a Boolean underline value.
        pairs.put("underline", pressed);
        return pairs;
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon;
    }
}
