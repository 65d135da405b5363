/*
 * Checks group-chat rules before an action and shows a blocking dialog when a rule stops it.
 * showMeetingBannedTip and checkMemberLimit return true when they raised a warning, which tells
 * callers to stop. getCreateGroupPermission only reads the create-group permission.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.interfaze.model.UserPermissionType
import com.alibaba.wukong.im.Conversation

object ImConversationGuard {

    private object CloseDialogClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    fun showMeetingBannedTip(mConversation: Conversation, context: Context): Boolean {
        if (!ConversationUtils2.isSingleChat(mConversation.conversationId())) {
            val uid = AccountManager.getCurrentUid()
            val permission = mConversation.getPermissionObject("allMembersCanCreateMcsConf")
            // The tip applies only to members who are neither owner nor admin, and only when the
            // "allMembersCanCreateMcsConf" permission exists with status 0; single chats and a
            // missing permission return false.
            if (!((mConversation.ownerId == uid) || mConversation.admins.contains(uid.toString())) && permission != null && permission.status == 0) {
                val dialog = DDAlertDialog.Builder(context)
                dialog.setMessage(R.string.im_meeting_banned_tip)
                dialog.setPositiveButton(R.string.im_got_it, CloseDialogClickListener)
                // The dialog is not cancelable, so only the button closes the tip.
                dialog.setCancelable(false)
                dialog.show()
                return true
            }
        }
        return false
    }

    fun getCreateGroupPermission(): UserPermissionResult {
        val userSettings = TaurusSdk.getService(UserSettings::class.java)
        if (userSettings != null) {
            return userSettings.getPermission(UserPermissionType.PERMISSION_CREATE_GROUP)
        }
        // Without a UserSettings service, creating groups is reported as allowed.
        return UserPermissionResult("CREATE_GROUP_CHAT", true, " ")
    }

    fun checkMemberLimit(size: Int, isEdit: Boolean): Boolean {
        var warnGroupSize: Int
        val service = TaurusSdk.getService(ConfigService::class.java)
        try {
            // A missing ConfigService and an unparsable value both fall back to a threshold of 50.
            warnGroupSize = Integer.parseInt(if (service != null) service.getRemoteConfig("tenant_config", "im_add_member_warn_threshold", "50") else "50")
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            warnGroupSize = 50
        }
        // With a threshold of 50, adding 50 members passes silently while 51 warns; edits never
        // warn.
        if (size <= warnGroupSize || isEdit) {
            return false
        }
        val activity = AppStateTracker.getInstance().getTopActivity().get()
        if (activity != null) {
            DDAppCompatAlertDialog.Builder(activity).setMessage(String.format(activity.getString(R.string.im_add_members_warn_confirm), warnGroupSize.toString())).setCancelable(false).setPositiveButton(activity.getString(R.string.im_got_it), DismissClickListener).show()
        }
        // Returns true even when there is no top activity and no dialog appeared.
        return true
    }
}
