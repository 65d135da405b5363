/*
 * Describes the main font tool for sheets, which opens SheetFontPropertyPanel. Beyond the text
 * styles, its tags add vertical and horizontal alignment and "tableformat". Its order and custom
 * flag are read from the "docformat" params entry, the same key DocFontTool reads.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetFontPropertyPanel;

public class SheetFontTool extends AbstractToolDescriptor
{
  public SheetFontTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_font);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("docformat", this.params);
  }

  @Override
  public boolean isCustom() {
    // Custom exactly when the "docformat" order is 1.
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "bold", "italic", "strikethrough", "underline", "vAlign", "hAlign", "color", "sz", "tableformat" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<SheetFontPropertyPanel> getViewClass() {
    return SheetFontPropertyPanel.class;
  }
}
