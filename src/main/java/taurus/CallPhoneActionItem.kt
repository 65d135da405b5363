/*
 * Defines the call-phone menu entry, which fetches the viewee's phone result through
 * ContactActions.fetchPhone and shows it as a toast. A PersonalTipsMessage listener, registered at
 * construction for each instance, keeps the latest non-empty tips text. If such text is pending
 * when the fetch returns, it is shown first in a dialog, and the toast follows that dialog's
 * confirm button.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage

class CallPhoneActionItem : MenuItem4() {
    private var pendingTips = ""

    private val messageListener = object : EventListener2<PersonalTipsMessage> {
        override fun onMessage(message: PersonalTipsMessage) { handleTips(message) }
        private fun handleTips(msgTips: PersonalTipsMessage) {
            if (!TextUtils.isEmpty(msgTips.responseTips)) {
                // Empty tips never overwrite a stored one, so the last non-empty text wins.
                pendingTips = msgTips.responseTips
            }
        }
    }

    init {
        TaurusSdk.addEventListener(PersonalTipsMessage::class.java, messageListener)
        name = TaurusManager.getApplication().getString(R.string.call_up)
        iconFont = TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phoneanswer_fill)
        priority = 200
        actionCode = "callPhoneOption"
        handler = object : MenuItem4.MenuItemHandler {
            override fun handle(context: MenuContext3, actionItem: MenuItem4) {
                TraceFacade.trackClick("User_Detail", "Button-call")
                ContactActions.fetchPhone(
                    context.context, context.user.vieweeTenantId, context.user.vieweeEmployeeCode,
                    object : ContactActions.CallbackString {
                        override fun onCallback(s: String?) {
                            if (!TextUtils.isEmpty(pendingTips)) {
                                showConfirmDialog(context, pendingTips, s)
                            } else {
                                showTips(context, s)
                            }
                        }
                    }
                )
            }
        }
    }

    fun showConfirmDialog(context: MenuContext3, message: String?, tips: String?) {
        // Clearing before showing means each stored tip appears in at most one dialog; the next
        // call goes straight to the toast unless a new message arrives.
        pendingTips = ""
        MyAlertDialog.Builder(context.context as Activity)
            .setMessage(message)
            .setPositiveButton(
                R.string.taurus_user_know_tips
            ) { dialog1: DialogInterface?, witch1: Int -> showTips(context, tips) }
            .show()
    }

    /**
     * Both this and showConfirmDialog cast the menu context to Activity.
     */
    private fun showTips(context: MenuContext3, message: String?) {
        ToastHelper.show(context.context as Activity, message)
    }
}
