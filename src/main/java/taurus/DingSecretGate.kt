/*
 * Answers whether DingSecret encryption is on and whether an EncryptMeta is marked encrypted.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 *钉钉加密开关判断
 */
internal object DingSecretGate {
    /**
     * 钉钉加密开关
     */
    val dingSecretEnable: Boolean by lazy {
        // Computed once on first read; later changes are not seen.
        DingSecretManager.getInstance().isEnabled && TaurusSdk.getService(SecretCryptoApi::class.java) != null
    }


    fun isEncrypted(encryptExt: EncryptMeta): Boolean {
        return encryptExt.encrypted
    }
}
