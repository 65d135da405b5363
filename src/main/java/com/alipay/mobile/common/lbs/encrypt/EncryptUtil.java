/*
 * Static helpers that encrypt or decrypt a string through SecurityCipher. Empty input is passed
 * through unchanged, and anything thrown becomes a logged null result.
 */
package com.alipay.mobile.common.lbs.encrypt;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import taurus.SecurityCipher;

public class EncryptUtil {

    private static final String TAG = "AlipaySecurityEncryptor";

    public static String encrypt(String content) {
        try {
            // Null and empty input skip the cipher and are returned as given, so null stays null
            // and an empty string stays empty.
            if (TextUtils.isEmpty(content)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt content is null");
                return content;
            }
            String result = SecurityCipher.encrypt(content);
            // An empty cipher result is only logged and is still returned to the caller.
            if (TextUtils.isEmpty(result)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt result is null");
            }
            return result;
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", throwable);
            return null;
        }
    }

    public static String decrypt(String content) {
        try {
            // The same pass-through rule as encrypt applies: empty input never reaches the cipher.
            if (TextUtils.isEmpty(content)) {
                LoggerFactory.getTraceLogger().info(TAG, "decrypt content is null");
                return content;
            }
            String result = SecurityCipher.decrypt(content);
            if (TextUtils.isEmpty(result)) {
                LoggerFactory.getTraceLogger().info(TAG, "decrypt result is null");
            }
            return result;
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", throwable);
            return null;
        }
    }
}
