package com.obvivex.emmsdk.component.knox.model;

/**
 * The per-vendor configuration sections (Huawei, Samsung, Xiaomi), each as its JSON text.
 */
public class ManufacturerConfig {
    private String huawei;
    private String samsung;
    private String xiaomi;

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public void setSamsung(String samsung) {
        this.samsung = samsung;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }

    public String getSamsungPolicy() {
        return samsung;
    }
}
