package com.obvivex.emmsdk.component.mam.util;

/**
 * MAM (app management) defaults.
 */
public final class MamConfig {
    public static final String mamValue = "";

    private MamConfig() {
    }
}
