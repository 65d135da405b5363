/*
 * Provides stateless helpers for file names, encryption metadata, random strings and size limits.
 * parseEncryptMeta and toMetaJson convert between EncryptMeta and a JSON form in which toMetaJson
 * places acl and cwk at the top level, where parseEncryptMeta looks for them. The four size
 * getters share one pattern: a local SettingUtil value is clamped, then used as the default for
 * the tenant_config value from ConfigService, and that result is clamped again. The two disk
 * variants first call their general counterpart and use its result as their upper bound.
 */
package taurus

import android.util.Base64
import android.webkit.MimeTypeMap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import java.util.Random

object DiskUtils {

    /**
     * The extension is passed as found, without lowercasing, so "A.PNG" looks up "PNG"; an unknown
     * extension gives null.
     */
    fun getMimeType(path: String): String? {
        val ext: String = getFileExtension(path)
        val mime = MimeTypeMap.getSingleton()
        return mime.getMimeTypeFromExtension(ext)
    }

    /**
     * 获取文件扩展名（不含点），通常用于查询 mimeType
     * 例如123.png 返回png
     * 没有点或点在末尾时返回""
     */
    fun getFileExtension(filename: String): String {
        // This splits at the last dot, so "a.tar.gz" gives "gz", and ".png" gives "png".
        val dot_index: Int = filename.lastIndexOf('.')
        // The second test rejects a trailing dot: for "a." the dot is at 1 and length - 1 is 1, so
        // the result is empty; "abc" gives -1 and is also empty.
        return if (dot_index > -1 && dot_index < filename.length - 1) {
            filename.substring(dot_index + 1)
        } else ""
    }

    /**
     * Returns the no-encryption meta when the string is empty, is NOT_ENCRYPT, or lacks a
     * non-empty acl or cwk; malformed JSON or invalid Base64 throws from the parser instead.
     */
    fun parseEncryptMeta(jsonString: String): EncryptMeta {
        return if (jsonString.isNotEmpty() && jsonString != "NOT_ENCRYPT") {
            val jsonObject = JSON.parseObject(jsonString)
            val acl: String = jsonObject.getString("acl") ?: ""
            val cwk: String = jsonObject.getString("cwk") ?: ""
            if (acl.isNotEmpty() && cwk.isNotEmpty()) {
                // In this case both keys are read as Base64 text decoded with NO_WRAP, and cwk is
                // passed before acl.
                if (jsonObject.getBoolean("encrypted") == null) {
                    // 没有 encrypted 字段时按 h5 K 方式构建
                    EncryptMeta.buildH5KMethod(
                        Base64.decode(cwk, Base64.NO_WRAP),
                        Base64.decode(acl, Base64.NO_WRAP)
                    )
                } else {
                    // Whenever the flag is present, true or false, the whole string is
                    // deserialized as EncryptMeta rather than rebuilt from acl and cwk.
                    JSON.parseObject(jsonString, EncryptMeta::class.java)
                }
            } else {
                EncryptMeta.buildNoEncryptMeta()
            }
        } else {
            EncryptMeta.buildNoEncryptMeta()
        }
    }


    fun toMetaJson(encryptMeta: EncryptMeta): String {
        // Serializing and reparsing yields a mutable JSONObject, so top-level acl and cwk keys can
        // be added before it is written out again.
        val jsonObject = JSON.parseObject(JSON.toJSONString(encryptMeta))
        return if (jsonObject.getBoolean("encrypted")) {
            // For encrypted meta, the values are copied up from the nested params object.
            val params: JSONObject = jsonObject.getJSONObject("params")
            val acl = params.getString("acl")
            val cwk = params.getString("cwk")
            jsonObject["acl"] = acl
            jsonObject["cwk"] = cwk
            jsonObject.toJSONString()
        } else {
            // Empty acl and cwk make parseEncryptMeta map this string back to the no-encryption
            // meta.
            jsonObject["acl"] = ""
            jsonObject["cwk"] = ""
            jsonObject.toJSONString()
        }
    }

    /**
     * Each of the length characters is drawn independently from the 62 letters and digits; a
     * length of 0 or below gives an empty string because the loop range is empty.
     */
    fun randomString(length: Int): String {
        val random = Random()
        val alphabet: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val stringBuffer = StringBuffer()
        for (i in 0 until length) {
            stringBuffer.append(alphabet[random.nextInt(alphabet.length)])
        }
        return stringBuffer.toString()
    }

    /**
     * 获取文件上传最大大小，限制在 (0, 2G] 之内，默认 1G
     */
    fun getMaxUploadSize(): Long {
        // The local setting, 1 GiB when absent, is clamped first: 3 GiB becomes 2 GiB, and 0 or a
        // negative value becomes 1 GiB.
        val local =
            SettingUtil.getLong(DiskLimitConfig.Keys.max_send_file_size, 1024L * 1024L * 1024L)
                .let {
                    when {
                        it > 2048L * 1024L * 1024L -> {
                            2048L * 1024L * 1024L
                        }
                        it <= 0 -> {
                            1024L * 1024L * 1024L
                        }
                        else -> it
                    }
                }

        // The tenant value is used when ConfigService exists; otherwise, or when the call throws
        // (including toLong failing on text such as "abc"), the clamped local value is used, after
        // the failure is logged.
        return (TaurusSdk.getService(ConfigService::class.java)?.let { config ->
            try {
                config.getConfig(
                    "tenant_config",
                    "max_send_file_size",
                    local.toString()
                ).toLong()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TaurusDisk", "Utils", "getMaxUploadSize:", e)
                local
            }
        } ?: local)
            .let {
                // A tenant value gets the same clamp as the local one; for example, "-1" yields 1
                // GiB.
                when {
                    it > 2048L * 1024L * 1024L -> {
                        2048L * 1024L * 1024L
                    }
                    it <= 0 -> {
                        1024L * 1024L * 1024L
                    }
                    else -> it
                }
            }

    }

    /**
     * 获取网盘空间上传文件最大大小，不超过 getMaxUploadSize()
     */
    fun getDiskMaxUploadSize(): Long {
        //拿到通用的上传最大大小作为上限
        val maxSize = getMaxUploadSize()
        //网盘上传配置默认最大为1G
        val local =
            SettingUtil.getLong(DiskLimitConfig.Keys.max_send_file_size_cloudspace, 1024L * 1024L * 1024L).let {
                // The local value is capped by the general limit, but a non-positive setting
                // becomes 1 GiB even when that exceeds maxSize; the final clamp below brings it
                // back under.
                when {
                    it > maxSize -> maxSize
                    it <= 0 -> 1024L * 1024L * 1024L
                    else -> it
                }
            }

        // The tenant lookup and error handling match getMaxUploadSize, only with the
        // max_send_file_size_cloudspace key.
        return (TaurusSdk.getService(ConfigService::class.java)?.let { config ->
            try {
                config.getConfig(
                    "tenant_config",
                    "max_send_file_size_cloudspace",
                    local.toString()
                ).toLong()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TaurusDisk", "Utils", "getDiskMaxUploadSize:", e)
                local
            }
        } ?: local).let {
            when {
                it > maxSize -> {
                    maxSize
                }
                it <= 0 -> {
                    // With maxSize at 512 MiB, a tenant value of "0" yields 512 MiB rather than 1
                    // GiB.
                    minOf(maxSize, 1024L * 1024L * 1024L)
                }
                else -> it
            }
        }
    }

    /**
     * 获取待加密文件的最大值，限制在 (0, 200M] 之内
     */
    fun getMaxEncryptSize(): Long {
        // Unlike the upload limit, both an oversized and a non-positive setting resolve to 200
        // MiB, which is also the default.
        val local =
            SettingUtil.getLong(DiskLimitConfig.Keys.max_unencrypted_file_size, 200L * 1024L * 1024L)
                .let {
                    when {
                        it > 200L * 1024L * 1024L -> {
                            200L * 1024L * 1024L
                        }
                        it <= 0 -> {
                            200L * 1024L * 1024L
                        }
                        else -> it
                    }
                }

        // The lookup, logging and fallback are the same as in getMaxUploadSize, with
        // max_unencrypted_file_size as the key.
        return (TaurusSdk.getService(ConfigService::class.java)?.let { config ->
            try {
                config.getConfig(
                    "tenant_config",
                    "max_unencrypted_file_size",
                    local.toString()
                ).toLong()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TaurusDisk", "Utils", "getMaxEncryptSize:", e)
                local
            }
        } ?: local)
            .let {
                when {
                    it > 200L * 1024L * 1024L -> {
                        200L * 1024L * 1024L
                    }
                    it <= 0 -> {
                        200L * 1024L * 1024L
                    }
                    else -> it
                }
            }
    }

    /**
     * 获取上传到网盘空间时待加密文件的最大值，不超过 getMaxEncryptSize()
     */
    fun getDiskMaxEncryptSize(): Long {
        //拿到通用的待加密文件最大大小作为上限
        val maxSize = getMaxEncryptSize()
        val local =
            SettingUtil.getLong(DiskLimitConfig.Keys.max_unencrypted_file_size_cloudspace, 200L * 1024L * 1024L).let {
                when {
                    it > maxSize -> maxSize
                    // A non-positive setting becomes 200 MiB, which can exceed maxSize when the
                    // general limit is lower; the final clamp corrects that.
                    it <= 0 -> 200L * 1024L * 1024L
                    else -> it
                }
            }

        return (TaurusSdk.getService(ConfigService::class.java)?.let { config ->
            try {
                config.getConfig(
                    "tenant_config",
                    "max_unencrypted_file_size_cloudspace",
                    local.toString()
                ).toLong()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TaurusDisk", "Utils", "getDiskMaxEncryptSize:", e)
                local
            }
        } ?: local).let {
            when {
                it > maxSize -> {
                    maxSize
                }
                it <= 0 -> {
                    // With maxSize at 100 MiB, a tenant value of "0" yields 100 MiB.
                    minOf(maxSize, 200L * 1024L * 1024L)
                }
                else -> it
            }
        }
    }
}
