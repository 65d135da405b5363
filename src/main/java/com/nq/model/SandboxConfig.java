package com.nq.model;

/**
 * The sandbox policy of the app: its watermark, its wrapping switches, the clear-data flag (data is
 * wiped when it changes) and whether the app may run (0 disables it).
 */
public class SandboxConfig {
    public WatermarkConfig watermarkConf;
    public WrappingConfig wrapConfig;
    public String clearData;
    public int enableApp;

    @Override
    public String toString() {
        return "SandboxConfig{watermarkConf=" + watermarkConf + ", wrapConfig=" + wrapConfig
                + ", clearData=" + clearData + ", enableApp=" + enableApp + "}";
    }
}
