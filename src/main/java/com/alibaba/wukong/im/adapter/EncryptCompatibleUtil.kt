/*
 * Reads encryption metadata attached to an IM message. parseEncryptMeta only handles
 * MessageDelegate. It first checks the message's memory cache under "encryptionMetas", then reads
 * the same key from the underlying AIM message's extension map. From that JSON it takes the "file"
 * entry for custom content, or the "multimedia" entry for video, image and audio content, parses
 * the entry into EncryptMeta and caches it. EncryptMeta holds the method name, a provider, an
 * encrypted flag and Params, whose acl and cwk Base64 strings are decoded on demand.
 */
package com.alibaba.wukong.im.adapter

import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import java.io.Serializable

object EncryptCompatibleUtil {

    @JvmStatic
    fun parseEncryptMeta(message: Message?): EncryptMeta? {
        // Any other Message, or null, yields null.
        if (message is MessageDelegate) {
            val memoryCacheEncryptMeta: EncryptMeta? = message.getMemoryCache(EncryptMeta.KEY_IM_EXTENSION)
            if (memoryCacheEncryptMeta != null) {
                return memoryCacheEncryptMeta
            }
            val extensions = message
                    .mAIMMessage.extension
            val encryptStr = extensions[EncryptMeta.KEY_IM_EXTENSION]
            // A missing extension returns null without caching anything, so the lookup is repeated
            // on each call.
            if (TextUtils.isEmpty(encryptStr)) {
                return null
            }
            var encryptionMeta = ""
            try {
                val content = message.messageContent()

                // Any other content type leaves encryptionMeta empty and ends in the null return
                // just below.
                if (content is MessageContent.CustomMessageContent) {
                    // Malformed extension JSON throws here and is turned into a null result by the
                    // outer catch.
                    encryptionMeta = JSON.parseObject(encryptStr).getString("file")
                } else if (content is MessageContent.VideoContent
                        || content is MessageContent.CommonVideoContent
                        || content is MessageContent.ImageContent
                        || content is MessageContent.AudioContent) {
                    encryptionMeta = JSON.parseObject(encryptStr).getString("multimedia")
                }
                if (TextUtils.isEmpty(encryptionMeta)) {
                    return null
                }

                val meta: EncryptMeta?
                try {
                    // Only a non-null result is cached, so later calls for this message skip both
                    // JSON parses.
                    meta = JSON.parseObject(encryptionMeta, EncryptMeta::class.java)
                    if (meta != null) {
                        message.putMemoryCache(EncryptMeta.KEY_IM_EXTENSION, meta)
                    }
                    return meta
                } catch (e: Exception) {
                    return null
                }

            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    class EncryptMeta : Serializable {

        var method: String? = null
        var provider: Provider
        var encrypted: Boolean = false
        var params: Params

        /**
         * Provider and Params are built here, so parsed JSON that omits them still leaves objects
         * holding their default values.
         */
        init {
            provider = Provider()
            params = Params()
        }

        /**
         * serialize = false keeps these helper getters out of JSON produced from this object.
         */
        @JSONField(serialize = false)
        fun isGKMethod(): Boolean {
            return Method.gkMethod == method
        }

        @JSONField(serialize = false)
        fun isH5KMethod(): Boolean {
            return Method.h5kMethod == method
        }

        /**
         * Holds method-name constants as companion values; only gkMethod and h5kMethod are visible
         * outside and used by the checks above.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Method {
            companion object {
                val gkMethod = "GK"
                val h5kMethod = "H5K"
                private val orgKeyMethod = "OrgKey"
                private val aesMethod = "AES"
                private val imFileV1Method = "IM_FILE_V1"
            }
        }

        class Params : Serializable {
            var appid: String? = null
            var cid: String? = null

            /**
             * The annotation on the getter turns off only serialization, so acl and cwk are left
             * out when this object is written as JSON.
             */
            @get:JSONField(serialize = false)
            var acl: String? = null
            @get:JSONField(serialize = false)
            var cwk: String? = null
            var headerOffset: Int = 0

            @JSONField(serialize = false)
            fun getAclBase64Decode(): ByteArray? {
                return if (TextUtils.isEmpty(acl)) {
                    null
                } else safeDecode(acl)
            }

            @JSONField(serialize = false)
            fun getCwkBase64Decode(): ByteArray? {
                return if (TextUtils.isEmpty(cwk)) {
                    null
                } else safeDecode(cwk)
            }

            /**
             * Base64.decode throws IllegalArgumentException on bad input; that is swallowed and
             * null is returned.
             */
            private fun safeDecode(data: String?): ByteArray? {
                var result: ByteArray? = null
                try {
                    result = Base64.decode(data, Base64.NO_WRAP)
                } catch (e: Exception) {
                }

                return result
            }
        }

        class Provider : Serializable {
            var name: String = "SDT"
            var type = 1
            var version = "1"
        }

        companion object {
            /**
             * The same key names both the AIM extension entry and the message's memory-cache slot.
             */
            const val KEY_IM_EXTENSION = "encryptionMetas"
            const val KEY_OPEN_CRYPTO = "open_crypto"
            const val KEY_OPEN_CRYPTO_VERSION = "open_crypto_version"
            const val KEY_OPEN_CRYPTO_TRUE = "1"
        }
    }
}
