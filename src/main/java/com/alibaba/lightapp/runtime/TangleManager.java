package com.alibaba.lightapp.runtime;

import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

/**
 * Switches of the tangle (hidden image mark) feature: whether marking is released to this user,
 * and whether marks are encrypted. Both stay closed until the config releases them.
 */
public class TangleManager {
    private static final String KEY_GRAY = "ga_tangle_mark_android";
    private static final String KEY_ENCRYPT = "ga_tangle_mark_encrypt_android";

    public static boolean isGrayOpen() {
        return RuntimeGrayReleaseManager.getInstance().isGrayOpen(KEY_GRAY);
    }

    public static boolean isEncryptOpen() {
        return isGrayOpen() && RuntimeGrayReleaseManager.getInstance().isGrayOpen(KEY_ENCRYPT);
    }
}
