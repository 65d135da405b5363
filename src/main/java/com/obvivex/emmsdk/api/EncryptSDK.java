/*
 * Static entry point that passes initialization to the EncryptCore instance fetched once when the
 * class loads.
 */
package com.obvivex.emmsdk.api;

import android.content.Context;

import com.obvivex.emmsdk.core.EncryptCore;

public class EncryptSDK {
    private static EncryptCore encryptSDK = EncryptCore.getInstance();

    /**
     * 加密SDK初始化
     *
     * @param context 上下文context
     */
    public static boolean init(Context context) {
        return encryptSDK.init(context);
    }

}
