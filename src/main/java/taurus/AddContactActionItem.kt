/*
 * Defines the add-contact menu entry. When tapped, it collects an optional non-sensitive warning
 * from the viewed user and a cid extra from the host Activity, then calls
 * ContactActions.checkCanApply for the viewee. In that call's callback it routes to the contact
 * send-request page with the staff id, source, cid and warning.
 */
package taurus

import android.app.Activity

class AddContactActionItem : MenuItem4() {
    init {
        name = TaurusManager.getApplication().getString(R.string.user_add_friend)
        iconFont = TaurusManager.getApplication().getString(R.string.taurus_v2_icon_useradd_fill)
        priority = 400
        actionCode = "addContactOption"
        handler = object : MenuItem4.MenuItemHandler {
            override fun handle(menuContext: MenuContext3, item: MenuItem4) {
                var domainWarningMsg: String? = null
                val userWarningMsg = menuContext.user.warningMsg
                // The warning is passed on only when its sensitive flag is exactly false; in every
                // other case domainWarningMsg stays null.
                if (userWarningMsg != null && userWarningMsg.sensitive == false) {
                    domainWarningMsg = userWarningMsg.value
                }

                val context = menuContext.context
                var cid: String? = null
                // cid is read only when the menu's context is an Activity; other contexts leave it
                // null.
                if (context is Activity) cid = context.intent.getStringExtra("cid")
                val nonNullCid = cid
                ContactActions.checkCanApply(
                    menuContext.context, menuContext.user.vieweeAccountId,
                    object : ContactActions.CallbackString {
                        override fun onCallback(tips: String?) {
                            Router.getInstance().build("/contact/contact_send_request.html")
                                .withString("staffId", menuContext.user.vieweeAccountId)
                                .withString("source", menuContext.source)
                                .withString("cid", nonNullCid)
                                .withString("domainWarningMsg", domainWarningMsg)
                                .navigation()
                        }
                    })
            }
        }
    }
}
