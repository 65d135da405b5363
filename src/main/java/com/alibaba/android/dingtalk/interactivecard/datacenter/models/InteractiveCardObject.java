package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A card as the card manager keeps it: built from the sync's InteractiveCardModel, its data and
 * version replaced by later updates.
 */
public class InteractiveCardObject implements Serializable {

    public long cardId;
    public String appId;
    public String widgetName;
    public String cardData;
    public long version;

    /**
     * Null for a null model; missing numbers read as 0.
     */
    public static InteractiveCardObject fromIdl(InteractiveCardModel model) {
        if (model == null) {
            return null;
        }
        InteractiveCardObject object = new InteractiveCardObject();
        object.cardId = model.cardId != null ? model.cardId : 0L;
        object.appId = model.appId;
        object.widgetName = model.widgetName;
        object.cardData = model.cardData;
        object.version = model.version != null ? model.version : 0L;
        return object;
    }

    /**
     * One object for each non-null model, in order; null for a null list.
     */
    public static List<InteractiveCardObject> fromIdl(List<InteractiveCardModel> models) {
        if (models == null) {
            return null;
        }
        List<InteractiveCardObject> objects = new ArrayList<InteractiveCardObject>(models.size());
        for (InteractiveCardModel model : models) {
            InteractiveCardObject object = fromIdl(model);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    @Override
    public String toString() {
        return "InteractiveCardObject{cardId=" + cardId + ", appId=" + appId + ", widgetName=" + widgetName
                + ", version=" + version + "}";
    }
}
