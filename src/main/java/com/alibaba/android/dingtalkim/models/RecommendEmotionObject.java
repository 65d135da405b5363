package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionDetailModel;
import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended emotions by name (each name with the media ids shown for it) and the version
 * of that list.
 */
public class RecommendEmotionObject {

    public long version;
    public List<RecommendEmotionDetailModel> recommendEmotionDetails;

    /** Null for a null model; the detail list is never null. */
    public static RecommendEmotionObject fromIdl(RecommendEmotionModel model) {
        if (model == null) {
            return null;
        }
        RecommendEmotionObject object = new RecommendEmotionObject();
        object.version = model.version == null ? 0 : model.version;
        object.recommendEmotionDetails = new ArrayList<RecommendEmotionDetailModel>();
        if (model.recommendEmotionDetails != null) {
            object.recommendEmotionDetails.addAll(model.recommendEmotionDetails);
        }
        return object;
    }
}
