/*
 * Shares a name card. The model is turned into a custom IM message whose map holds the avatar
 * media id, uid, name and type. The preview view shows a summary line with the card's name. No
 * sender callback or prebuilt message list is supplied; both return null.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.user.kit.model.NameCardModel
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder

import java.util.HashMap

class NameCardShareContent(private val nameCardModel: NameCardModel) : ShareItem {
    override fun getShareModel(): ShareModel? = nameCardModel

    override fun toMessage(): Message {
        val map = HashMap<String, String>()
        map["avatarMediaId"] = nameCardModel.avatarMediaId
        map["uid"] = nameCardModel.uid
        map["name"] = nameCardModel.name
        map["type"] = nameCardModel.type
        // A fresh message content is built from the map on each call and then wrapped into a
        // Message by the same builder service.
        val messageContent = IMEngine.getIMService(MessageBuilder::class.java).buildCustomMessageContent(600, 600, "url", 0, map)
        return IMEngine.getIMService(MessageBuilder::class.java).buildMessage(messageContent)
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // attachToRoot is true, so inflate returns parent itself and the lookup below searches the
        // whole parent.
        val view = LayoutInflater.from(activity).inflate(ResourceIds.layout.name_card_share_content_layout, parent, true)
        val contentTv = view.findViewById<View>(ResourceIds.id.tv_content) as TextView
        contentTv.text = activity.getString(ResourceIds.string.user_name_card_share_summary, nameCardModel.name)
        return view
    }

    override fun getCallback(): ShareSender? = null

    override fun getMessages(): List<Message>? = null
}
