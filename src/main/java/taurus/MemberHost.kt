package taurus

import android.app.Activity
import com.alibaba.wukong.im.Conversation

/**
 * The page that shows a member list, as the list's presenters reach it: its activity and
 * conversation (so it serves as the ChatHost of chat-setting plug-ins too), what kind of
 * selection the list makes, and the prompts it shows.
 */
interface MemberHost : ChatHost {

    fun getHostActivity(): Activity?

    fun getConversation(): Conversation?

    /** 1 when the list picks a single member, else 0. */
    fun getSelectionType(): Int

    /** Tells the user that no more members can be picked. */
    fun showToast()

    fun showLoading(messageRes: Int)

    /** Offers to send the user uid a friend request. */
    fun showAddFriendDialog(b: Long)

    override fun getActivity3(): Activity? = getHostActivity()

    override fun getConversation3(): Conversation? = getConversation()
}
