/*
 * Describes the main text-formatting tool for documents, which opens DocFontPropertyPanel. Its
 * tags cover bold, italic, strikethrough, underline, heading, colour, highlight and size, plus
 * "docformat". "docformat" is also the params key its order is read from.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocFontPropertyPanel;

public class DocFontTool extends AbstractToolDescriptor
{
  public DocFontTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_font);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("docformat", this.params);
  }

  @Override
  public boolean isCustom() {
    // Custom exactly when the "docformat" order is 1; any other value, including 0, gives false.
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "bold", "italic", "strikethrough", "underline", "heading", "color", "highlight", "sz", "docformat" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<DocFontPropertyPanel> getViewClass() {
    return DocFontPropertyPanel.class;
  }
}
