/*
 * Describes a command tool that clears styling. Its constructor fixes a one-entry properties map,
 * "clearStyle" set to 1, and its order is read from the params map under the same "clearStyle"
 * key, which is also its only tag.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class ClearFormatTool extends PropertyToolDescriptor
{
  public ClearFormatTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_clearformat);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("clearStyle", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "clearStyle" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("clearStyle", this.params);
  }
}
