/*
 * Collects toolbar tools one at a time through addTool and exposes them as a ToolSource, in the
 * order they were added.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ToolList
  implements ToolSource
{
  private List<AbstractToolDescriptor> tools = new ArrayList();

  public void addTool(AbstractToolDescriptor tool) {
    // A null tool is dropped, so this method never adds a null; the list is recreated only if the
    // field is null.
    if (tool == null) return;
    if (this.tools == null) {
      this.tools = new ArrayList();
    }
    this.tools.add(tool);
  }

  @Override
  public List<AbstractToolDescriptor> getTools()
  {
    return this.tools;
  }
}
