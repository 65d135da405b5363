/*
 * Fills in the avatar and display name of a single-chat conversation when it is selected, writing
 * into the first entry of its mediaIdList. If there is no first entry, a new UserIconObject is
 * appended, so an entry is always there to fill. The peer's cached profile takes priority when
 * present. Otherwise the entry falls back to the conversation title, but only if its name is still
 * null or empty. Group and other chats pass through unchanged.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserIconObject
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

import java.util.ArrayList

/**
 * 用缓存中对方的资料补全会话头像和显示名
 */
@RegisterPlugin(cacheType = PluginCacheType.CACHE, value = "im_session_vo_interceptor_plugin")
open class SessionVoInterceptorPlugin : ConversationSelectListener {

    override fun onConversationSelected(data: DingtalkConversation) {
        if (ConversationUtils2.isSingleChat(data.mConversation.conversationId())) {
            var iconObject =
                if (data.mediaIdList != null) CollectionUtils8.firstOrNull(data.mediaIdList) else null
            if (iconObject == null) {
                iconObject = UserIconObject()
                if (data.mediaIdList == null) {
                    // The list is created lazily, with capacity 1 for the single entry added next.
                    data.mediaIdList = ArrayList<UserIconObject>(1)
                }
                data.mediaIdList.add(iconObject)
            }
            // Reads the peer's profile from the contact cache only. When this returns null, the
            // title fallback below applies.
            val userProfile =
                ContactInterface.getInterfaceImpl()
                    .getUserProfileFromCache(data.mConversation.peerId)
            if (userProfile != null) {
                iconObject.mediaId = userProfile.avatarMediaId
                // The name is resolved for the single-chat situation from the peer id,
                // conversation id, real name and alias. The nick field separately keeps the real
                // name.
                iconObject.name =
                    ImDisplayNameUtils.getDisplayName(
                        ImUserDisplaySituation.CHAT_SINGLE,
                        data.mConversation.peerId.toString(),
                        data.mConversation.conversationId(),
                        userProfile.realName,
                        userProfile.alias
                    )
                iconObject.nick = userProfile.realName
            } else if (iconObject.name == null || iconObject.name.length == 0) {
                iconObject.name = data.mConversation.title()
            }
        }
    }
}
