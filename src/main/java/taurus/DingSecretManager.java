/*
 * Singleton that caches the SecretService found through TaurusSdk. It uses that service, together
 * with SecretCryptoApi and TaurusSecretService, to decrypt by metadata or to pass encrypt and
 * decrypt calls through. init must run first. Until init finds the plugin, isEnabled and
 * isServiceActive return false.
 */
package taurus;

import com.alibaba.taurus.dingsecret.api.TaurusSecretService;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

public class DingSecretManager {


    SecretService service = null;


    static class InstanceHolder {
        static final DingSecretManager instance = new DingSecretManager();

        private InstanceHolder() {
        }
    }

    public static DingSecretManager getInstance() {
        return InstanceHolder.instance;
    }

    private DingSecretManager() {
    }

    /**
     * The service is fetched only when the plugin lookup returns non-null. Otherwise the field
     * keeps its previous value, which starts as null.
     */
    public void init() {
        DingSecretPlugin plugin = DingSecretPlugin.getInstance();
        if (plugin != null) {
            service = TaurusSdk.getService(SecretService.class);
        }
    }

    /**
     * Both conditions must hold: the ding_secret_enable setting, read with true as the fallback
     * argument, and a service obtained by init.
     */
    public boolean isEnabled() {
        return SettingUtil.getBoolean(AppResources8.StringIds.ding_secret_enable, true) && service != null;
    }

    public boolean isServiceActive() {
        return service != null ? service.isReady() : false;
    }

    /**
     * These two methods ignore the cached field and look up TaurusSecretService on every call.
     */
    public EncryptOutput encrypt3(ApiRequest2 request2) {
        return TaurusSdk.getService(TaurusSecretService.class).encrypt(request2);
    }

    public SecretOutcome decrypt2(EncryptParams2 request2) {
        return TaurusSdk.getService(TaurusSecretService.class).decrypt(request2);
    }

    public SecretOutcome decryptWithMeta(String cid, String bizType, EncryptMeta meta) {
        // Metadata that is not encrypted short-circuits with code -3 and a payload whose key is
        // null.
        if (!meta.encrypted) {
            return new SecretOutcome(new SecretOutcome.Payload2(null), -3);
        }
        SecretCryptoApi cryptoApi = TaurusSdk.getService(SecretCryptoApi.class);

        // GK passes the key id and key bytes from meta.params and returns the result's key, data
        // and code. H5K goes through SecretCryptoApi and puts its data in the key slot, because
        // the one-argument Payload2 constructor stores into key. Any other method yields code -1
        // with the not-supported message bytes in that same slot.
        if ("GK".equals(meta.method)) {
            CryptoResult result = service.encryptWithGk(0, meta.params.cid, meta.params.getCwkBase64Decode(), cid, bizType);
            return new SecretOutcome(new SecretOutcome.Payload2(result.key, result.data), result.code);
        } else if ("H5K".equals(meta.method) && "H5K".equals(meta.method)) {
            AclSecretResult aclResult = cryptoApi.encryptWithMetaAndKey(meta.params.getAclBase64Decode(), cid, bizType, meta.params.headerOffset, meta.params.getCwkBase64Decode());
            return new SecretOutcome(new SecretOutcome.Payload2(aclResult.getData()), aclResult.getCode());
        } else {
            return new SecretOutcome(new SecretOutcome.Payload2(TaurusManager.getApplication().getString(AppResources8.StringIds.dingsecret_not_support_data).getBytes()), -1);
        }
    }

}
