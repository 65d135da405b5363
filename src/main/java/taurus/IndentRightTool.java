/*
 * Describes a command tool for right indentation that pairs the increase-indent icon with a fixed
 * properties map of "indent-right" set to 1. The same "indent-right" key serves as the tool's only
 * tag and as the params key for its order.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class IndentRightTool extends PropertyToolDescriptor
{
  public IndentRightTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_increaseinde);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("indent-right", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "indent-right" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("indent-right", this.params);
  }
}
