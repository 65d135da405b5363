/*
 * Converts decoded QuickLikeModel entries into Serializable objects whose fields carry fastjson
 * JSONField names, then answers whether an entry is of the text or icon kind and whether it has
 * enough data. fromIdlList passes each input entry through fromIdl and drops null results. fromIdl
 * copies the lists into new ArrayLists, so later changes to the model's lists do not reach the
 * object.
 */
package com.alibaba.android.dingtalkim.models.idl;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils;
import taurus.NumberUtils;

public class QuickLikeObject implements Serializable {
    /**
     * These are the values of type that isIcon and isText test for; any other value makes both
     * methods return false.
     */
    private static final int QUICK_LIKE_TYPE_ICON = 2;
    private static final int QUICK_LIKE_TYPE_TEXT = 1;
    private static final long serialVersionUID = 1129799415587337568L;
    @JSONField(name = "btnIcon")
    public String btnIcon;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "sendTextList")
    public ArrayList<String> sendTextList;
    @JSONField(name = "sendImageList")
    public ArrayList<String> sendImageList;

    public boolean isText() {
        return type == QUICK_LIKE_TYPE_TEXT;
    }

    public boolean isIcon() {
        return type == QUICK_LIKE_TYPE_ICON;
    }

    /**
     * Valid only when btnIcon is non-empty and sendTextList has at least one entry. Neither
     * sendImageList nor type is checked, so an entry with images but no texts is invalid.
     */
    public boolean checkValid() {
        return (!TextUtils.isEmpty(btnIcon) &&
                sendTextList != null &&
                !sendTextList.isEmpty());
    }

    private static QuickLikeObject fromIdl(QuickLikeModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        QuickLikeObject quickLikeObject = new QuickLikeObject();
        quickLikeObject.type = NumberUtils.toInt(idlModel.type);
        quickLikeObject.btnIcon = idlModel.btnIcon;
        // A null or empty source list leaves sendTextList or sendImageList null rather than empty,
        // and checkValid treats a null sendTextList as invalid.
        if (!CollectionUtils.isEmpty(idlModel.sendTexts)) {
            quickLikeObject.sendTextList = new ArrayList<String>(idlModel.sendTexts);
        }
        if (!CollectionUtils.isEmpty(idlModel.images)) {
            quickLikeObject.sendImageList = new ArrayList<String>(idlModel.images);
        }
        return quickLikeObject;
    }

    public static ArrayList<QuickLikeObject> fromIdlList(List<QuickLikeModel> idlModels) {
        // Returns null, not an empty list, for null or empty input, so callers must handle null. A
        // non-empty input whose entries are all null yields an empty list.
        if (idlModels == null || idlModels.isEmpty()) {
            return null;
        }
        ArrayList<QuickLikeObject> result = new ArrayList<QuickLikeObject>();
        for (QuickLikeModel idlModel : idlModels) {
            QuickLikeObject likeObject = fromIdl(idlModel);
            if (likeObject != null) {
                result.add(likeObject);
            }
        }
        return result;
    }
}
