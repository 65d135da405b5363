/*
 * Extends FromOaItem, built with false, with a title extension text view that shows the sender
 * name and is laid out together with the name, nickname and status views.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.wukong.im.Message

/**
 * @hide
 */
internal class ChattingTitlePlugin : FromOaItem(false) {

    private var titleExtensionView: TextView? = null

    override fun bindViews(activity: Activity, rootView: View) {
        super.bindViews(activity, rootView)
        // Must run before bindExtra, which reads this view, because until then it is null.
        titleExtensionView = rootView.findViewById(AppResources9.IdResources.chatting_title_extension)
    }

    override fun bindExtra(activity: Activity, message: Message, position: Int) {
        super.bindExtra(activity, message, position)
        MessageViewUtils.showSenderName(titleExtensionView, message)
        MessageViewUtils.clearBottomMargin(nameTag, burnChatMode)
        MessageViewUtils.layoutNameViews(activity, personStatus, nickView, titleExtensionView, message)
    }
}
