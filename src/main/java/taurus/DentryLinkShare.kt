/*
 * Adapts a DentryLinkModel to the share-item interface. It inflates a one-line summary naming the
 * file or folder. When the share flow sends, it posts the space id, dentry id and receiver cids to
 * a server endpoint instead of sending an IM message from this item. The network result passes
 * through SendLinkCallback into LinkSendCallback. LinkSendCallback turns that result into a result
 * or an error for the share sender's Callback2.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.disk.core.jsapi.internal.DentryLinkModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

class DentryLinkShare(private val dentryLinkModel: DentryLinkModel) : ShareItem {

    override fun createView(activity: Activity, parent: ViewGroup): View {

        // Because attachToRoot is true, inflate adds the layout to parent and returns parent
        // itself, so the lookup below and the returned view are the parent, not the layout's own
        // root.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dentry_link_share_content, parent, true)

        val textView: TextView = view.findViewById<TextView>(R.id.tv_content)!!
        // Folders and files use separate summary strings, and both are formatted with the model's
        // name.
        if (dentryLinkModel.isFolder) {
            textView.text =
                activity.getString(R.string.dentry_link_share_folder_summary, dentryLinkModel.name)
        } else {
            textView.text =
                activity.getString(R.string.dentry_link_share_file_summary, dentryLinkModel.name)
        }

        return view
    }

    override fun getCallback(): ShareSender {
        return object : ShareSender {
            override fun send(
                receiverCids: List<String>,
                message: Message,
                callback: ShareSender.Callback2
            ) {
                // The supplied message is not used; only the receiver cids are posted, and the
                // outcome is adapted for Callback2.
                sendLinkToIm(receiverCids, LinkSendCallback(callback))
            }
        }
    }

    private fun sendLinkToIm(receiverCids: List<String>, callback: SignCallback<Boolean>) {
        val service: NetworkService? = TaurusSdk.getService(NetworkService::class.java)

        val request: NetworkRequest = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/dentry/sendLinkToIm")
            .addParam("spaceId", dentryLinkModel.spaceId)
            .addParam("dentryId", dentryLinkModel.dentryId)
            .addParams("cids", receiverCids)
            .build()

        // When no NetworkService is registered, no request is made and neither callback is
        // invoked.
        service?.executeAsyncWithCallback(
            request,
            Boolean::class.javaPrimitiveType,
            SendLinkCallback(callback)
        )
    }


    override fun getShareModel(): ShareModel {
        return dentryLinkModel
    }

    override fun toMessage(): Message? {
        return null
    }

    override fun getMessages(): List<Message>? = null

    /**
     * Relays the network outcome unchanged to the SignCallback, so success data may be null.
     */
    class SendLinkCallback(private val callback: SignCallback<Boolean>) :
        SimpleNetworkCallback<Boolean>() {
        override fun onSuccess(b: Boolean?) {
            callback.onSuccess(b)
        }

        override fun onError(error: ApiError) {
            callback.onError(error)
        }
    }

    class LinkSendCallback(private val callback: ShareSender.Callback2) : SignCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            // Only an explicit true reports a result, passed as false; null or false data both
            // become "unknown error".
            if (data == true) {
                callback.onResult(false)
            } else {
                callback.onError("unknown error")
            }
        }

        override fun onError(error: ApiError?) {
            // A null error or a null message falls back to the same "unknown error" text.
            val errorMsg: String = error?.errorMsg ?: "unknown error"
            callback.onError(errorMsg)
        }
    }
}
