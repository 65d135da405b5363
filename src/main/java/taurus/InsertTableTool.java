/*
 * Describes a command tool that inserts a table, using a fixed properties map of "insertTable" set
 * to 1. The same "insertTable" key is the tool's only tag and the params key for its order.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class InsertTableTool extends PropertyToolDescriptor
{
  public InsertTableTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_insertsheet);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("insertTable", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "insertTable" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("insertTable", this.params);
  }
}
