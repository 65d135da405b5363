/*
 * Display form of one top interaction box, converted from its wire model. The box type is resolved
 * to OneBoxType, and the raw box data string is parsed as JSON into a card object. fromIdlList
 * converts a whole list for one cid. equals and hashCode compare all seven data fields, so boxes
 * can be matched in sets and maps. toString leaves out the card data unless the app runs in debug
 * mode.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chatcontext.idl.TopInteractionBoxModel;
import com.alibaba.android.dingtalkim.chatcontext.ui.onebox.OneBoxType;
import com.alibaba.doraemon.Doraemon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import taurus.CollectionUtils;
import taurus.NumberUtils;
import taurus.JsonUtils;
import taurus.StringUtils3;
import taurus.ObjectsCompatUtils;

public class TopInteractionBoxObject implements Serializable {
    private static final long serialVersionUID = 941811904182396238L;
    public static final String BOX_ID = "boxId";
    public String boxId;
    public String cid;
    public OneBoxType boxType;
    public TopInteractionBoxCardObject boxData;
    public String bizType;
    public long createTimeMills; // 毫秒
    public long updateTimeMills; // 毫秒


    /**
     * Returns null for a null model. The wire model has no cid, so the caller passes it in; both
     * times are converted from boxed Long through NumberUtils.toLong.
     */
    public static TopInteractionBoxObject fromIdl(final TopInteractionBoxModel model, final String cid) {
        if (model == null) {
            return null;
        }
        TopInteractionBoxObject object = new TopInteractionBoxObject();
        object.cid = cid;
        object.boxId = model.bid;
        object.boxType = OneBoxType.getType(model.boxType);
        // Parsing happens once here, so boxData holds a card object rather than the received JSON
        // text.
        object.boxData = JsonUtils.fromJson(model.boxData, TopInteractionBoxCardObject.class);
        object.bizType = model.bizType;
        object.createTimeMills = NumberUtils.toLong(model.createTimeMills);
        object.updateTimeMills = NumberUtils.toLong(model.updateTimeMills);

        return object;
    }

    /**
     * A list that CollectionUtils.isEmpty reports empty gives an immutable empty list. Null
     * conversions are skipped, so the result can be shorter than the input while keeping its
     * order.
     */
    public static Collection<TopInteractionBoxObject> fromIdlList(final List<TopInteractionBoxModel> models, final String cid) {
        if (CollectionUtils.isEmpty(models)) {
            return Collections.emptyList();
        }
        Collection<TopInteractionBoxObject> objects = new ArrayList<>();
        for (TopInteractionBoxModel model : models) {
            TopInteractionBoxObject object = fromIdl(model, cid);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    @Override
    public String toString() {
        // Box data is printed only in debug mode, which keeps card contents out of release-mode
        // strings.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return StringUtils3.concatObjects("TopInteractionBoxObject{",
                    "boxId='", boxId, "'",
                    ", boxType=", boxType,
                    ", boxData='", boxData, "'",
                    ", bizType='", bizType, "'",
                    '}');
        } else {
            return StringUtils3.concatObjects("TopInteractionBoxObject{",
                    "boxId='", boxId, "'",
                    ", boxType=", boxType,
                    ", bizType='", bizType, "'",
                    '}');
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TopInteractionBoxObject))
            return false;

        TopInteractionBoxObject object = (TopInteractionBoxObject) o;

        // The cheap primitive comparisons run first; boxType is compared by identity, which is
        // exact for enum constants.
        if (createTimeMills != object.createTimeMills)
            return false;
        if (updateTimeMills != object.updateTimeMills)
            return false;
        if (!TextUtils.equals(cid, object.cid))
            return false;
        if (!TextUtils.equals(boxId, object.boxId))
            return false;
        if (boxType != object.boxType)
            return false;
        if (!ObjectsCompatUtils.equalsSafe(boxData, object.boxData))
            return false;
        return TextUtils.equals(bizType, object.bizType);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with each null hashing to 0 and results combined with
        // factor 31. Each long is folded by XORing its high and low 32 bits; for example, 2^32+1
        // folds to 0.
        int result = cid != null ? cid.hashCode() : 0;
        result = 31 * result + (boxId != null ? boxId.hashCode() : 0);
        result = 31 * result + (boxType != null ? boxType.hashCode() : 0);
        result = 31 * result + (boxData != null ? boxData.hashCode() : 0);
        result = 31 * result + (bizType != null ? bizType.hashCode() : 0);
        result = 31 * result + (int) (createTimeMills ^ (createTimeMills >>> 32));
        result = 31 * result + (int) (updateTimeMills ^ (updateTimeMills >>> 32));
        return result;
    }


}
