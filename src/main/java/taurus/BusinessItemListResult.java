/*
 * Converts one page of business item models into BusinessItemObjects through fromIdlModel, keeping
 * their order, together with the flag that says whether more pages follow.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of business items of several one-boxes, and whether more follow.
 */
public class BusinessItemListResult {

    public List<BusinessItemObject> items;
    public boolean hasMore;

    /** Null for a null model. */
    public static BusinessItemListResult fromModel(BusinessItemModelList model) {
        if (model == null) {
            return null;
        }
        BusinessItemListResult result = new BusinessItemListResult();
        result.items = new ArrayList<>();
        // Null model items give an empty list rather than a null one.
        if (model.items != null) {
            for (BusinessItemModel item : model.items) {
                result.items.add(BusinessItemObject.fromIdlModel(item));
            }
        }
        // hasMore is a nullable Boolean here, and null reads as no more pages.
        result.hasMore = model.hasMore != null && model.hasMore;
        return result;
    }
}
