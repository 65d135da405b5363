/*
 * Shares a link. The preview shows the model's image URL or a default icon, a title with
 * fallbacks, and a "from" label when the source app is named. toMessage builds a linked message
 * through the IM MessageBuilder service with an extension map.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ShareLinkItem(private val linkModel: LinkModel) : ShareItem {

    override fun getShareModel(): ShareModel = linkModel

    override fun getCallback(): ShareSender? = null

    override fun getMessages(): List<Message>? = null

    override fun createView(activity: Activity, parent: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_link, parent, true)

        val ivAppLogo = view.findViewById<TUrlImageView>(R.id.iv_app_logo)!!
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        val tvPlatform = view.findViewById<TextView>(R.id.tv_platform)!!

        if (TextUtils.isEmpty(linkModel.image)) {
            ivAppLogo.setImageResource(R.drawable.icon_share_link)
        } else {
            ivAppLogo.setImageUrl(linkModel.image)
        }

        // A blank title counts as missing, e.g. title "  " with content "Hi" shows "Hi"; if both
        // are blank the url is shown.
        tvTitle.text = when {
            !linkModel.title.isNullOrBlank() -> linkModel.title
            !linkModel.content.isNullOrBlank() -> linkModel.content
            else -> linkModel.url
        }

        // With no source app name the label is set to empty text rather than hidden.
        val platform = if (TextUtils.isEmpty(linkModel.sourceAppName)) {
            ""
        } else {
            activity.resources.getString(R.string.from_platform).format(linkModel.sourceAppName)
        }
        tvPlatform.text = platform

        return view
    }

    override fun toMessage(): Message {
        val messageBuilder = IMEngine.getIMService(MessageBuilder::class.java)
        // source_url and source_from are written first, so the model's extension overrides them on
        // equal keys. needParseUrl is written last, so it can't be overridden. It is "true" only
        // when title and content are both null or empty; a blank title like "  " still counts as
        // present here, unlike in the preview.
        val linkExtension = HashMap<String, String>(2)
        linkExtension["source_url"] = linkModel.url
        linkExtension["source_from"] = "1"
        if (linkModel.extension != null && !linkModel.extension.isEmpty()) {
            linkExtension.putAll(linkModel.extension)
        }
        linkExtension["needParseUrl"] = (TextUtils.isEmpty(linkModel.title) && TextUtils.isEmpty(linkModel.content)).toString()

        return messageBuilder.buildLinkedMessage(linkModel.url, linkModel.title, linkModel.content, linkModel.image, linkExtension)
    }
}
