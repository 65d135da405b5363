/*
 * Describes how a payload is encrypted with a provider block, a method name, an encrypted flag and
 * method-specific params, all Serializable and written out by fastjson. Static factories build the
 * supported shapes, each starting from the default provider SDT, version 1, type 1. Binary keys
 * are held as Base64 strings and decoded back on demand by the Params helpers, which return null
 * when the string is empty. Query and decode helpers are marked so fastjson does not serialize
 * them.
 */
package com.alibaba.taurus.dingsecret.api.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.Base64Utils;
import taurus.SecretLog;

public class EncryptMeta implements Serializable{
    public static final String KEY_IM_EXTENSION = "encryptionMetas";
    private static final String TAG = "EncryptMeta";

    /**
     * 加密协议元信息provider描述
     */
    public Provider provider = new Provider();

    /**
     * 加密方法
     */
    public String method;

    public boolean encrypted;

    /**
     * 加密协议相关参数
     */
    public Params params = new Params();

    /**
     * method stays null, so isGKMethod and isH5KMethod both return false for this meta.
     */
    public static EncryptMeta buildNoEncryptMeta() {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = false;
        return meta;
    };

    /**
     * Params stays empty here, so the old method carries no cid or keys.
     */
    public static EncryptMeta buildOldMethod() {
        EncryptMeta meta = new EncryptMeta();
        meta.method = Method.IM_FILE_OLD_ENCRYPTION;
        meta.encrypted = true;
        return meta;
    }

    /**
     * GK fills cid and cwk and leaves acl and appid null; headerOffset stays 0 in every factory.
     */
    public static EncryptMeta buildGKMethod(String cid, byte[] cwkByte) {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = true;
        meta.method = Method.ENCRYPT_METHOD_GK;
        meta.params.cid = cid;
        meta.params.cwk = Base64Utils.encodeToBase64(cwkByte);
        return meta;
    }

    public static EncryptMeta buildH5KMethod(byte[] cwkByte, byte[] aclByte) {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = true;
        meta.method = Method.ENCRYPT_METHOD_H5K;
        // H5K uses a fixed appid and sets no cid.
        meta.params.appid = "dingdisk";
        meta.params.cwk = Base64Utils.encodeToBase64(cwkByte);
        meta.params.acl = Base64Utils.encodeToBase64(aclByte);
        return meta;
    }

    /**
     * Excluded from serialization so fastjson does not emit these derived flags as properties.
     */
    @JSONField(serialize = false)
    public boolean isGKMethod() {
        return Method.ENCRYPT_METHOD_GK.equals(method);
    }

    @JSONField(serialize = false)
    public boolean isH5KMethod() {
        return Method.ENCRYPT_METHOD_H5K.equals(method);
    }

    public static class Provider implements Serializable {
        /**
         * provider名:
         * 1.SDT
         */
        public String name = "SDT";
        public String version = "1";
        public int type = 1;

    }

    public static class Params implements Serializable {
        /**
         * {@link Method#ENCRYPT_METHOD_GK}必须
         */
        public String cid;
        /**
         * 文件头的偏移大小
         */
        public int headerOffset;

        /**
         *  {@link Method#ENCRYPT_METHOD_GK}、{@link Method#ENCRYPT_METHOD_H5K} 必须
         */
        public String cwk;
        /**
         *  {@link Method#ENCRYPT_METHOD_H5K} 必须
         */
        public String acl;
        /**
         * {@link Method#ENCRYPT_METHOD_H5K} 必须
         */
        public String appid;

        @JSONField(serialize = false)
        public String getCwk() {
            return cwk;
        }

        @JSONField(serialize = false)
        public String getAcl() {
            return acl;
        }

        @JSONField(serialize = false)
        public byte[] getCwkBase64Decode() {
            // An empty or null cwk is logged and returns null, so callers must check the result
            // before use.
            if (TextUtils.isEmpty(cwk)) {
                SecretLog.error(TAG, "cwk is null");
                return null;
            }
            return Base64Utils.decodeFromBase64(cwk);
        }

        @JSONField(serialize = false)
        public byte[] getAclBase64Decode() {
            if (TextUtils.isEmpty(acl)) {
                SecretLog.error(TAG, "acl is null");
                return null;
            }
            return Base64Utils.decodeFromBase64(acl);
        }
    }

    /**
     * Source-retained string constants for method; OrgKey and AES have no factory in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        String IM_FILE_OLD_ENCRYPTION = "IM_FILE_V1";

        String ENCRYPT_METHOD_GK = "GK";

        String ENCRYPT_METHOD_ORGKEY = "OrgKey";

        String ENCRYPT_METHOD_H5K = "H5K";

        String ENCRYPT_METHOD_AES = "AES";
    }
}
