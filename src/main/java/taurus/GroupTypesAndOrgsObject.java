package taurus;

import com.alibaba.android.dingtalkim.models.idl.GroupTypesAndOrgsModel;

import java.io.Serializable;

/**
 * The group types and organisations the given users can form a scene group with, as the app hands
 * it on. The app reads none of its fields yet, so it declares none.
 */
public class GroupTypesAndOrgsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null for a null model. */
    public static GroupTypesAndOrgsObject fromModel(GroupTypesAndOrgsModel model) {
        if (model == null) {
            return null;
        }
        return new GroupTypesAndOrgsObject();
    }
}
