package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class OrderedListTool extends StatefulToolDescriptor
{
  public OrderedListTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_orderedlist);
    setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
  }

  @Override
  public String[] getTags() {
    return new String[] { "list" };
  }

  @Override
  public boolean isCustom() {
    if (this.params != null) {
      // The check starts from the literal, so it cannot throw on a missing entry. {"list":
      // "olist-0"} gives true, while "tlist-0" or no entry gives false.
      return "olist-0".equals(this.params.get("list"));
    }
    return false;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("list", this.params);
  }

  @Override
  public HashMap<String, Object> getStateProperties(boolean isChecked) {
    HashMap stateProperties = new HashMap();
    // Checked writes "olist-0" under "list"; unchecked writes an empty string under the same key.
    stateProperties.put("list", isChecked ? "olist-0" : "");
    return stateProperties;
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }
}
