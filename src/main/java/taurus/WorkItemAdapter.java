/*
 * Adapter for a one-box's work items. Every row uses the work-item view holder. When a changed
 * item comes back through onItemRecycled, it replaces the first shown item with the same id and
 * the list is redrawn.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;

/**
 * The work items (to-dos) of a one-box.
 */
public class WorkItemAdapter extends BaseOneBoxAdapter<WorkItemObject> {

    public WorkItemAdapter(Activity activity, LoadMoreDataType loadMoreType) {
        super(activity, loadMoreType);
    }

    @Override
    protected BaseOneBoxViewHolder.ViewHolderType getViewHolderType(int position) {
        // The position is ignored, so every row gets the same holder type.
        return BaseOneBoxViewHolder.ViewHolderType.WORK_ITEM;
    }

    /** Puts the changed item in place of the shown item with its id. */
    @Override
    public void onItemRecycled(WorkItemObject item) {
        if (item == null || items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            WorkItemObject shown = items.get(i);
            // Items are matched by id, not by object, and null entries are skipped. The return
            // stops at the first match. If no id matches, nothing is replaced and no redraw is
            // asked for.
            if (shown != null && shown.id == item.id) {
                items.set(i, item);
                notifyDataSetChanged();
                return;
            }
        }
    }
}
