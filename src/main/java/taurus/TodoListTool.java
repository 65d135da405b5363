/*
 * Describes a toggle tool for to-do lists that shares the "list" tag and params key with
 * OrderedListTool. It is told apart by the value "tlist-0", which it checks when deciding whether
 * it is custom and writes when the toggle is checked. Its order still comes from the shared "list"
 * key.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class TodoListTool extends StatefulToolDescriptor
{
  public TodoListTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_to_do_list);
    setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
  }

  @Override
  public boolean isCustom() {
    if (this.params != null) {
      // The check starts from the literal, so a missing entry gives false rather than an
      // exception; only {"list": "tlist-0"} gives true.
      return "tlist-0".equals(this.params.get("list"));
    }
    return false;
  }

  @Override
  public String[] getTags() {
    return new String[] { "list" };
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("list", this.params);
  }

  @Override
  public HashMap<String, Object> getStateProperties(boolean isChecked) {
    HashMap stateProperties = new HashMap();
    // Checked writes "tlist-0" under "list"; unchecked writes an empty string under the same key.
    stateProperties.put("list", isChecked ? "tlist-0" : "");
    return stateProperties;
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }
}
