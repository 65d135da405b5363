/*
 * Supplies the tool list that ToolbarController shows and updates; DocInsertHandler builds one as
 * a ToolList.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.List;

public interface ToolSource {

    List<AbstractToolDescriptor> getTools();
}
