/*
 * Declares a package-private source of work items bound to one conversation, which callers read
 * and count, edit by id, fill from work or business item models, clear and reload.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

interface WorkItemDataSource {
	List<WorkItemObject> getWorkItems();

	void removeById(long workItemId);

	void addWorkItem(WorkItemObject item);

	void addBusinessItem(BusinessItemModel workItem);

	void clearWorkItems();

	boolean isBoundTo(Conversation conversation);

	void selectById(long workItemId);

	void reload();

	void updateById(long id);

	int getWorkItemCount();
}
