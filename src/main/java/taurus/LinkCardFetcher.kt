/*
 * Resolves a URL into card data through one of two asynchronous paths, each checking a
 * caller-supplied cache first and otherwise calling a remote parser. fetchLinkCard asks the share
 * parsing interface and converts the result to a LinkCardObject, while fetchUrlShareCard asks
 * UrlShareIService for a UrlShareModel tied to a conversation and message. Every path ends in
 * onLoadCardInfo, with null for a missing URL, a missing service or a reported failure, and the
 * value onLoadCardInfo returns is ignored.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject
import com.alibaba.android.dingtalkim.models.idl.UrlShareModel
import com.alibaba.android.dingtalkim.models.idl.service.UrlShareIService
import com.alibaba.dingtalk.sharebase.ShareReverseInterface
import com.alibaba.dingtalk.sharebase.idl.ShareModel
import com.alibaba.wukong.im.Message
import com.laiwang.idl.client.ServiceFactory

class LinkCardFetcher() {
    val tag = "LinkCardFetcher"
    /**
     * Hands callback2 to ForwardingCallback, which receives the results; fetchUrlShareCard passes
     * the same object as both arguments.
     */
    class UrlShareRequestCallback(callback: DataCallback2<UrlShareModel>, callback2: DataCallback2<UrlShareModel>) : ForwardingCallback<UrlShareModel>(callback2) {
        private val callback = callback
    }

    /**
     * A cache hit is answered synchronously on the calling thread and returns before any remote
     * request; otherwise the answer arrives later through the DataCallback2 below.
     */
    fun <T> fetchLinkCard(url: String?, cache: LinkCardCache?, onLoadCardInfo: Function1<LinkCardObject?, T>) {
        if (url != null) {
            if (cache != null) {
                var linkCard = cache.getLinkCard(url)
                if(linkCard != null) {
                    onLoadCardInfo.invoke(linkCard)
                    return
                }
            }
            val callback = object : DataCallback2<ShareModel> {
                override fun onProgress(id: ShareModel?, progress: Int) {

                }

                override fun onDataReceived(shareModel: ShareModel?) {
                    handleShareModel(shareModel)
                }

                override fun onException(code: String?, reason: String?) {
                    Logger3.info(tag, "fetchLinkCardInfo fail code=" + code + " reason=" + reason)
                    onLoadCardInfo.invoke(null)
                }

                // Caches only a non-null conversion, so a failed conversion is requested again on
                // the next call, but the possibly null result is still delivered.
                fun handleShareModel(shareModel: ShareModel?) {
                    val convert = LinkCardObject.fromShareModel(shareModel)
                    if (convert != null) {
                        cache?.putLinkCard(url, convert)
                    }

                    onLoadCardInfo.invoke(convert)
                }

            }
            // Starts the asynchronous parse; the callback captures url, cache and onLoadCardInfo
            // for use when the result arrives.
            ShareReverseInterface.getInterfaceImpl().parseUrlFilter(url, callback)
        } else {
            // A null URL is answered at once with null, without touching the cache.
            onLoadCardInfo.invoke(null)
        }
    }

    /**
     * Follows the same cache-first flow as fetchLinkCard, but the cache holds UrlShareModel
     * objects and the request carries a conversation id and the message's local id.
     */
    fun <T> fetchUrlShareCard(url: String?, message: Message?, cid: String?, cache: MessageCardCache?, onLoadCardInfo: Function1<UrlShareModel?, T>) {
        if (url != null) {
            if (cache != null) {
                var linkCard = cache.getShareModel(url)
                if(linkCard != null) {
                    onLoadCardInfo.invoke(linkCard)
                    return
                }
            }

            val callback = object : DataCallback2<UrlShareModel> {
                override fun onProgress(id: UrlShareModel?, progress: Int) {

                }

                override fun onDataReceived(shareModel: UrlShareModel?) {
                    handleUrlShareModel(shareModel)
                }

                override fun onException(code: String?, reason: String?) {
                    Logger3.info(tag, "fetchLinkCardInfo fail code=" + code + " reason=" + reason)
                    onLoadCardInfo.invoke(null)
                }

                fun handleUrlShareModel(shareModel: UrlShareModel?) {
                    // Only a model with an action card is cached; a model without one is still
                    // delivered, so the next call for this URL asks the service again.
                    if (shareModel?.shareActionCardModel != null) {
                        cache?.putShareModel(url, shareModel)
                    }

                    onLoadCardInfo.invoke(shareModel)
                }
            }

            // A missing service ends the call with a logged null result before any request is
            // made; the cache has already been checked by this point.
            val urlShareIService = ServiceFactory.get(UrlShareIService::class.java)
            if (urlShareIService == null) {
                Logger3.info(tag, "get service is null")
                onLoadCardInfo.invoke(null)
                return
            }
            val urlCallback = taurus.LinkCardFetcher.UrlShareRequestCallback(callback, callback)
            // An empty or null cid falls back to the message's conversation id, and to null if
            // message is also null; for example, cid "" with a message in conversation c1 sends
            // c1.
            val conversationId = if(TextUtils.isEmpty(cid)) {
                message?.conversation()?.conversationId()
            }else {
                cid
            }
            Logger3.info(tag, "fetchLinkCardInfo url=" + url + " cid=" + cid + " conversationId=" + conversationId)
            // Passes the message's localId, or null when there is no message, together with the
            // resolved conversation id.
            urlShareIService.parseUrl(conversationId, url, message?.localId(), urlCallback)
        } else {
            onLoadCardInfo.invoke(null)
        }
    }
}
