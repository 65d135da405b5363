/*
 * Command toolbar tool whose submitted properties always set undo to 1.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class UndoTool2 extends PropertyToolDescriptor {
    public UndoTool2() {
        icon = new ToolbarIcon(AppResources12.IconResources.icon_wd_undo);
        setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
        properties = new HashMap<String, Object>();
        properties.put("undo", 1);
    }

    @Override
    public String[] getTags() {
        return new String[] {"undo"};
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon;
    }

    @Override
    public int getOrder() {
        // Falls back to 1 when params or the undo entry is missing, or when the entry is not an
        // Integer. Unlike ValueUtils, Boolean values are not converted here.
        if (null == params || null == params.get("undo")) {
            return 1;
        }
        Object undoOrder = params.get("undo");
        return undoOrder instanceof Integer ? (Integer) undoOrder : 1;
    }
}
