/*
 * Holds one organization's key fields: org id, corp id, read key, read-key salt and org key. Only
 * fromIdl assigns them, copying them from an EncryptionModel, and the class offers getters only.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.EncryptionModel;

import java.io.Serializable;

/**
 * An organization's encryption key, as EncryptionApi.getOrgKey hands it to its callback.
 */
public class EncryptionKeyInfo implements Serializable {
    private long mOrgId;
    private String mCorpId;
    private String mReadKey;
    private String mReadKeySalt;
    private String mOrgKey;

    public long getOrgId() {
        return mOrgId;
    }

    public String getCorpId() {
        return mCorpId;
    }

    public String getReadKey() {
        return mReadKey;
    }

    public String getReadKeySalt() {
        return mReadKeySalt;
    }

    public String getOrgKey() {
        return mOrgKey;
    }

    /**
     * Null for a null model; a missing org id reads as 0.
     */
    public static EncryptionKeyInfo fromIdl(EncryptionModel model) {
        if (model == null) {
            return null;
        }
        EncryptionKeyInfo info = new EncryptionKeyInfo();
        // model.orgId is a boxed value, and the null check keeps unboxing from throwing a
        // NullPointerException.
        info.mOrgId = model.orgId != null ? model.orgId : 0L;
        // The string fields are copied as they are, so any of them may be null in the result.
        info.mCorpId = model.corpId;
        info.mReadKey = model.readKey;
        info.mReadKeySalt = model.readKeySalt;
        info.mOrgKey = model.orgKey;
        return info;
    }
}
