/*
 * Describes the main follow tool, which opens FollowPropertyPanel. It answers to tags for
 * following everything or an area, showing follows and their changes, and removing all follows.
 * Its order and custom flag come from the "follow" params entry.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.FollowPropertyPanel;

public class FollowTool extends AbstractToolDescriptor
{
  public FollowTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_addfollowing);
    // The red dot is set once here on the same icon instance that getIcon returns, so it shows
    // from the first time the tool is drawn.
    this.icon.setShowRedDot(true);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("follow", this.params);
  }

  @Override
  public boolean isCustom() {
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "followAll", "showAllFollow", "followArea", "showFollowChange", "removeAllFollow", "follow" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<FollowPropertyPanel> getViewClass() {
    return FollowPropertyPanel.class;
  }
}
