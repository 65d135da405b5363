/*
 * Wire model grouping a top interaction's boxes, menu and guide, decoded from fields 1 to 3.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class TopInteractionModel implements FieldDecoder {
    @FieldId(1)
    public List<TopInteractionBoxModel> boxModelList;
    @FieldId(2)
    public TopInteractionMenuModel menuModel;
    @FieldId(3)
    public TopInteractionGuideModel guideModel;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                // Raw List cast: element types go unchecked here, and a wrong element class fails
                // only when it is read as TopInteractionBoxModel.
                boxModelList = (List) value;
                break;
            case 2:
                menuModel = (TopInteractionMenuModel) value;
                break;
            case 3:
                guideModel = (TopInteractionGuideModel) value;
                break;
            default:
        }
    }
}
