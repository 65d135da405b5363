package com.alibaba.android.dingtalkim.plugin.impl.classmate.models;

import java.io.Serializable;

/**
 * The class a classmate group is bound to, as its "sceneGroupData" extension (JSON) gives it: the
 * school's corp id and the class id.
 */
public class ClassmateSceneGroupData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String corpId;
    public String classId;
}
