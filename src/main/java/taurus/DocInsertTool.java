/*
 * Describes the main insert tool for documents, which opens DocInsertPropertyPanel. It answers to
 * tags for images, links, tables and horizontal rules, plus "docinsert". Both its order and its
 * custom flag come from the "docinsert" params entry.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocInsertPropertyPanel;

public class DocInsertTool extends AbstractToolDescriptor
{
  public DocInsertTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_doc_image);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    // DocInsertV2Tool reads this same "docinsert" key, so for identical params both tools report
    // the same order and the same custom flag.
    return ValueUtils.getIntValue("docinsert", this.params);
  }

  @Override
  public boolean isCustom() {
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "insertImage", "insertLink", "insertTable", "hr", "docinsert" };
  }

  @Override
  public ToolbarIcon getIcon()
  {
    return this.icon;
  }

  @Override
  public Class<? extends ToolPropertyScrollPanel> getViewClass() {
    return DocInsertPropertyPanel.class;
  }
}
