package taurus

import android.util.Base64
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap
import com.alibaba.wukong.im.Message

/**
 * Settings of message encryption.
 */
object MessageEncryptUtil {

    /**
     * The size above which a sent file is not encrypted: the "max_unencrypted_file_size" setting,
     * as DiskUtils reads it (at most 200 MiB).
     */
    @JvmStatic
    fun getMaxUnencryptedFileSize(): Long {
        return DiskUtils.getMaxEncryptSize()
    }

    /**
     * The message's cwk: its "open_crypto_cwk" extension, Base64 decoded; null when it has none.
     */
    @JvmStatic
    fun getCwkFromMessage(message: Message): ByteArray? {
        val cwk = message.extension("open_crypto_cwk")
        if (cwk.isNullOrBlank()) {
            return null
        }
        return Base64.decode(cwk, Base64.NO_WRAP)
    }

    /** Stores the cwk on the message as its "open_crypto_cwk" extension, Base64 encoded. */
    @JvmStatic
    fun setCwk(cwk: ByteArray?, message: Message) {
        if (cwk == null) {
            return
        }
        message.extension()["open_crypto_cwk"] = Base64.encodeToString(cwk, Base64.NO_WRAP)
    }

    /**
     * The message's stored encryption meta (its "encryptionMetas" extension, as EncryptUtils
     * reads it); null when it has none or the stored meta says unencrypted.
     */
    @JvmStatic
    fun parseEncryptMeta(message: Message): EncryptMeta? {
        val json = EncryptUtils.getEncryptMetaPath(message)
        if (json.isNullOrEmpty()) {
            return null
        }
        val meta = DiskUtils.parseEncryptMeta(json)
        return if (meta.encrypted) meta else null
    }

    /**
     * The meta of the wrap that a message of the content type uses: pictures (2, 103, 202), voice
     * (3) and video read the multimedia meta, every other type the file meta.
     */
    @JvmStatic
    fun selectEncryptMeta(metaWrap: IMEncryptMetaWrap?, msgContentType: Int): EncryptMeta? {
        if (metaWrap == null) {
            return null
        }
        if (msgContentType == 2 || msgContentType == 103 || msgContentType == 202
                || msgContentType == AIMMsgContentType.CONTENT_TYPE_VIDEO.value || msgContentType == 3) {
            return metaWrap.multimedia
        }
        return metaWrap.file
    }

    /**
     * The version of the crypto that encrypted the message (its "open_crypto_version" extension,
     * as MessageDelegate writes it); 0 when it has none or it is not a number.
     */
    @JvmStatic
    fun getCipherLevel(message: Message): Int {
        return message.extension("open_crypto_version")?.toIntOrNull() ?: 0
    }
}
