/*
 * Reads and changes an organisation's encryption key by calling getKeyByCorpId, updateOrgKey and
 * suggestAdminOpenOrgKey on EncryptionIService. The read wraps the caller's callback in a
 * converter to EncryptionKeyInfo, and the two other calls use a plain forwarding wrapper. There is
 * no singleton, so callers create their own instances.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.EncryptionModel;
import com.alibaba.android.dingtalkim.models.idl.service.EncryptionIService;
import com.laiwang.idl.client.ServiceFactory;

/**
 * 企业加密密钥API
 */
public class EncryptionApi {

    public void getOrgKey(String corpId, DataCallback2<EncryptionKeyInfo> callback) {
        final ConvertingCallback<EncryptionModel, EncryptionKeyInfo> creator = new ConvertingCallback<EncryptionModel, EncryptionKeyInfo>(callback) {
            @Override
            public EncryptionKeyInfo convertDo(EncryptionModel encryptionModel) {
                return EncryptionKeyInfo.fromIdl(encryptionModel);
            }
        };
        EncryptionIService service = ServiceFactory.get(EncryptionIService.class);
        // With no service, the method returns and the callback hears nothing; corpId and the
        // callback are not checked before this.
        if (service == null) {
            return;
        }
        service.getKeyByCorpId(corpId, creator);
    }

    public void updateOrgKey(long orgId, String corpId, String encryptionKey, String notifyMsg, DataCallback2<Void> callback) {
        if (callback == null) {
            return;
        }
        // Only orgId 0 is rejected, with code "0" and the localized unknown-error text; negative
        // IDs are sent on.
        if (orgId == 0) {
            callback.onException("0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        final ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {};
        EncryptionIService service = ServiceFactory.get(EncryptionIService.class);
        // As in getOrgKey, a missing service ends the call without notifying the callback.
        if (service == null) {
            return;
        }
        service.updateOrgKey(orgId, corpId, encryptionKey, notifyMsg, forwardingCallback);
    }

    public void suggestAdminOpenOrgKey(String corpId, DataCallback2<Void> callback) {
        if (callback == null) {
            return;
        }
        // A null or empty corpId fails with the same "0"/unknown-error pair.
        if (TextUtils.isEmpty(corpId)) {
            callback.onException("0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        final ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {};
        EncryptionIService service = ServiceFactory.get(EncryptionIService.class);
        if (service == null) {
            return;
        }
        service.suggestAdminOpenOrgKey(corpId, forwardingCallback);
    }
}
