/*
 * Supplies the chat watermark text for parent groups: always visible, not editable, showing the
 * current user's group nickname. fetchWaterMark asks GroupNickService for that nickname through
 * requestGroupNick. It falls back to the current user's own nickname on an empty value or any
 * error. So the caller's callback receives onSuccess in every case except a missing conversation.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.plugin.annotation.Customized
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine

/**
 * 家校群水印：展示当前用户的群昵称，为空或获取失败时使用当前用户昵称
 */
@Customized(bizCode = "parent")
class ParentGroupNickPlugin : WaterMarkPlugin {
    companion object {
        private const val TAG = "ParentChatWaterMarkPlugin"
    }

    override fun isWaterMarkVisible(host: ChatContext3): Boolean {
        return true
    }

    override fun isWaterMarkEditable(host: ChatContext3): Boolean {
        return false
    }

    override fun fetchWaterMark(host: ChatContext3, callback: Callback<String>) {
        callback ?: return
        // A missing conversation is the only case reported through onException, with an empty
        // code.
        val cid = host.getConversation2()
        if (cid == null) {
            callback.onException("", "conversation is null")
            return
        }

        requestGroupNick(host, object : Callback<String> {
            override fun onSuccess(data: String?) {
                Logger3.info(TAG, "getGroupNick success")
                // An empty or null group nickname falls back to the user's own nickname.
                callback.onSuccess(if (!TextUtils.isEmpty(data)) {
                    data
                } else UserEngineInterface.getInterfaceImpl().getCurrentNick())
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.info(TAG, "getGroupNick exception, code: $code, reason: $reason")
                // Errors, including a null result from requestGroupNick, are not passed on here;
                // they are answered with the user's own nickname.
                callback.onSuccess(UserEngineInterface.getInterfaceImpl().getCurrentNick())
            }

            override fun onProgress(data: String?, progress: Int) {
            }
        })
    }

    /**
     * Adapts the GroupNickObject callback to a String callback, reading the nickname of the
     * current uid in this conversation.
     */
    private fun requestGroupNick(host: ChatContext3, callback: Callback<String>) {
        val cb: Callback<GroupNickObject> = object : Callback<GroupNickObject> {
            override fun onSuccess(result: GroupNickObject?) {
                // A null result becomes onException with an empty code.
                if (result == null) {
                    callback.onException("", "result is null")
                    return
                }

                callback.onSuccess(result.groupNick)
            }

            override fun onException(code: String?, reason: String?) {
                callback.onException(code, reason)
            }

            override fun onProgress(data: GroupNickObject?, progress: Int) {

            }
        }

        IMEngine.getIMService(GroupNickService::class.java).getGroupNick(
                host.getConversation2().conversationId(),
                UserEngineInterface.getInterfaceImpl().getCurrentUid(),
                CallbackProxy.create(cb, Callback::class.java, host.getActivity7()) as Callback<GroupNickObject?>
        )
    }
}
