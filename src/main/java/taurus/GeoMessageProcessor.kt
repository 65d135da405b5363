/*
 * Handles location messages of content type 104. It picks a send or receive view by direction, and
 * builds the summary from the "locationName" local extra. createViewModel uses that summary too.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_geo_msg_processor")
open class GeoMessageProcessor : BaseMessageProcessor() {

    companion object {

    }

    override fun getTypeName(): String {
        return "GeoMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        // Messages going to others use SendGeoView; all other messages use ReceiveGeoView.
        return if (msgDisplayType.isTo) SendGeoView() else ReceiveGeoView()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 104
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    /**
     * 消息摘要
     */
    override fun getDescription(message: Message): String {
        val locationName = message.localExtras()["locationName"]
        // A null or empty name gives the generic location tip. Otherwise the name fills the
        // argument of the geo summary resource string.
        if (TextUtils.isEmpty(locationName)) {
            return TaurusManager.getApplication().getString(AppResources9.StringIds.lst_msg_tip_gis)
        } else {
            val loc = TaurusManager.getApplication().resources.getString(AppResources9.StringIds.geo_message_summary, locationName)
            return loc
        }
    }
}
