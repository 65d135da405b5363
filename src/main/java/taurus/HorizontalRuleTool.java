/*
 * Describes a command tool that inserts a horizontal rule. The constructor fixes a one-entry
 * properties map, "hr" set to 1, and the order is read from the same "hr" key in params. That key
 * is also the tool's only tag.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class HorizontalRuleTool extends PropertyToolDescriptor
{
  public HorizontalRuleTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_inserthorizo);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("hr", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "hr" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("hr", this.params);
  }
}
