/*
 * Supplies the fixed set of sheet toolbar tools, created once in the constructor. The list keeps
 * the insertion order, from font and cell settings through follow, undo and redo.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.ArrayList;
import java.util.List;

public class SheetToolGroup
  implements ToolSource
{
  /**
   * Public and mutable, so callers can change the set directly as well as through getTools, which
   * returns this same list.
   */
  public List<AbstractToolDescriptor> tools = new ArrayList();

  public SheetToolGroup() {
    this.tools.add(new SheetFontTool());
    this.tools.add(new SheetFrameTool());
    this.tools.add(new SheetOperateTool());
    this.tools.add(new SheetInsertTool());
    this.tools.add(new FollowTool());
    this.tools.add(new UndoTool2());
    this.tools.add(new RedoTool());
  }

  @Override
  public List<AbstractToolDescriptor> getTools()
  {
    return this.tools;
  }
}
