package com.alibaba.android.dingtalkim.models.idl;

/**
 * IDL request of SceneGroupIService.createOpenSceneGroup (the wire form of
 * SceneGroupOpenCreateObject). The app sets none of its fields yet, so it declares none.
 */
public class SceneGroupOpenCreateModel {
}
