package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;

import java.io.Serializable;

/**
 * A sticker package of the store or of an organisation: its id, texts, icon and the media id of
 * its zip. Two objects with the same packageId are the same package.
 */
public class EmotionPackageObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long packageId;
    public String name;
    public String description;
    public String iconMediaId;
    public String packageMediaId;
    public long price;
    public int order;
    /** True for a package an organisation gives its members. */
    public boolean isOrgEmotion;

    /** Null for a null model. */
    public static EmotionPackageObject fromIdl(EmotionPackageModel model) {
        if (model == null) {
            return null;
        }
        EmotionPackageObject object = new EmotionPackageObject();
        object.packageId = model.packageId == null ? 0 : model.packageId;
        object.name = model.name;
        object.description = model.description;
        object.iconMediaId = model.iconMediaId;
        object.packageMediaId = model.packageMediaId;
        object.price = model.price == null ? 0 : model.price;
        object.order = model.order == null ? 0 : model.order;
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EmotionPackageObject)) {
            return false;
        }
        return packageId == ((EmotionPackageObject) o).packageId;
    }

    @Override
    public int hashCode() {
        return (int) (packageId ^ (packageId >>> 32));
    }
}
