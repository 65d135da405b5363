/*
 * Turns server org package models into OrgEmotionPackageObject instances. The single-model fromIdl
 * gives absent numbers 0 and an absent flag false. It converts the package through
 * EmotionPackageObject.fromIdl and marks it isOrgEmotion. The list fromIdl runs each model through
 * it and keeps only non-null results.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.OrgEmotionPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A package an organisation gives its members, with the org's version of it.
 */
public class OrgEmotionPackageObject {

    public long mOrgId;
    public long mVersion;
    public boolean mAvailable;
    public EmotionPackageObject mEmotionPackageObject;

    public boolean isAvailable() {
        return mAvailable;
    }

    /** Null for a null model; the package is marked as an org package. */
    public static OrgEmotionPackageObject fromIdl(OrgEmotionPackageModel model) {
        if (model == null) {
            return null;
        }
        OrgEmotionPackageObject object = new OrgEmotionPackageObject();
        // The model's numbers are boxed and may be absent; unboxing a null would throw
        // NullPointerException, hence the 0 default.
        object.mOrgId = model.orgId == null ? 0 : model.orgId;
        object.mVersion = model.version == null ? 0 : model.version;
        object.mAvailable = model.available != null && model.available;
        object.mEmotionPackageObject = EmotionPackageObject.fromIdl(model.packageModel);
        // The package is null when the model has no packageModel, so the flag is set only when one
        // exists.
        if (object.mEmotionPackageObject != null) {
            object.mEmotionPackageObject.isOrgEmotion = true;
        }
        return object;
    }

    /** Never null; null models are dropped. */
    public static List<OrgEmotionPackageObject> fromIdl(List<OrgEmotionPackageModel> models) {
        List<OrgEmotionPackageObject> objects = new ArrayList<OrgEmotionPackageObject>();
        if (models == null) {
            return objects;
        }
        for (OrgEmotionPackageModel model : models) {
            OrgEmotionPackageObject object = fromIdl(model);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }
}
