package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.OneboxModel;
import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The one-box of a conversation: how the user relates to it (1 business items, 2 work items,
 * -1 OA work items, 0 none), its items, the work count, the peer's mini profile, whether the box
 * shows (visibility 1) and whether its popup stays closed.
 */
public class OneBoxObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int relation;
    public List<BusinessItemObject> businessItems;
    public List<WorkItemObject> workItems;
    public int workCount;
    public MiniProfileObject miniProfile;
    public int visibility;
    public boolean hidePopup;

    /** Null for a null model. */
    public static OneBoxObject fromModelIDL(OneboxModel model) {
        if (model == null) {
            return null;
        }
        OneBoxObject object = new OneBoxObject();
        object.relation = model.relation != null ? model.relation : 0;
        if (model.businessItems != null) {
            object.businessItems = new ArrayList<>();
            for (BusinessItemModel item : model.businessItems) {
                object.businessItems.add(BusinessItemObject.fromIdlModel(item));
            }
        }
        if (model.workItems != null) {
            object.workItems = new ArrayList<>();
            for (WorkItemModel item : model.workItems) {
                object.workItems.add(new WorkItemObject().fromModelIDL(item));
            }
        }
        object.workCount = model.workCount != null ? model.workCount : 0;
        object.miniProfile = MiniProfileObject.fromIdl(model.miniProfile);
        object.visibility = model.visibility != null ? model.visibility : 0;
        object.hidePopup = model.hidePopup != null && model.hidePopup;
        return object;
    }
}
