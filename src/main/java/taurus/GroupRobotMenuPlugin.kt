/*
 * Adds a group-robot row to conversation settings that shows how many robots the conversation has
 * and opens the robot management web page. bindItem sets the texts and starts an asynchronous
 * bot-list request. The request's callback fills the description view, but only while the activity
 * is still active. onItemClicked builds the page URL from a configured base plus the conversation
 * ID, with a hasPermission flag taken from the caller's role and the manageRobot permission
 * object.
 */
package taurus

import android.net.Uri
import android.view.View
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.taurus.config.ConfigService

/**
 * 群机器人入口菜单.
 */
@RegisterPlugin(description = "群机器人入口菜单", value = "im_conversationSetting_menu_robot_plugin")
open class GroupRobotMenuPlugin : NavItemPlugin() {

    override fun bindItem() {
        getTitleView()?.text = context.activity.getString(AppResources.StringIds.dt_intelligence_group_assistant)
        getTipsView()?.text = context.activity.getString(AppResources.StringIds.dt_conv_settings_robot_desc)
        // markClicked requests this conversation's bots, and the description is filled in only
        // when the callback arrives.
        markClicked()
    }

    override fun getClickKey(): String {
        return KEY
    }

    override fun onItemClicked() {
        val isManager = DingMessageUtils.isConversationOwnerOrAdmin(context.conversation)
        // Owners and admins always get permission. Other members get it only while the manageRobot
        // permission status is not 1.
        val hasPermission = isManager || !hasClicked()
        val uri = TaurusSdk.getService(ConfigService::class.java)?.envConfig?.config?.getString("im_robot_manage_page")
        // A missing or empty configured page logs an error, and nothing opens.
        if (uri.isNullOrEmpty()) {
            ImLog.logError(TAG, "robot manage page is empty!")
            return
        }
        try {
            // Keeps exactly one slash between the base and the ID. For example, "base" and "base/"
            // both become "base/" followed by the conversation ID.
            var webUrl = if (uri.endsWith("/")) {
                uri
            } else {
                uri + "/"
            }
            webUrl += context.conversation.conversationId()
            var webUri = Uri.parse(webUrl)
            // hasPermission is appended as the query value "true" or "false".
            webUri = webUri.buildUpon()
                .appendQueryParameter("hasPermission", hasPermission.toString())
                .build()
            TaurusSdk.getService(UriOpener::class.java)?.open(context.activity, webUri)
        } catch (e: Exception) {
            ImLog.logInfo(TAG, "open robot manage page:", e)
        }
    }

    private fun hasClicked(): Boolean {
        val permissionObject = context.conversation?.getPermissionObject("manageRobot")
        // True only when the permission object exists and its status is 1.
        return permissionObject != null && permissionObject.status == 1
    }

    override fun isVisibleByDefault(): Boolean {
        // Hidden when robot operations are not displayed, when robots are disabled for the
        // conversation, or when the group is large or medium.
        return IMInterface.getInterfaceImpl().needDisplayRobotOperation() &&
            !ConversationUtils4.isRobotDisabled(context.conversation) &&
            !ConversationUtil.isLargeGroup(context.conversation) &&
            !ConversationUtil.isMediumGroup(context.conversation)
    }

    private fun markClicked() {
        // The callback is passed through EventButler.newCallback together with the activity, and
        // the result is cast back to DataCallback2.
        val dataCallback = (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : DataCallback2<List<BotModelObject>> {
            override fun onDataReceived(botModels: List<BotModelObject>?) {
                // Results that arrive after the activity is no longer active are dropped.
                if (ActivityUtils.isActive(context.activity)) updateRobotCount(botModels)
            }

            override fun onException(errorCode: String, errorMsg: String) {
                ActivityUtils.showError(errorCode, errorMsg)
                // The error is shown first, and then the description falls back to the not-added
                // text.
                if (ActivityUtils.isActive(context.activity)) {
                    updateRobotCount(null)
                }
            }

            override fun onProgress(data: List<BotModelObject>?, progress: Int) {
                //do nothing
            }
        }, DataCallback2::class.java, context.activity) as DataCallback2<List<BotModelObject>>
        // No request is made without a conversation, so the description stays unset.
        context.conversation?.let {
            BotModelService.getInstance().listConversationBots(it.conversationId(), dataCallback)
        }
    }

    private fun updateRobotCount(botModels: List<BotModelObject>?) {
        // A null or empty list shows the not-added text. Otherwise the count is formatted into the
        // text, so three bots pass "3".
        getDescView()?.text = if (botModels.isNullOrEmpty()) {
            TaurusManager.getApplication().getString(AppResources.StringIds.dt_robot_not_added)
        } else {
            TaurusManager.getApplication().getString(AppResources.StringIds.dt_robot_count, "" + botModels.size)
        }
        // The view is hidden whenever the resulting text is empty.
        getDescView()?.visibility = if (getDescView()?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        const val KEY = "im_conversationSetting_menu_robot_plugin"

        private const val TAG = "GroupConversationSettingRobotMenuPlugin"
    }

    override fun shouldShowAds(): Boolean {
        return true
    }
}
