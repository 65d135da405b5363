/*
 * Loads a conversation's current members, turns them into a list of open IDs, and offers that list
 * with the reason to the chat-setting plugin chosen for the conversation. The work runs inside
 * MembersCallback once getMembers answers. If the plugin reports the request handled, nothing more
 * happens. Otherwise, or when loading members fails, the supplied Rollback runs. The default
 * Rollback, ChatAddMemberAction, builds navigation extras and calls
 * ChatNavigator.navigateToAddMember. A null conversation starts no request, so neither the plugin
 * nor the rollback is ever reached.
 */
package taurus

import android.app.Activity
import android.os.Bundle
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Member

/**
 * 辅助添加群成员的Helper
 */
object AddChatMemberHelper {

    fun addMembers(activity: Activity, conversation: Conversation?, reason: String?) {
        // Uses ChatAddMemberAction as the fallback, so callers without their own rollback still
        // end on the navigation path.
        addMembers(activity, conversation, reason, ChatAddMemberAction(conversation, activity))
    }

    fun addMembers(activity: Activity, conversation: Conversation?, reason: String?, rollback: Rollback) {
        val callback = MembersCallback(activity, conversation, reason, rollback)
        conversation?.let {
            conversation.getMembers(callback)
        }
    }

    interface Rollback {
        fun run()
    }

    private class MembersCallback(private val activity: Activity,
                                  private val conversation: Conversation?,
                                  private val reason: String?,
                                  private val rollback: Rollback): Callback<List<Member>?> {
        override fun onProgress(data: List<Member>?, progress: Int) {
            onMembersProgress(data, progress)
        }

        private fun onMembersProgress(data: List<Member>?, progress: Int) {
        }

        override fun onSuccess(data: List<Member>?) {
            onMembersLoaded(data)
        }

        private fun onMembersLoaded(data: List<Member>?) {
            // Stays null when data is null. ChatSettingChecker turns a null list into an empty one
            // before calling the plugin.
            var members: MutableList<Long>? = null
            data?.let {
                val size = data.size
                members = ArrayList(size)
                for (m in data) {
                    m?.let {
                        val user = m.user()
                        user?.let {
                            members!!.add(user.openId())
                        }
                    }
                }
            }
            val mChatHost = object : ChatHost {
                override fun getActivity3(): Activity {
                    return activity
                }

                override fun getConversation3(): Conversation? {
                    return conversation
                }
            }
            val isHandled = ChatSettingChecker(mChatHost).addMembersWithPlugin(members, reason)
            if (isHandled) {
                return
            }
            // Reached when no plugin is registered for the conversation or the plugin returns
            // false.
            rollback.run()
        }

        override fun onException(code: String, reason: String) {
            Logger3.log("ChatSettingHelper", "getMembers exception when addChatGroupMember, code:$code, reason:$reason")
            rollback.run()
        }
    }

    private class ChatAddMemberAction(private val conversation: Conversation?,
                                      private val activity: Activity) : Rollback {
        override fun run() {
            val cid = ConversationUtils2.getCid(conversation)
            val extras = Bundle()
            extras.putString("activity_identify", "im_identifiy_chat_add_members")
            extras.putString("im_navigator_from", "single_add_member")

            ChatNavigator.navigateToAddMember(activity, conversation, cid, extras)
        }
    }
}
