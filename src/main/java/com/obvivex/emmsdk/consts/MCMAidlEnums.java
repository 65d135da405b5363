package com.obvivex.emmsdk.consts;

/**
 * The control types sent to the MCM (mobile content) service through IAidlServer.controlMcmData
 * and kept as the stored disable-MCM type.
 */
public enum MCMAidlEnums {
    ENABLE(0),
    DISABLE(1),
    WIPE(2);

    private final int code;

    MCMAidlEnums(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
