/*
 * Supplies the fixed set of document toolbar tools, built once in the constructor. The list keeps
 * the order in which they are added, from formatting through undo and redo.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DocToolGroup
  implements ToolSource
{
  private List<AbstractToolDescriptor> tools = new ArrayList();

  public DocToolGroup() {
    this.tools.add(new DocFontTool());
    this.tools.add(new AlignmentTool());
    this.tools.add(new DocInsertTool());
    this.tools.add(new AtMentionTool());
    this.tools.add(new TodoListTool());
    this.tools.add(new UndoTool2());
    this.tools.add(new RedoTool());
  }

  @Override
  public List<AbstractToolDescriptor> getTools()
  {
    // Returns the internal list itself, so any change a caller makes to it is seen by every later
    // caller.
    return this.tools;
  }
}
