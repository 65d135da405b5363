/*
 * Describes a main toolbar tool that opens DateSelectPanel. It answers to tags for date and time,
 * display type and clearing, plus "date". Both its order and its custom flag come from the "date"
 * entry of the params map.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DateSelectPanel;

public class DateTool extends AbstractToolDescriptor
{
  public DateTool() {
    this.icon = new ToolbarIcon(ToolbarResources.IconResources.icon_calendar);
    setType(AbstractToolDescriptor.ToolbarType.TypeMain);
  }

  @Override
  public int getOrder() {
    return ValueUtils.getIntValue("date", this.params);
  }

  @Override
  public boolean isCustom() {
    // Custom only when that "date" order equals 1.
    return getOrder() == 1;
  }

  @Override
  public String[] getTags() {
    return new String[] { "dateAndTime", "displayType", "clearDateAndTime", "date" };
  }

  @Override
  public ToolbarIcon getIcon() {
    return this.icon;
  }

  @Override
  public Class<DateSelectPanel> getViewClass() {
    return DateSelectPanel.class;
  }
}
