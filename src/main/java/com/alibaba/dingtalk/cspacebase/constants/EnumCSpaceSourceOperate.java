package com.alibaba.dingtalk.cspacebase.constants;

/**
 * The operation a drive (cspace) request is made for; its value goes into the request's source
 * parameter ("operate").
 */
public enum EnumCSpaceSourceOperate {
    PREVIEW("preview"),
    ONLINE_EDIT("online_edit"),
    UPLOAD("upload");

    private final String value;

    EnumCSpaceSourceOperate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
