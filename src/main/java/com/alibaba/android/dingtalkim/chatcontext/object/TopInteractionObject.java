/*
 * Display form of a top interaction; it converts each part of its wire model with the matching
 * fromIdl method and passes cid down to the boxes.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import com.alibaba.android.dingtalkim.chatcontext.idl.TopInteractionModel;

import java.io.Serializable;
import java.util.Collection;

import taurus.StringUtils3;

public class TopInteractionObject implements Serializable {
    private static final long serialVersionUID = -7730841565231137691L;
    public TopInteractionMenuObject menuObject;
    public TopInteractionGuideObject guideObject;
    public Collection<TopInteractionBoxObject> boxObjectList;

    /**
     * Returns null for a null model. When CollectionUtils.isEmpty reports the box list empty,
     * boxObjectList is an empty list, not null, while menuObject and guideObject stay null when
     * their models are missing.
     */
    public static TopInteractionObject fromIdl(final TopInteractionModel model, final String cid) {
        if (model == null) {
            return null;
        }

        TopInteractionObject object = new TopInteractionObject();
        object.boxObjectList = TopInteractionBoxObject.fromIdlList(model.boxModelList, cid);
        object.menuObject = TopInteractionMenuObject.fromIdl(model.menuModel);
        object.guideObject = TopInteractionGuideObject.fromIdl(model.guideModel);

        return object;
    }

    @Override
    public String toString() {
        return StringUtils3.concatObjects("TopInteractionObject{",
                "boxObjectList=", boxObjectList,
                ", menuObject=", menuObject,
                ", guideObject=", guideObject,
                '}');
    }
}
