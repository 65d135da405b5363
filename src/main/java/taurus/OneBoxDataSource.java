package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.OneBoxObject;
import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the one-box of a chat through OneBoxService and hands what arrives to the callback: the
 * box of a single chat by the peer's user id, the to-do box of an OA chat by its org id, and
 * further pages of business or work items. Pushed items are merged in.
 */
public class OneBoxDataSource implements WorkItemDataSource {

    private static final String TAG = "OneBoxDataSource";
    private static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final OneBoxLoadCallback<OneBoxObject> callback;
    private final LoadMoreDataType loadMoreType;
    private final List<BusinessItemObject> businessItems = new ArrayList<>();
    private final List<WorkItemObject> workItems = new ArrayList<>();
    private Conversation conversation;
    private long userId;
    private long orgId;
    private boolean loading;

    public OneBoxDataSource(Activity activity, OneBoxLoadCallback<OneBoxObject> callback, LoadMoreDataType loadMoreType) {
        this.activity = activity;
        this.callback = callback;
        this.loadMoreType = loadMoreType;
    }

    @Override
    public List<WorkItemObject> getWorkItems() {
        return workItems;
    }

    /** Sets the peer of a single chat and loads its newest one-box. */
    @Override
    public void removeById(long userId) {
        this.userId = userId;
        if (userId <= 0) {
            return;
        }
        OneBoxService.getInstance().listNewestOneBox(userId, PAGE_SIZE, new BoxCallback());
    }

    /** Sets the org of an OA chat and loads its to-do box. */
    @Override
    public void selectById(long orgId) {
        this.orgId = orgId;
        if (orgId <= 0) {
            return;
        }
        OneBoxService.getInstance().getOAConvOneBox(orgId, 0L, PAGE_SIZE, new BoxCallback());
    }

    /** Binds the chat; true once a chat is bound. */
    @Override
    public boolean isBoundTo(Conversation conversation) {
        this.conversation = conversation;
        return conversation != null;
    }

    /** Loads the next page of work items of the single chat. */
    @Override
    public void reload() {
        if (userId <= 0 || loading) {
            return;
        }
        loading = true;
        OneBoxService.getInstance().getAllWorkItems(userId, lastWorkItemId(), PAGE_SIZE, new WorkItemsCallback());
    }

    /** Loads the next page of business items of the single chat. */
    @Override
    public void clearWorkItems() {
        if (userId <= 0 || loading) {
            return;
        }
        loading = true;
        OneBoxService.getInstance().getBusinessItems2(userId, 0L, lastBusinessItemId(), PAGE_SIZE,
                new DataCallback2<List<BusinessItemObject>>() {
                    @Override
                    public void onDataReceived(List<BusinessItemObject> items) {
                        loading = false;
                        List<BusinessItemObject> page = items == null ? new ArrayList<BusinessItemObject>() : items;
                        businessItems.addAll(page);
                        if (ActivityUtils.isActivityAlive(activity)) {
                            callback.onBusinessItemsLoaded(page, page.size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        loading = false;
                        TraceUtil.log("im", code, StringUtils3.concat(TAG, " business items: ", reason));
                    }

                    @Override
                    public void onProgress(List<BusinessItemObject> data, int progress) {
                    }
                });
    }

    /** Loads the next page of to-dos of the OA chat. */
    @Override
    public void updateById(long orgId) {
        if (orgId <= 0 || loading) {
            return;
        }
        loading = true;
        OneBoxService.getInstance().getOAConvOneBox(orgId, lastWorkItemId(), PAGE_SIZE, new DataCallback2<OneBoxObject>() {
            @Override
            public void onDataReceived(OneBoxObject box) {
                loading = false;
                List<WorkItemObject> page = box == null || box.workItems == null
                        ? new ArrayList<WorkItemObject>() : box.workItems;
                workItems.addAll(page);
                if (ActivityUtils.isActivityAlive(activity)) {
                    callback.onWorkItemsLoaded(page, page.size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onException(String code, String reason) {
                loading = false;
                TraceUtil.log("im", code, StringUtils3.concat(TAG, " OA items: ", reason));
            }

            @Override
            public void onProgress(OneBoxObject data, int progress) {
            }
        });
    }

    /** A pushed business item joins the list at the end the list grows at, once. */
    @Override
    public void addBusinessItem(BusinessItemModel model) {
        BusinessItemObject item = BusinessItemObject.fromIdlModel(model);
        if (item == null) {
            return;
        }
        for (BusinessItemObject shown : businessItems) {
            if (shown != null && item.id != null && item.id.equals(shown.id)) {
                return;
            }
        }
        int index = loadMoreType == LoadMoreDataType.PULL_FROM_UP ? businessItems.size() : 0;
        businessItems.add(index, item);
        callback.updateBusinessItemAt(index, item);
    }

    /** A changed work item takes the place of the loaded one with its id. */
    @Override
    public void addWorkItem(WorkItemObject item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < workItems.size(); i++) {
            WorkItemObject shown = workItems.get(i);
            if (shown != null && shown.id == item.id) {
                workItems.set(i, item);
                callback.updateWorkItem(item);
                return;
            }
        }
    }

    /** How many business items have been loaded. */
    @Override
    public int getWorkItemCount() {
        return businessItems.size();
    }

    private long lastWorkItemId() {
        WorkItemObject last = workItems.isEmpty() ? null : workItems.get(workItems.size() - 1);
        return last == null ? 0L : last.id;
    }

    private long lastBusinessItemId() {
        BusinessItemObject last = businessItems.isEmpty() ? null : businessItems.get(businessItems.size() - 1);
        return last == null ? 0L : NumberUtils.toLongValue(last.id);
    }

    /** Keeps the items of a loaded box and hands the box on. */
    private class BoxCallback implements DataCallback2<OneBoxObject> {
        @Override
        public void onDataReceived(OneBoxObject box) {
            businessItems.clear();
            workItems.clear();
            if (box != null && box.businessItems != null) {
                businessItems.addAll(box.businessItems);
            }
            if (box != null && box.workItems != null) {
                workItems.addAll(box.workItems);
            }
            if (ActivityUtils.isActivityAlive(activity)) {
                int size = box == null ? 0 : Math.max(businessItems.size(), workItems.size());
                callback.onOneBoxLoaded(box, size >= PAGE_SIZE);
            }
        }

        @Override
        public void onException(String code, String reason) {
            TraceUtil.log("im", code, StringUtils3.concat(TAG, " box: ", reason));
        }

        @Override
        public void onProgress(OneBoxObject data, int progress) {
        }
    }

    private class WorkItemsCallback implements DataCallback2<List<WorkItemObject>> {
        @Override
        public void onDataReceived(List<WorkItemObject> items) {
            loading = false;
            List<WorkItemObject> page = items == null ? new ArrayList<WorkItemObject>() : items;
            workItems.addAll(page);
            if (ActivityUtils.isActivityAlive(activity)) {
                callback.onWorkItemsLoaded(page, page.size() >= PAGE_SIZE);
            }
        }

        @Override
        public void onException(String code, String reason) {
            loading = false;
            TraceUtil.log("im", code, StringUtils3.concat(TAG, " work items: ", reason));
        }

        @Override
        public void onProgress(List<WorkItemObject> data, int progress) {
        }
    }
}
