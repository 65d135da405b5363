/*
 * An instance wrapper that encrypts with Put and decrypts with Get, each making one SecurityCipher
 * call on the given string. Both return null for null or empty input, or when the cipher throws an
 * Exception. The two methods share no mutable state, so they can be called in any order.
 */
package com.alipay.mobile.common.lbs.encrypt;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import taurus.SecurityCipher;

public class UtilWX {
    public static final String  NEW_DYNAMIC_PREFIX  =       "0000_";
    private static final String TAG                 =       "LBSEncrypt";

    /**
     * 加密组件封装
     */
    private static volatile IStaticDataEncryptComponent staticDataEncryptComponent;
    /**
     * 动态key组件封装
     */
    private static volatile IStaticDataStoreComponent   staticDataStoreComponent;
    private ContextWrapper                              context;

    public UtilWX(ContextWrapper context) {
        this.context = context;
    }

    /**
     * 加密数据
     */
    public String Put(String key, DataContext rpcContext) {
        // Unlike EncryptUtil, an empty string gives null here instead of being returned unchanged.
        if (key != null && key.length() > 0) {
            String strReturnKey = null;
            try {
                strReturnKey = SecurityCipher.encrypt(key);
            } catch (Exception ee) {
                LoggerFactory.getTraceLogger().warn(TAG, ee);
            }
            return strReturnKey;
        } else {
            return null;
        }
    }

    /**
     * 解密数据
     */
    public String Get(String key, DataContext rpcContext) {
        // As in Put, a null or empty key returns null without calling the cipher.
        if (key != null && key.length() > 0) {
            String strReturnKey = null;
            try {
                strReturnKey = SecurityCipher.decrypt(key);
            } catch (Exception ee) {
                LoggerFactory.getTraceLogger().warn(TAG, ee);
            }
            return strReturnKey;
        } else {
            return null;
        }
    }

}
