/*
 * Describes a toggle-button toolbar tool for strikethrough text. It supplies the strikethrough
 * icon and the single "strikethrough" tag, and reads its order from the matching params entry. It
 * builds the property map sent each time the toggle changes.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;

import java.util.HashMap;

public class StrikethroughTool extends StatefulToolDescriptor
{
  public StrikethroughTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_strikethroug);
    setType(AbstractToolDescriptor.ToolbarType.TypeToggleButton);
  }

  @Override
  public String[] getTags() {
    return new String[] { "strikethrough" };
  }

  @Override
  public boolean isCustom() {
    // True exactly when the order read under "strikethrough" is 1.
    return getOrder() == 1;
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("strikethrough", this.params);
  }

  @Override
  public HashMap<String, Object> getStateProperties(boolean isChecked) {
    // Each call builds a new map: checked gives {"strikethrough": true} and unchecked gives
    // {"strikethrough": false}.
    HashMap stateProperties = new HashMap();
    stateProperties.put("strikethrough", Boolean.valueOf(isChecked));
    return stateProperties;
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }
}
