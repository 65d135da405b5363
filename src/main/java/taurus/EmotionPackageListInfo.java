/*
 * Turns the store's package-list IDL model into a list of EmotionPackageObject plus the version
 * the server sent. Each package model goes through EmotionPackageObject.fromIdl.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's package list and the version the server answered for.
 */
public class EmotionPackageListInfo {

    public List<EmotionPackageObject> packageList;
    public long version;

    /** Null for a null model; the package list is never null. */
    public static EmotionPackageListInfo fromIdl(EmotionPackageList model) {
        if (model == null) {
            return null;
        }
        EmotionPackageListInfo info = new EmotionPackageListInfo();
        // A missing version becomes 0 instead of failing on unboxing a null Long.
        info.version = model.version == null ? 0 : model.version;
        info.packageList = new ArrayList<EmotionPackageObject>();
        if (model.packageList != null) {
            for (EmotionPackageModel packageModel : model.packageList) {
                EmotionPackageObject object = EmotionPackageObject.fromIdl(packageModel);
                // Only non-null results of fromIdl are kept, so packageList holds no nulls even
                // when the model's list does.
                if (object != null) {
                    info.packageList.add(object);
                }
            }
        }
        return info;
    }
}
