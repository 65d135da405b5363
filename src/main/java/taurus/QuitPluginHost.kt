/*
 * Adds a group-management entry to the conversation settings page that is visible only to the
 * group's master or admins. When tapped, it opens the owner settings page with the conversation
 * and the user's role attached. The entry view is inflated once and cached in contentView.
 * Creating it also registers a conversation listener that re-checks visibility whenever roles or
 * the owner of this conversation change, and onRelease removes that listener.
 */
package taurus

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member

import java.io.Serializable

@RegisterPlugin(value = "im_conversationSetting_menu_ownerManage_plugin", description = "群设置页面群管理入口")
open class QuitPluginHost : ChatPanelEntry(){
    private var tipView: TextView? = null

    /**
     * Returns the cached view when contentView is already set, so the inflate, click wiring and
     * listener registration below only run on the first call.
     */
    override fun createView(): View {
        var view = contentView
        if (view != null) {
            return view
        }
        val inflateView = LayoutInflater.from(context.activity).inflate(R.layout.con_setting_menu_nav_item_plugin, null)
        view = inflateView
        contentView = view
        val argument = inflateView.findViewById<TextView>(R.id.menu_item_title)!!
        val activityContext = context.activity
        val res = activityContext.getString(R.string.dt_conversation_manager_setting_title)
        argument.text = res
        tipView = inflateView.findViewById(R.id.menu_item_tips) as TextView?
        updateVisibility()
        inflateView.findViewById<RelativeLayout>(R.id.rl_menu_item)!!.setOnClickListener(object : View.OnClickListener {
            override public fun onClick(view: View) {
                UserTracker.statistics().ctrlClicked("Management_GroupSetting_Click")
                // The rewriter fills the intent when navigation happens, so the role check
                // reflects the conversation at the moment of the tap rather than when the view was
                // built.
                UserTracker.navigatorFrom(context.activity).to("https://qr.messenger.example/conversation/conversation_owner_settings.html", object : IntentRewriter {
                    override public fun onIntentRewrite(intent: Intent): Intent {
                        val conversation = context.conversation
                        val isMaster: Boolean = ConversationPermissions.isMaster(conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid())
                        if (context != null) {
                            intent.putExtra("conversation", context.conversation as Serializable?)
                            // Any user who is not master is sent as ADMIN, since the entry is only
                            // visible to admins or the master.
                            intent.putExtra("intent_key_role_type", (if (isMaster) Member.RoleType.MASTER else Member.RoleType.ADMIN).typeValue())
                        }
                        return intent
                    }
                })
            }
        })
        // Registered only when the conversation service is available; without it, visibility is
        // not refreshed on role changes.
        val iMService = IMEngine.getIMService(ConversationService::class.java)
        if (iMService != null) {
            iMService.addConversationChangeListener(this.conversationListener)
        }
        return inflateView
    }

    override fun getLayoutRes(): Int {
        return R.layout.con_setting_menu_nav_item_plugin
    }

    /**
     * Example: a user who is neither admin nor master gets GONE, so the entry takes no layout
     * space; if a later role change promotes them, the listener calls this again and the entry
     * becomes VISIBLE.
     */
    private fun updateVisibility() {
        val isAdmin: Boolean = ConversationPermissions.isAdmin(context.conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid())
        val isMaster: Boolean = ConversationPermissions.isMaster(context.conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid())
        if (isAdmin || isMaster) {
            contentView.setVisibility(View.VISIBLE)
        } else {
            contentView.setVisibility(View.GONE)
        }
    }

    /**
     * Removes the listener added in createView, so role events stop reaching this released entry.
     */
    override fun onRelease() {
        super<ChatPanelEntry>.onRelease()
        val iMService: ConversationService? = IMEngine.getIMService<ConversationService>(ConversationService::class.java)
        if (iMService != null) {
            iMService.removeConversationChangeListener(conversationListener)
        }
    }

    /**
     * Initialized when the object is constructed, so it already exists when createView registers
     * it; events for other conversations are ignored by comparing conversation IDs.
     */
    private val conversationListener: ConversationChangeListener = object : ConversationChangeListener() {
        override fun onMemberRoleChange(conversation: Conversation?, role: Int, openIds: MutableList<Long>?) {
            if (conversation != null && conversation.conversationId() == context.conversation?.conversationId()) {
                updateVisibility()
            }
        }

        override fun onGroupOwnerChange(conversation: Conversation?) {
            if (conversation != null && conversation.conversationId() == context.conversation?.conversationId()) {
                updateVisibility()
            }
        }
    }
}
