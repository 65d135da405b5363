package com.obvivex.emmsdk.core;

/**
 * The SDK's run state. Classes that must come after it read state only so that this class is
 * loaded first; it stays 0 until something sets it.
 */
public final class SdkState {
    public static int state;

    private SdkState() {
    }
}
