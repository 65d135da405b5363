package com.alibaba.android.dingtalkim.plugin.models;

import java.io.Serializable;

/**
 * Base of the data a scene group (a class group, a parents' group, ...) keeps as JSON in its
 * conversation's "sceneGroupData" extension; each scene adds its own fields.
 */
public abstract class AbsSceneGroupData implements Serializable {

    private static final long serialVersionUID = 1L;
}
