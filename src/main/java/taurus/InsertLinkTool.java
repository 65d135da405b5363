/*
 * Describes a command tool that inserts a link. The same "insertLink" key is its only tag and the
 * params key for its order.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class InsertLinkTool extends PropertyToolDescriptor
{
  public InsertLinkTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_insertlink);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    // This value is Boolean true, not the Integer 1 that the other command tools here store.
    this.properties.put("insertLink", Boolean.valueOf(true));
  }

  @Override
  public String[] getTags() {
    return new String[] { "insertLink" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("insertLink", this.params);
  }
}
