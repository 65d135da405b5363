/*
 * Three asynchronous calls about organization keys, addressed by a corpId string or a numeric
 * corpFlag.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.EncryptionModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface EncryptionIService extends IdlService {
    void getKeyByCorpId(String corpId, ServiceCallback<EncryptionModel> result);

    void suggestAdminOpenOrgKey(String corpId, ServiceCallback<Void> callback);

    /**
     * Four values go in one call: a primitive corpFlag that cannot be null, plus three strings;
     * the Void callback returns no data.
     */
    void updateOrgKey(long corpFlag, String readKey, String readKeySalt, String orgKey, ServiceCallback<Void> result);
}
