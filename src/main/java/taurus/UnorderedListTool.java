/*
 * Toggle-button toolbar tool for unordered lists, keyed on the list property in the inherited
 * params.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class UnorderedListTool extends StatefulToolDescriptor {
    public UnorderedListTool() {
        icon = new ToolbarIcon(AppResources12.IconResources.icon_wd_unorderedlis);
        setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
    }

    @Override
    public String[] getTags() {
        return new String[] {"list"};
    }

    @Override
    public boolean isCustom() {
        // Counts as set only when list equals ulist-0; olist-0 or any other value reads as not
        // set.
        return null == params ? false : "ulist-0".equals(params.get("list"));
    }

    @Override
    public int getOrder() {
        // A String list value such as ulist-0 reads as 0 through ValueUtils.
        return ValueUtils.getIntValue("list", params);
    }

    @Override
    public HashMap<String, Object> getStateProperties(boolean pressed) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        // Releasing the button sends an empty string rather than removing the list key.
        pairs.put("list", pressed ? "ulist-0" : "");
        return pairs;
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon;
    }
}
