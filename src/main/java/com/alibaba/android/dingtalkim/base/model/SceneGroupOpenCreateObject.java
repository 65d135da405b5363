package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkim.models.idl.SceneGroupOpenCreateModel;

import java.io.Serializable;

/**
 * Request to create an open scene group. The app sets none of its fields yet, so it declares none.
 */
public class SceneGroupOpenCreateObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null for a null object. */
    public static SceneGroupOpenCreateModel toIdl(SceneGroupOpenCreateObject object) {
        if (object == null) {
            return null;
        }
        return new SceneGroupOpenCreateModel();
    }
}
