/*
 * Fetches the latest common task list stripe and returns it through a callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.session.header.model.CommonTaskListObject;

public interface TaskListService {

    void fetchLastStripe(DataCallback2<CommonTaskListObject> callback);
}
