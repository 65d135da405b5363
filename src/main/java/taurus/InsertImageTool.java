/*
 * Describes a command tool that inserts an image, using a fixed properties map of "insertImage"
 * set to 1. The same "insertImage" key is the tool's only tag and the params key for its order.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class InsertImageTool extends PropertyToolDescriptor
{
  public InsertImageTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_image);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("insertImage", Integer.valueOf(1));
  }

  @Override
  public String[] getTags()
  {
    return new String[] { "insertImage" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("insertImage", this.params);
  }
}
