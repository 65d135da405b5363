/*
 * Describes a toggle-button toolbar tool for bold text. It supplies the bold icon and the single
 * "bold" tag, and reads its order from the "bold" entry of the params map. It also builds the
 * property map to send when the toggle is checked or unchecked.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class BoldTool extends StatefulToolDescriptor
{
  public BoldTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_bold);
    setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
  }

  @Override
  public String[] getTags() {
    return new String[] { "bold" };
  }

  @Override
  public boolean isCustom() {
    // True exactly when the order read under "bold" is 1.
    return getOrder() == 1;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("bold", this.params);
  }

  @Override
  public HashMap<String, Object> getStateProperties(boolean isChecked) {
    // Each call builds a new one-entry map: checked gives {"bold": true} and unchecked gives
    // {"bold": false}.
    HashMap stateProperties = new HashMap();
    stateProperties.put("bold", Boolean.valueOf(isChecked));
    return stateProperties;
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }
}
