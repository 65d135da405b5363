package com.alibaba.android.dingtalkim.context.model;

/**
 * A scene's context together with its data parsed into the scene's own type.
 */
public class SceneContextObjectWrapper<T> {

    public SceneContextObject sceneContextObject;
    public T contextData;

    public SceneContextObjectWrapper() {
    }

    public SceneContextObjectWrapper(SceneContextObject sceneContextObject, T contextData) {
        this.sceneContextObject = sceneContextObject;
        this.contextData = contextData;
    }
}
