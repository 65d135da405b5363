/*
 * Intercepts navigation intents for IM pages. hook reduces the intent's URI to scheme, host and
 * path and matches the result against known page addresses. On a match it either points the intent
 * at a concrete Activity and starts it, or handles the request itself and returns true. Every
 * branch that sets a component also sets newBaseUrl, and a non-empty newBaseUrl is what makes hook
 * call start and return true. Unmatched addresses, and intents with no URI, return false.
 */
package taurus

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkim.activities.ConversationSettingsActivityV2
import com.alibaba.android.dingtalkim.activities.ConversationSettingsActivityV3
import com.alibaba.android.dingtalkim.activities.GroupAvatarSettingActivity
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity
import com.alibaba.android.dingtalkim.activities.ModularConfirmCreatingConversationActivity
import com.alibaba.android.dingtalkim.activities.ModularConversationOwnerManagerActivity
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity
import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity
import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularRemoveMyAddedConversationMembersActivity
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularRemoveMyAddedConversationMembersDialogActivity
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.DoraemonLog
import com.alibaba.doraemon.navigator.NavHook
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.chatmsg.ChatMsgClassifyActivity
import com.alibaba.taurus.im.robot.IMAddRobotActivity
import com.alibaba.taurus.im.robot.IMRobotMiddleActivity
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message

import java.util.concurrent.ConcurrentHashMap

/**
 * IM 相关页面的导航拦截。
 */
class NavigationHookImpl : NavHook {
    private val resolveInfoCache: MutableMap<String, ResolveInfo?> = ConcurrentHashMap()

    companion object {
        /** The other names under which callers address the one page host this hook matches. */
        private val PAGE_HOST_NAMES = setOf("qr.chat.example", "qr.app.example", "qr.messenger.example", "qr.chatapp.example", "qr.example", "app.example")
    }

    /**
     * @return 是否拦截
     *         true 拦截
     *         false 不拦截
     */

    override fun hook(context: Context, intent: Intent, requestCode: Int): Boolean {
        // 兼容发送到钉钉直接分享的文字
        var originalUri = intent.data
        // Only a send action of type text/plain with no data gets this substitute URI, which then
        // takes the forward branch below.
        if (originalUri == null && Intent.ACTION_SEND == intent.action && "text/plain" == intent.type) {
            originalUri = Uri.parse("https://qr.dingtalk.com/im/forward.html")
        }
        // Stays empty unless a branch picks a target Activity, and an empty value leads to the
        // final false.
        var newBaseUrl: String = ""
        if (originalUri != null) {
            // Matching uses scheme, host and path only, so query parameters stay on the intent
            // untouched. A null scheme or host becomes "null" in the string and matches no case.
            // The page host's other names are taken as the host itself.
            val host = if (originalUri.host in PAGE_HOST_NAMES) "qr.dingtalk.com" else originalUri.host
            // Example: an https URI whose host is in PAGE_HOST_NAMES and whose path is the forward
            // page builds the same string as the main host would. It therefore reaches the forward
            // branch.
            val baseUrl = originalUri.scheme + "://" + host + originalUri.path
            when (baseUrl) {
                "https://qr.dingtalk.com/im/avatar_setting.html" -> {
                    intent.component = ComponentName(context, GroupAvatarSettingActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/im/avatar_setting_new.html"
                }

                "https://qr.dingtalk.com/group_chat_member.html", "https://qr.dingtalk.com/group_chat_member_v2.html" -> {
                    intent.component = ComponentName(context, ModularMemberActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/group_chat_member_new.html"
                }

                "https://qr.dingtalk.com/page/conversation", "http://qr.dingtalk.com/page/conversation", "dingtalk://dingtalkclient/page/conversation" -> {
                    // A blacklisted conversation returns true without starting anything. The
                    // navigation counts as handled and the chat Activity is not opened.
                    if (isConversationBlacklisted(intent)) {
                        ImLog.logError("NavigatorHookImpl", "conv in black list, cannot open!")
                        return true
                    }
                    intent.component = ComponentName(context, ModularChatMsgActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/page/conversation_new"
                }

                "https://qr.dingtalk.com/page/conversation_search.html" -> {
                    intent.component = ComponentName(context, ChatMsgClassifyActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/chat/record_search.html"
                }

                "https://qr.dingtalk.com/group_chat_confirm.html" -> {
                    intent.component = ComponentName(context, ModularConfirmCreatingConversationActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/group_chat_confirm_new.html"
                }

                "https://qr.dingtalk.com/mine_group_conversation.html" -> {
                    intent.component = ComponentName(context, ModularMineGroupConversationActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/mine_group_conversation_new.html"
                }

                "https://qr.dingtalk.com/page/remove_my_added_members_internal" -> {
                    // Counts the uids. An extra that is missing or is not an ArrayList counts as
                    // 0.
                    val uids = intent.getSerializableExtra("intent_key_uids")
                    val size = if (uids is ArrayList<*>) {
                        (uids as ArrayList<String?>?)!!.size
                    } else {
                        0
                    }

                    val removedMemberIds = intent.getSerializableExtra("intent_key_removed_uids")
                    val removedMemberSize = if (removedMemberIds is ArrayList<*>) {
                        (removedMemberIds as ArrayList<String?>?)!!.size
                    } else {
                        0
                    }

                    // More than one uid, or any removed uid, opens the full page. Otherwise, for
                    // example with one uid and no removed ones, the dialog Activity opens.
                    if (size > 1 || removedMemberSize >= 1) {
                        intent.component = ComponentName(context, ModularRemoveMyAddedConversationMembersActivity::class.java)
                        newBaseUrl = "https://qr.dingtalk.com/page/remove_my_added_members_internal_new"
                    } else {
                        intent.component = ComponentName(context, ModularRemoveMyAddedConversationMembersDialogActivity::class.java)
                        newBaseUrl = "https://qr.dingtalk.com/page/remove_my_added_members_internal_new_dialog"
                    }
                }

                // 会话设置
                "https://qr.dingtalk.com/conversation/settings.html" -> {
                    // ImGrayConfig is asked at each navigation, so the choice between V3 and V2
                    // can change between calls.
                    intent.component = ComponentName(context, if (ImGrayConfig.isChatGroupSettingV3Enabled()) ConversationSettingsActivityV3::class.java else ConversationSettingsActivityV2::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/conversation/settings_new.html"
                }

                "https://qr.dingtalk.com/conversation/conversation_owner_settings.html" -> {
                    intent.component = ComponentName(context, ModularConversationOwnerManagerActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/conversation/conversation_owner_settings_new.html"
                }

                "https://qr.dingtalk.com/ding/home.html" -> {
                    // Hands the intent extras to the main module's home navigation and consumes
                    // the request without starting this intent.
                    MainModuleInterface.getInterfaceImpl().nav2HomePage(context as Activity, intent.extras)
                    return true
                }
                // 消息转发
                "https://qr.dingtalk.com/im/forward.html" -> {
                    intent.component = ComponentName(context, ModularMsgForwardActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/im/forward_new.html"
                }
                // 添加机器人
                "https://qr.dingtalk.com/conversation/add_robot.html" -> {
                    intent.component = ComponentName(context, IMAddRobotActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/conversation/add_robot_new.html"
                }
                // 机器人设置
                "https://qr.dingtalk.com/conversation/robot_setting.html" -> {
                    // The settings page is opened by URL rather than by component. This branch
                    // therefore returns true whether or not the bot object was present.
                    val robotObject = IntentExtras.getSerializable<BotModelObject>(intent, "intent_key_robot_object")
                    if (robotObject != null) {
                        navToRobotSettings(context, robotObject)
                    } else {
                        ImLog.logError("NavigatorHookImpl", "botModelObject is null!")
                    }
                    return true
                }
                // 机器人中间页
                "https://qr.dingtalk.com/conversation/robot_middle_page.html" -> {
                    // A missing user id is read as 0.
                    val uid = IntentExtras.getLong(intent, "im_robot_user_id", 0L)
                    ContactInterface.getInterfaceImpl().getUserProfile(uid, null)
                    intent.component = ComponentName(context, IMRobotMiddleActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/conversation/robot_middle_page_new.html"
                }
                // 打开机器人应用市场
                "https://qr.dingtalk.com/conversation/robots_market.html" -> {
                    // Reuses the same Activity as the robot middle page case.
                    intent.component = ComponentName(context, IMRobotMiddleActivity::class.java)
                    newBaseUrl = "https://qr.dingtalk.com/conversation/robots_market_new.html"
                }
                // 打开未读人员列表
                "https://qr.dingtalk.com/msg_unread_member.html" -> {
                    val msg = intent.getSerializableExtra("message")
                    // Requires both a Message extra and an Activity context. The plugin is bound
                    // to the message and, only when enabled, checked against the context. The
                    // branch returns true in every case.
                    if (msg is Message && context is Activity) {
                        ChatUnreadClickPlugin().apply {
                            bindMessage(msg)
                            if (isEnabledState) {
                                isAvailableFor(context)
                            }
                        }
                    } else {
                        ImLog.logError("NavigatorHookImpl", "invalid params: $msg, ${context.javaClass.name}")
                    }

                    return true
                }
                "dingtalk://dingtalkclient/page/profile" -> {
                    // A missing or non-numeric profile parameter, or a context that is not an
                    // Activity, returns false and leaves the intent unhandled.
                    val id = originalUri.getQueryParameter("profile")?.let { it.toLongOrNull() }
                    if (id != null && context is Activity) {
                        ContactInterface.getInterfaceImpl().navToUserProfile(context, id)
                        return true
                    }
                    return false
                }
                else -> {}
            }
        }
        // Reached by every branch that set a component. Branches that handled the request
        // themselves have already returned.
        if (newBaseUrl.isNotEmpty()) {
            start(context, intent, requestCode)
            return true
        }
        return false
    }

    private fun isConversationBlacklisted(intent: Intent): Boolean {
        // Prefers the serialized conversation extra and falls back to looking up conversation_id
        // in memory. If neither gives a conversation, the type is null and nothing is blocked.
        var conversation: Conversation?  = intent.getSerializableExtra("conversation") as? Conversation
        if (conversation == null) {
            val conversationId: String? = intent.getStringExtra("conversation_id")
            val service = IMEngine.getIMService(ConversationService::class.java)
            conversation = service?.getConversationFromMemory(conversationId)
        }
        val type: String? = conversation?.localExtras("key_conv_degrade_type")
        // Only the degrade value "1" blocks. A toast is shown from the application context before
        // returning true.
        if ("1" == type) {
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(AppResources.StringIds.conv_degrade_black_tips)
            )
            return true
        }
        return false
    }

    private fun navToRobotSettings(context: Context, botModelObject: BotModelObject) {
        // Reads the settings page base address from the environment config. A missing service or
        // config, or an empty value, logs an error and stops without navigating.
        val config = TaurusSdk.getService(ConfigService::class.java)
            ?.getEnvConfig()
        val values = config?.getConfig()
        var baseUrl: String? = values?.getString("im_robot_setting_page")
        if (baseUrl.isNullOrEmpty()) {
            ImLog.logError("NavigatorHookImpl", "navToRobotSettingPage with empty url!")
            return
        }

        try {
            // The bot uid is appended directly to the base address. A failure to parse or open is
            // caught and logged at info level.
            baseUrl += botModelObject.botUid
            TaurusSdk.getService(UriOpener::class.java)
                ?.open(context, Uri.parse(baseUrl))
        } catch (e: Exception) {
            ImLog.logInfo("NavigatorHookImpl", "navToRobotSettingPage with invalid url!", e)
        }
    }

    /**
     * Starts the rewritten intent. startActivityForResult is used only with an Activity context
     * and a requestCode other than -1. A failed start is caught and logged, so hook still returns
     * true.
     */
    @Suppress("DEPRECATION")
    private fun start(context: Context, intent: Intent, requestCode: Int) {
        // 部分机型需要清除 action
        if (Build.MODEL != null && (Build.MODEL.contains("1607-A01") || Build.MODEL!!.contains("1605-A01"))) {
            // Applies only when Build.MODEL contains one of the two listed strings. The action is
            // cleared, while component, data and extras stay as they were.
            intent.action = null
        }
        try {
            if (context is Activity && requestCode != -1) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            DoraemonLog.e("NavigatorHookImpl", "navigate to " + intent.component?.className + " failed.")
            DoraemonLog.outLogError("NavigatorHookImpl", "NavigatorImpl startActivity:" + intent.component?.className + " exception:" + e.toString())
        }
    }

}
