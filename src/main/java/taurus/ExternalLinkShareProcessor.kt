/*
 * Previews shared links and turns them into a message. createView shows the first link's title and
 * a "from" line built from its source app name. getMessages builds a message only for the first
 * link, through the ShareDelegate2 service. toMessage returns null.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.wukong.im.Message

class ExternalLinkShareProcessor(linkModels: List<LinkModel>) : ExternalShareProcessor(linkModels) {
    //链接实体
    private val linkModels: List<LinkModel>

    init {
        this.linkModels = linkModels
    }


    override fun createView(activity: Activity, parent: ViewGroup): View {
        // The blank fallback model lets the view be built even when no link was passed.
        var model = LinkModel()
        if (linkModels.isNotEmpty()) {
            model = linkModels[0]
        }
        val v = LayoutInflater.from(activity).inflate(R.layout.external_share_link_content_layout, parent, true)
        val tv_title = v.findViewById<View>(R.id.tv_title) as TextView
        val tv_platform = v.findViewById<View>(R.id.tv_platform) as TextView
        tv_title.setText(model.title)
        val fromPlatformFinal: String

        // A blank source app name leaves the platform line empty instead of formatting
        // from_platform with nothing.
        if (TextUtils.isEmpty(model.sourceAppName)) {
            fromPlatformFinal = ""
        } else {
            val fromPlatform = activity.getResources().getString(R.string.from_platform)
            fromPlatformFinal = String.format(fromPlatform, model.sourceAppName)
        }
        tv_platform.setText(fromPlatformFinal)
        return v
    }

    override fun getMessages(): List<Message> {
        var messages = ArrayList<Message>()
        val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)
        // Only the first link becomes a message. An empty list yields no message.
        val message = this.linkModels.firstOrNull()?.let { shareDelegate?.buildMessage(it) }
        if (message != null) {
            messages.add(message)
        }
        return messages
    }

    override fun toMessage(): Message? {
        return null
    }
}
