package com.alibaba.android.dingtalkim.models.idl;

/**
 * IDL answer of SceneGroupIService.getGroupTypesAndOrgsFromUids. The app reads none of its fields
 * yet, so it declares none.
 */
public class GroupTypesAndOrgsModel {
}
