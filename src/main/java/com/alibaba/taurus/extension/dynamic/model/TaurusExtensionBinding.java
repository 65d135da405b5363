/*
 * Holds one binding between an extension and the slot it fills, with its type, payload,
 * constraints and launch parameters as strings that default to empty. The point id packs a
 * container id and a slot id around a "$", and the last two getters split it there.
 */
package com.alibaba.taurus.extension.dynamic.model;

import java.io.Serializable;

/**
 * 拓展插件，插槽绑定关系
 */
public class TaurusExtensionBinding implements Serializable {
    private String extensionPointId = "";//格式:containerId$slotId

    /**
     * 插件id
     */
    private String extensionId = "";

    /**
     * 插件类型
     */
    private String extensionType = "";

    /**
     * 插件数据
     */
    private String payloads = "";

    /**
     * 约束
     */
    private String constraints = "";

    /**
     * 启动参数
     */
    private String launchParams = "";

    public String getExtensionPointId() {
        return extensionPointId;
    }

    public String getExtensionId() {
        return extensionId;
    }

    public String getExtensionType() {
        return extensionType;
    }

    public String getPayloads() {
        return payloads;
    }

    public String getConstraints() {
        return constraints;
    }

    public String getLaunchParams() {
        return launchParams;
    }

    /**
     * Takes the text before the first "$", so "c1$s2" gives "c1"; with no "$", indexOf returns -1
     * and substring throws.
     */
    public String getContainerId() {
        return extensionPointId.substring(0, extensionPointId.indexOf("$"));
    }

    /**
     * Takes everything after the first "$", so "c1$s2$x" gives "s2$x"; with no "$", index -1 plus
     * 1 is 0 and the whole id is returned.
     */
    public String getSlotId() {
        return extensionPointId.substring(extensionPointId.indexOf("$") + 1);
    }
}
