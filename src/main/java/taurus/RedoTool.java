/*
 * Describes the redo command tool, whose properties are fixed to "redo" set to 1. Unlike the tools
 * that call ValueUtils, it reads its order from params inline and falls back to 1.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class RedoTool extends PropertyToolDescriptor
{
  public RedoTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_redo);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("redo", Integer.valueOf(1));
  }

  @Override
  public String[] getTags() {
    return new String[] { "redo" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    // For example, {"redo": 3} gives 3. A missing entry, null params, or a non-Integer value such
    // as the string "3" all give 1.
    if ((this.params != null) && (this.params.get("redo") != null)) {
      Object object = this.params.get("redo");
      if ((object instanceof Integer)) {
        return ((Integer)object).intValue();
      }
      return 1;
    }
    return 1;
  }
}
