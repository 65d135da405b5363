/*
 * Settings-menu row for disbanding a group. createView inflates and caches the row once and styles
 * its label red. For strict groups (org or external, per ConversationUtil) it dims the row and
 * shows a tip; otherwise it wires a click that opens the confirmation dialog. It then registers a
 * conversation listener and computes visibility. refreshVisibility derives the user's role and
 * shows the row only when ConversationUtils2.canDisband allows it, and the listener reruns it on
 * role or owner changes. onRelease unregisters that listener, so createView and onRelease work as
 * a pair.
 */
package taurus

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member

@RegisterPlugin(value = "im_conversationSetting_menu_disband_group_plugin", cacheType = PluginCacheType.NO_CACHE, description = "群设置里面的解散群菜单插件")
open class DisbandGroupPlugin : ChatPanelEntry() {
    /**
     * strictCached records that strictGroup has been computed; both are set on the first
     * isStrictGroup call and never recomputed.
     */
    private var strictCached = false
    private var strictGroup = false
    /**
     * Last role computed by refreshVisibility; it stays ORDINARY until the first refresh.
     */
    private var roleType = Member.RoleType.ORDINARY
    /**
     * Reacts only to events for the conversation this panel shows, matched by conversation id;
     * events for other chats are ignored.
     */
    private val conversationListener: ConversationChangeListener = object : ConversationChangeListener() {
        override fun onMemberRoleChange(conversation: Conversation?, changedToRole: Int, operators: List<Long?>?) {
            if (conversation != null && conversation.conversationId() == context.conversation?.conversationId()) {
                refreshVisibility()
            }
        }

        override fun onGroupOwnerChange(conversation: Conversation?) {
            if (conversation != null && conversation.conversationId() == context.conversation?.conversationId()) {
                refreshVisibility()
            }
        }
    }

    override fun getLayoutRes(): Int = AppResources9.LayoutIds.con_setting_menu_item_disband_plugin

    /**
     * Because of the cache, a conversation whose extension later changes to or from org/external
     * keeps its first result; a null conversation caches false.
     */
    private fun isStrictGroup(): Boolean {
        if(strictCached){
            return strictGroup
        }

        strictCached = true
        val conversation = context.conversation
        strictGroup = conversation != null && (ConversationUtil.isOrgGroup(conversation.extension()) || ConversationUtil.isExternalGroup(conversation.extension()))
        return (strictGroup)
    }

    override fun createView(): View? {
        // Returning the cached view also keeps the listener below from being registered twice on
        // repeated calls.
        contentView?.let { return it }

        contentView = LayoutInflater.from(context.activity).inflate(
            AppResources9.LayoutIds.con_setting_menu_item_disband_plugin, null
        )
        val disbandText = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_disband)!!
        disbandText.setText(AppResources9.StringIds.conversation_ban)
        disbandText.setTextColor(ResourceUtils.getColor(AppResources9.ColorRes.ui_common_red1_color))

        // Strict groups get no click listener, so the row is shown at 0.4 alpha with an
        // explanatory tip but cannot open the dialog.
        if (isStrictGroup()) {
            contentView!!.visibility = View.VISIBLE
            val disbandTitle = contentView!!.findViewById<View>(AppResources9.IdResources.conversation_setting_disband)
            disbandTitle?.alpha = 0.4f;
            val disbandTipView: TextView? =
                contentView!!.findViewById(AppResources9.IdResources.tv_disband_group_tip)
            disbandTipView?.setText(AppResources9.StringIds.im_strict_group_setting_disband_tips)
            disbandTipView?.visibility = View.VISIBLE
        } else {
            val disbandTipView: TextView? =
                contentView!!.findViewById(AppResources9.IdResources.tv_disband_group_tip)
            disbandTipView?.visibility = View.GONE
            contentView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    showDisbandDialog()
                }
            })
        }

        // The listener is added after the view exists so that refreshVisibility can set its
        // visibility; onRelease removes it again.
        val service: ConversationService = IMEngine.getIMService(
            ConversationService::class.java
        )
        service.addConversationChangeListener(conversationListener)
        // This runs after the strict-group branch, so it can still hide a row that branch made
        // visible.
        refreshVisibility()
        return contentView
    }

    /**
     * Role precedence: owner wins over admin, so a user who is both becomes MASTER; a user who is
     * neither becomes ORDINARY.
     */
    private fun refreshVisibility() {
        val isAdmin = ConversationPermissions.isAdmin(context.conversation, UserEngineInterface.getInterfaceImpl().currentUid)
        roleType = if (ConversationPermissions.isOwner(
                context.conversation,
                UserEngineInterface.getInterfaceImpl().currentUid
            )
        ) {
            Member.RoleType.MASTER
        } else if (isAdmin) {
            Member.RoleType.ADMIN
        } else {
            Member.RoleType.ORDINARY
        }

        // The view is shown when it exists and the role may disband; in every other case it is
        // set to GONE.
        val contentViewInitialized = contentView != null
        if (contentViewInitialized && ConversationUtils2.canDisband(
                context.conversation,
                roleType
            )
        ) {
            contentView!!.visibility = View.VISIBLE
        } else {
            contentView!!.visibility = View.GONE
        }
    }

    /**
     * The positive button only dismisses the dialog; the destructive confirm action sits on the
     * negative button.
     */
    private fun showDisbandDialog() {
        ReplyTracker.trackEvent(context.conversation, "disband_group_click")
        val builder = DDAppCompatAlertDialog.Builder(context.activity)
        builder.setMessage(AppResources9.StringIds.conversation_disband_tip)
            .setPositiveButton(AppResources9.StringIds.cancel, NoOpClickListener)
            .setNegativeButton(
                AppResources9.StringIds.conversation_disband_ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        ReplyTracker.trackEvent(context.conversation, "disband_group_confirm")
                        showProgress(AppResources9.StringIds.conversation_disbanding)
                        UserTracker.getInstance().uploadClickPropsWithSpmD(
                            "DismissGroup_GroupSetting_Click",
                            buildTrackParams()
                        )
                        // On confirm, the code tracks the event, shows progress and uploads click
                        // props. It then calls disband with a callback wrapped by the event butler
                        // for this activity.
                        val conversation = context.conversation
                        val eventButler = Doraemon.getArtifact("EVENTBUTLER") as EventButler
                        conversation.disband(
                            eventButler
                                .newCallback(object : Callback<Void?> {
                                    // On success the progress is hidden, the user is sent to the
                                    // home page and the settings activity is finished.
                                    override fun onSuccess(data: Void?) {
                                        handleSuccess(data)
                                    }

                                    private fun handleSuccess(v: Void?) {
                                        hideProgress()
                                        MainModuleInterface.getInterfaceImpl()
                                            .nav2HomePage(context.activity, null)
                                        context.activity.finish()
                                    }

                                    override fun onProgress(data: Void?, progress: Int) {
                                        handleProgress(data, progress)
                                    }

                                    // Progress updates are received but ignored.
                                    private fun handleProgress(v: Void?, progress: Int) {
                                    }

                                    override fun onException(code: String, reason: String) {
                                        Logger3.log(
                                            "IMConversationSettingMenuPlugin",
                                            "disband exception, code: ",
                                            code,
                                            ", reason: ",
                                            reason
                                        )
                                        // Code 101002 is logged but shows no error; every failure
                                        // still hides the progress.
                                        if ("101002" != code) {
                                            ActivityUtils.showError(code, reason)
                                        }
                                        hideProgress()
                                    }
                                },
                                    Callback::class.java,
                                    context.activity
                                ) as Callback<Void?>
                        )
                    }
                })
        builder.show().setCanceledOnTouchOutside(true)
    }

    /**
     * Starts from ReplyTracker's info for the conversation, or an empty map when that is null, and
     * adds is_group_manager as "1" or "0".
     */
    override fun buildTrackParams(): MutableMap<String, String?>? {
        var params = ReplyTracker.getUtInfo(context.conversation)
        if (params == null) params = HashMap<String, String?>()
        params["is_group_manager"] = if (ConversationPermissions.isManagedConversation(context.conversation)) "1" else "0"
        return params
    }

    /**
     * Removes the listener added in createView so later conversation events no longer touch this
     * view.
     */
    override fun onRelease() {
        super.onRelease()
        val service: ConversationService = IMEngine.getIMService(
            ConversationService::class.java
        )
        service.removeConversationChangeListener(conversationListener)
    }
}
