/*
 * Describes an undo command tool whose properties map, only tag and order key are all "send". The
 * properties map holds "send" set to 1, and the order falls back to 1 when no usable value is
 * given.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class UndoTool extends PropertyToolDescriptor
{
  public UndoTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_undo);
    setType(AbstractToolDescriptor.ToolbarType.TypeCommand);
    this.properties = new HashMap();
    this.properties.put("send", Integer.valueOf(1));
  }

  @Override
  public String[] getTags() {
    return new String[] { "send" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public int getOrder() {
    // For example, {"send": 2} gives 2. A missing entry, null params, or a non-Integer value such
    // as the string "2" all give 1.
    if ((this.params != null) && (this.params.get("send") != null)) {
      Object object = this.params.get("send");
      if ((object instanceof Integer)) {
        return ((Integer)object).intValue();
      }
      return 1;
    }
    return 1;
  }
}
