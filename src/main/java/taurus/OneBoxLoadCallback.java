package taurus;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.onebox.approval.model.ApprovalInfoObject;

import java.util.List;
import java.util.Map;

/**
 * Told by a one-box data source what it has loaded: the box itself (T), further pages of its
 * items, single items that changed, and the float windows to show.
 */
public interface OneBoxLoadCallback<T> {

    void onOneBoxLoaded(T box, boolean hasMore);

    void onBusinessItemsLoaded(List<BusinessItemObject> items, boolean hasMore);

    void onWorkItemsLoaded(List<WorkItemObject> items, boolean hasMore);

    void updateBusinessItemAt(int index, BusinessItemObject item);

    void updateWorkItem(WorkItemObject item);

    void showFloatWindows(Map<Integer, FloatWindowObject> objectMap);

    void onApprovalInfoLoaded(ApprovalInfoObject infoObject, Map<Integer, FloatWindowObject> objectMap);
}
