package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardUpdateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A change of one card's data, built from the sync's InteractiveCardUpdateModel.
 */
public class InteractiveCardUpdateObject implements Serializable {

    public long cardId;
    public String cardData;
    public long version;

    /**
     * Null for a null model; missing numbers read as 0.
     */
    public static InteractiveCardUpdateObject fromIdl(InteractiveCardUpdateModel model) {
        if (model == null) {
            return null;
        }
        InteractiveCardUpdateObject object = new InteractiveCardUpdateObject();
        object.cardId = model.cardId != null ? model.cardId : 0L;
        object.cardData = model.cardData;
        object.version = model.version != null ? model.version : 0L;
        return object;
    }

    /**
     * One object for each non-null model, in order; null for a null list.
     */
    public static List<InteractiveCardUpdateObject> fromIdl(List<InteractiveCardUpdateModel> models) {
        if (models == null) {
            return null;
        }
        List<InteractiveCardUpdateObject> objects = new ArrayList<InteractiveCardUpdateObject>(models.size());
        for (InteractiveCardUpdateModel model : models) {
            InteractiveCardUpdateObject object = fromIdl(model);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    @Override
    public String toString() {
        return "InteractiveCardUpdateObject{cardId=" + cardId + ", version=" + version + "}";
    }
}
