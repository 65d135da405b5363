/*
 * Moves encryption details of IM messages between the message and URLs. The meta is kept as JSON
 * in the message extension under "encryptionMetas": saveEncryptMetaToMessage writes it as the
 * "file" entry, and getEncryptMetaPath reads the entry that matches the content type.
 * buildEncryptedUrl gathers the conversation id, the message id, the open_crypto_cwk extension and
 * that meta, then passes them to buildUrlWithEncryptParams, which writes them as query parameters.
 * parseEncryptParams reads the same parameter names back into EncryptParams2.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate

object EncryptUtils {

    /**
     * Reads the encryption meta stored in the message extension: the "file" entry for custom
     * content, the "multimedia" entry for video, image and audio content.
     */
    @JvmStatic
    fun getEncryptMetaPath(message: Message?): String? {
        if (message == null) return null
        // Only MessageDelegate instances are read; any other Message gives null.
        if (message is MessageDelegate) {
            val extension = message.extension()
            val metaJson = extension["encryptionMetas"]
            if (TextUtils.isEmpty(metaJson)) {
                ImLog.logError("EncryptUtils", "message extension encryptionMetas is empty!")
                return null
            }
            try {
                val messageContent = message.messageContent()
                if (messageContent is MessageContent.CustomMessageContent) {
                    // Malformed JSON lands in the catch below and gives null, and content of any
                    // other type also ends in null.
                    return JSON.parseObject(metaJson).getString("file")
                } else if (messageContent is MessageContent.VideoContent || messageContent is MessageContent.CommonVideoContent
                    || messageContent is MessageContent.ImageContent || messageContent is MessageContent.AudioContent) {
                    return JSON.parseObject(metaJson).getString("multimedia")
                }
            } catch (e: Exception) {
                ImLog.logInfo("EncryptUtils", "parse meta exception", e)
            }
        }
        return null
    }

    /**
     * Stores the meta as the "file" entry of the message's encryptionMetas extension.
     */
    @JvmStatic
    fun saveEncryptMetaToMessage(meta: EncryptMeta?, message: Message?) {
        try {
            meta ?: return
            val jsonObject = JSONObject()
            // The meta object itself is stored and nested by toJSONString; the put below replaces
            // the whole encryptionMetas value, so a previous "multimedia" entry is not kept.
            jsonObject["file"] = meta
            // A null message or a null extension map makes this call do nothing.
            message?.extension()?.put("encryptionMetas", JSON.toJSONString(jsonObject))
        } catch (e: Exception) {
            ImLog.logInfo("EncryptUtils", "saveFileEncryptMetaToMessage exception", e)
        }
    }

    @JvmStatic
    fun buildEncryptedUrl(url: String, message: Message) = buildUrlWithEncryptParams(
        url,
        message.conversation()?.conversationId(),
        message.messageId().toString(),
        message.extension("open_crypto_cwk"),
        getEncryptMetaPath(message)
    )

    /**
     * Rebuilds the url with its query parameters, replacing auth_bizEntity and appending
     * the crypto key and encryption meta when given.
     */
    @JvmStatic
    fun buildUrlWithEncryptParams(
        url: String,
        conversationId: String?,
        messageId: String?,
        cwk: String?,
        encryptMeta: String?
    ): String {
        // With both ids null this stays {} and is still written as auth_bizEntity.
        val authBizEntity = com.alibaba.fastjson.JSONObject()
        if (conversationId != null) {
            authBizEntity["cid"] = conversationId
        }
        if (messageId != null) {
            authBizEntity["mid"] = messageId
        }
        val urlBuilder = StringBuilder()
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            ImLog.logInfo("EncryptUtils", "getEncryptExtrasFromUrl:", e)
            return url
        }
        if (uri == null || !uri.isHierarchical) {
            ImLog.logError("EncryptUtils", "uri is not hierarchical")
            return url
        }
        // The base is rebuilt from the scheme, the encoded authority and the path, leaving out the
        // query and the fragment. The fragment is restored next, and the query parameters are
        // copied one by one.
        urlBuilder.append(uri.scheme).append("://").append(uri.encodedAuthority).append(uri.path)
        val newUrl = Uri.parse(urlBuilder.toString())
        val newUrlBuilder = newUrl.buildUpon()
        newUrlBuilder.encodedFragment(uri.encodedFragment)
        val urlParamNames = uri.queryParameterNames
        // The HashSet does not keep the original parameter order, and getQueryParameter returns
        // only the first value of a repeated name, so a=1&a=2 becomes a=1.
        val keySet = HashSet(urlParamNames)
        // Any incoming auth_bizEntity is dropped so the one built here is the only copy.
        keySet.remove("auth_bizEntity")
        keySet.forEach {
            newUrlBuilder.appendQueryParameter(it, uri.getQueryParameter(it))
        }
        // Example: conversationId "c1" and messageId "42" add
        // auth_bizEntity={"cid":"c1","mid":"42"}, which appendQueryParameter encodes.
        newUrlBuilder.appendQueryParameter("auth_bizEntity", authBizEntity.toJSONString())
        if (cwk != null) {
            newUrlBuilder.appendQueryParameter("open_crypto_cwk", cwk)
        }
        if (encryptMeta != null) {
            newUrlBuilder.appendQueryParameter("encryptionMetas", encryptMeta)
        }
        return newUrlBuilder.toString()
    }

    /**
     * Reads the parameters written by buildUrlWithEncryptParams back from the url.
     */
    @JvmStatic
    fun parseEncryptParams(url: String?): EncryptParams2? {
        if (url == null) return null
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            ImLog.logInfo("EncryptUtils", "getEncryptExtrasFromUrl:", e)
            return null
        }
        if (uri == null || !uri.isHierarchical) {
            ImLog.logError("EncryptUtils", "uri is not hierarchical")
            return null
        }

        val bizEntity = try {
            // A missing or unparsable parameter ends as an empty object, so cid becomes "".
            JSON.parseObject(uri.getQueryParameter("auth_bizEntity")) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
        val cId: String = bizEntity.getString("cid") ?: ""
        val mId: String = bizEntity.getString("mid") ?: ""
        // mid falls back to a "msgId" key when "mid" is missing or empty, so it can still be null;
        // the missing query values become "".
        return EncryptParams2(
            cId,
            if (mId.isNotEmpty()) mId else bizEntity.getString("msgId"),
            uri.getQueryParameter("open_crypto_cwk") ?: "",
            uri.getQueryParameter("encryptionMetas") ?: ""
        )
    }

    /**
     * Result of parseEncryptParams: cid, cwk and encryptMeta are "" when the url lacks them, while
     * mid may be null.
     */
    class EncryptParams2(
        /**
         * 会话id
         */
        val cid: String,
        /**
         * 消息id
         */
        val mid: String?,
        val cwk: String,
        val encryptMeta: String
    )
}
