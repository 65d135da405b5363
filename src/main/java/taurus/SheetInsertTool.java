/*
 * Describes the main insert tool for sheets, which opens SheetInsertPropertyPanel and reuses the
 * document image icon. It answers to image and link tags plus "tableinsert", the params key its
 * order is read from.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetInsertPropertyPanel;

public class SheetInsertTool extends AbstractToolDescriptor
{
  public SheetInsertTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_image);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("tableinsert", this.params);
  }

  @Override
  public boolean isCustom() {
    // True only when the order read under "tableinsert" is 1, so a params map with another value
    // there leaves the tool not custom.
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "insertImage", "insertLink", "tableinsert" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<? extends ToolPropertyScrollPanel> getViewClass() {
    return SheetInsertPropertyPanel.class;
  }
}
