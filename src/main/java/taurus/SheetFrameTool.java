/*
 * Describes the main cell-settings tool for sheets, which opens SheetFramePropertyPanel. It
 * answers to border type, colour and style, highlight and word-wrap tags, plus "cell". "cell" is
 * also the params key its order and custom flag are read from.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetFramePropertyPanel;

public class SheetFrameTool extends AbstractToolDescriptor
{
  /**
   * Built when the field is initialised and returned by getIcon; the constructor never assigns the
   * inherited icon field.
   */
  private ToolbarIcon cellSettingIcon = new ToolbarIcon(ToolbarResources.IconResources.icon_wd_cellsetting);

  public SheetFrameTool() {
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("cell", this.params);
  }

  @Override
  public boolean isCustom() {
    // Custom exactly when the "cell" order is 1; every other value gives false.
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "borderType", "borderColor", "borderStyle", "highlight", "wordWrap", "cell" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.cellSettingIcon;
  }

  @Override
  public Class<? extends ToolPropertyScrollPanel> getViewClass() {
    return SheetFramePropertyPanel.class;
  }
}
