/*
 * Picks the view holder type for each one-box row from the item's creatorType: 3 gives
 * BUSINESS_ADD, 1 gives BUSINESS_SYSTEM, and every other value gives BUSINESS.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;

/**
 * The business items of a one-box: a head item (creator type 3), system items (creator type 1)
 * and plain items.
 */
public class BusinessItemAdapter extends BaseOneBoxAdapter<BusinessItemObject> {

    /**
     * Creator type values as they appear in the item's creatorType field.
     */
    private static final int CREATOR_SYSTEM = 1;
    private static final int CREATOR_HEAD = 3;

    public BusinessItemAdapter(Activity activity, LoadMoreDataType loadMoreType) {
        super(activity, loadMoreType);
    }

    @Override
    protected BaseOneBoxViewHolder.ViewHolderType getViewHolderType(int position) {
        Object item = getItem(position);
        // An item that is not a BusinessItemObject, null included, counts as creator type 0 and so
        // gets the plain BUSINESS holder.
        int creatorType = item instanceof BusinessItemObject ? ((BusinessItemObject) item).creatorType : 0;
        if (creatorType == CREATOR_HEAD) {
            return BaseOneBoxViewHolder.ViewHolderType.BUSINESS_ADD;
        }
        if (creatorType == CREATOR_SYSTEM) {
            return BaseOneBoxViewHolder.ViewHolderType.BUSINESS_SYSTEM;
        }
        return BaseOneBoxViewHolder.ViewHolderType.BUSINESS;
    }
}
