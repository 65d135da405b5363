/*
 * Describes the main tool for row and column operations in sheets, which opens SheetOperatePanel.
 * Its tags cover inserting and deleting rows and columns and merging or unmerging cells.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetOperatePanel;

public class SheetOperateTool extends AbstractToolDescriptor
{
  public SheetOperateTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_insertcell);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    // The order and custom flag come from the "line" params entry; isCustom below returns true
    // only when this order is 1.
    return ValueUtils.getIntValue("line", this.params);
  }

  @Override
  public boolean isCustom() {
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "insertRow", "insertColumn", "deleteRow", "deleteColumn", "merge", "unmerge" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<? extends ToolPropertyScrollPanel> getViewClass() {
    return SheetOperatePanel.class;
  }
}
