/*
 * Describes a main toolbar tool that opens EmojiPropertyPanel. It answers to the single "emoji"
 * tag and reads its order from the "emoji" params entry. It does not override isCustom, so that
 * flag comes from AbstractToolDescriptor.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.EmojiPropertyPanel;

public class EmojiTool extends AbstractToolDescriptor
{
  public EmojiTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_im_face);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public String[] getTags() {
    return new String[] { "emoji" };
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("emoji", this.params);
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<EmojiPropertyPanel> getViewClass() {
    return EmojiPropertyPanel.class;
  }
}
