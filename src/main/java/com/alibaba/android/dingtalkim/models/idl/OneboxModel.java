package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * IDL model of the one-box of a conversation: how the user relates to it (1 business items, 2 work items, -1 OA work items, 0 none), its items, the work count, the peer's mini profile and whether the box shows.
 */
public final class OneboxModel implements FieldDecoder {

    @FieldId(1)
    public Integer relation;

    @FieldId(2)
    public List<BusinessItemModel> businessItems;

    @FieldId(3)
    public List<WorkItemModel> workItems;

    @FieldId(4)
    public Integer workCount;

    @FieldId(5)
    public MiniProfileModel miniProfile;

    @FieldId(6)
    public Integer visibility;

    @FieldId(7)
    public Boolean hidePopup;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                relation = (Integer) value;
                break;
            case 2:
                businessItems = (List<BusinessItemModel>) value;
                break;
            case 3:
                workItems = (List<WorkItemModel>) value;
                break;
            case 4:
                workCount = (Integer) value;
                break;
            case 5:
                miniProfile = (MiniProfileModel) value;
                break;
            case 6:
                visibility = (Integer) value;
                break;
            case 7:
                hidePopup = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
