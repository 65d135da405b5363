/*
 * Describes a command tool for left indentation that pairs the decrease-indent icon with a fixed
 * properties map of "indent-left" set to 1. The same "indent-left" key serves as the tool's only
 * tag and as the params key for its order.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class IndentLeftTool extends PropertyToolDescriptor
{
  public IndentLeftTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_decreaseinde);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("indent-left", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "indent-left" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("indent-left", this.params);
  }
}
