package com.alibaba.lightapp.runtime.module.manager;

/**
 * Where the light app runtime takes its JS API modules from: the host's own JS bridge
 * (HOST_MODULE, the start) or the plugins registered on the runtime's extension point
 * (DEFAULT_MODULE).
 */
public class ModuleConfig {

    public enum Mode {
        HOST_MODULE,
        DEFAULT_MODULE
    }

    private static volatile Mode sMode = Mode.HOST_MODULE;

    public static void setMode(Mode mode) {
        if (mode != null) {
            sMode = mode;
        }
    }

    public static Mode getMode() {
        return sMode;
    }
}
