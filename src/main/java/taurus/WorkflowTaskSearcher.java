/*
 * Action that searches workflow tasks by a condition; results arrive as a page and the call is
 * cancelable.
 */
package taurus;

import com.alibaba.taurus.todo.model.WorkflowSearchCondition;
import com.alibaba.taurus.todo.model.WorkflowTask;

public interface WorkflowTaskSearcher extends Action {

    Cancelable search(WorkflowSearchCondition searchCondition, SignCallback<PageInfo<WorkflowTask>> callback);
}
