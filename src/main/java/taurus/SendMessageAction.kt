/*
 * The "send message" menu entry: init sets its label, icon font, priority 100 and action code. Its
 * handler acts only when the viewed user's opSendMessage result is true, and treats a missing user
 * or flag as false. It then records a click and opens a conversation with that account.
 * openConversation shows a CastServiceController, which is hidden on both success and error.
 */
package taurus

import android.app.Activity
import android.content.Context

import com.alibaba.taurus.user.interfaze.bean.UserBean

/**
 * [TaurusNote] 发送消息
 */
class SendMessageAction : MenuItem4() {
  init {
    this.name = TaurusManager.getApplication().getString(AppResources9.StringIds.send_msg)
    this.iconFont = TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_v2_icon_conversation_fill)
    this.priority = 100
    this.actionCode = "sendMsgOption"
    this.handler = object : MenuItem4.MenuItemHandler {
      override fun handle(context: MenuContext3, actionItem: MenuItem4) {
        if (isSendable(context)) {
          TraceFacade.trackClick("User_Detail", "Button-sendmessage")
          openConversation(context.context, context.user.vieweeAccountId)
        }
      }

      fun isSendable(context: MenuContext3): Boolean {
        val user: UserBean? = context.user
        return user?.opSendMessage?.result ?: false
      }
    }
  }

  fun openConversation(context: Context, accountId: String?) {
    val castServiceController = CastServiceController()
    val imNavigator = TaurusSdk.getService(ImNavigator::class.java)
    // Without an ImNavigator service, nothing is shown or opened.
    if (imNavigator != null) {
      castServiceController.show(context, null)
      val uids = ArrayList<String?>(1)
      uids.add(accountId)
      // The context must be an Activity or this cast throws. The list holds exactly the one
      // account id, which may be null.
      imNavigator.openConversationWithUsers(context as Activity, uids, OpenConversationCallback(controller = castServiceController))
    }
  }

  class OpenConversationCallback(private val controller: CastServiceController) : SignCallback<Boolean> {
    override fun onError(error: ApiError) {
      controller.hide()
    }

    override fun onSuccess(value: Boolean?) {
      controller.hide()
    }
  }
}
