/*
 * Describes a second main insert tool for documents. It differs from DocInsertTool in its add
 * icon, in its panel DocInsertV2PropertyPanel, and in the "insertImageV2" tag that takes the place
 * of "insertImage". The link, table, rule and "docinsert" tags are the same.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocInsertV2PropertyPanel;

public class DocInsertV2Tool extends AbstractToolDescriptor
{
  public DocInsertV2Tool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_add);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    // Uses the same "docinsert" key as DocInsertTool, so one params map gives both tools the same
    // order; isCustom below is true when that order is 1.
    return ValueUtils.getIntValue("docinsert", this.params);
  }

  @Override
  public boolean isCustom() {
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "insertImageV2", "insertLink", "insertTable", "hr", "docinsert" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public Class<? extends ToolPropertyScrollPanel> getViewClass() {
    return DocInsertV2PropertyPanel.class;
  }
}
