/*
 * Prepares link messages before they are sent. preSendLinkMessage returns false for any other
 * content, so the caller can handle it. For link content it either notifies the listener's
 * onXpnReceived with XPN info built from the message, or hands the url to the message service's
 * parser. When the url is non-empty and the "needParseUrl" extension doesn't turn parsing off,
 * LinkParseListener writes the parsed text, title, url and picture media id into the content
 * extension. It then builds the XPN info and notifies the listener, so the notice comes later,
 * from the parse result.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgParseUrlListener
import com.alibaba.android.ark.AIMShareLink
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * @hide
 */
internal class LinkMessagePreSendPlugin {

    fun preSendLinkMessage(
        message: Message,
        listener: XpnCallback
    ): Boolean {
        if (message.messageContent() is MessageContent.LinkedContent) {
            try {
                val linkContent = message.messageContent() as MessageContent.LinkedContent
                val extension = linkContent.extension()
                var needParseUrl = true
                // Only an explicit entry turns parsing off, because parseBoolean reads anything
                // other than "true" (case-insensitive) as false; "yes", for example, skips
                // parsing.
                if (extension.containsKey("needParseUrl")) {
                    needParseUrl = java.lang.Boolean.parseBoolean(extension["needParseUrl"])
                }
                // Despite the name, this holds the link's url, and that is what gets parsed.
                val title = linkContent.url()
                if (!TextUtils.isEmpty(title) && needParseUrl) {
                    val msgService = AimServiceManager.getMultiConvService().getMsgService()
                    // Without a message service the message is passed on with its extension
                    // untouched.
                    if (msgService != null) {
                        msgService.ParseUrl(
                            title,
                            LinkParseListener(extension, linkContent, title, message, listener)
                        )
                    } else {
                        listener.onXpnReceived(
                            message,
                            XpnInfoBuilder.buildXpnInfo(message),
                            true
                        )
                    }
                } else {
                    // This branch is reached when parsing is turned off as well as when the url is
                    // empty, yet the log text says "empty" in both cases.
                    TaurusLogger.error(
                        "_IM_GD_",
                        "LinkMessageSendPlugin",
                        "link url is empty!"
                    )
                    listener.onXpnReceived(
                        message,
                        XpnInfoBuilder.buildXpnInfo(message),
                        true
                    )
                }
                // Reached either after notifying or after handing the url to the parser, whose
                // listener notifies later.
                return true
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable(
                    "_IM_GD_",
                    "LinkMessageSendPlugin",
                    "presendLinkMessage:",
                    e
                )
                // On an exception the listener is still notified with the message as it stands,
                // and execution falls through to return false.
                listener.onXpnReceived(
                    message,
                    XpnInfoBuilder.buildXpnInfo(message),
                    true
                )
            }
        }
        return false
    }

    /**
     * Holds the same extension map that the content returned, changes it and writes it back, so
     * the notified message carries the parsed fields.
     */
    private class LinkParseListener internal constructor(
        private val extension: MutableMap<String, String>,
        private val content: MessageContent.LinkedContent,
        private val url: String,
        private val message: Message,
        private val listener: XpnCallback
    ) : AIMMsgParseUrlListener {

        override fun OnSuccess(shareLinkModel: AIMShareLink) { //发送链接消息
            // Each parsed field is written only when non-empty, so existing extension values
            // survive blank results.
            if (!TextUtils.isEmpty(shareLinkModel.desc)) {
                extension.put("text", shareLinkModel.desc);
            }
            if (!TextUtils.isEmpty(shareLinkModel.title)) {
                extension.put("title", shareLinkModel.title);
            } else {
                // The title falls back in order: the parsed title, then the content's own title,
                // then the raw url.
                extension.put("title", if (content.title().isNullOrEmpty()) url else content.title());
            }
            if (!TextUtils.isEmpty(shareLinkModel.url)) {
                extension.put("url", shareLinkModel.url);
            }
            if (!TextUtils.isEmpty(shareLinkModel.picMediaId)) {
                extension.put("mediaid", shareLinkModel.picMediaId);
            }
            // The extension is written back before the XPN info is built from the message.
            content.setExtension(extension);
            val msg = XpnInfoBuilder.buildXpnInfo(message)
            listener.onXpnReceived(
                message,
                msg,
                true,
            )
        }

        override fun OnFailure(error: AIMError) {
            TaurusLogger.error(
                "_IM_GD_",
                "LinkMessageSendPlugin",
                "parseLinkMessage failed:" + error.code + ", " + error.reason
            )
            // On failure only the title is set, to the url, which replaces any title already in
            // the extension.
            extension.put("title", url);
            content.setExtension(extension);
            val msg = XpnInfoBuilder.buildXpnInfo(message)
            listener.onXpnReceived(
                message,
                msg,
                true,
            )
        }
    }

    companion object
}
