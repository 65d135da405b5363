/*
 * Builds a settings-menu row that shows the conversation's group id. Tapping the row opens a
 * dialog whose entries forward or copy a share text made from the title and the group id.
 * createView inflates the row once and caches it in contentView. On that first build it registers
 * a conversation-change listener, which shows or hides the row as extension data arrives;
 * onRelease removes the listener. The row starts hidden when the group id is 0 or not searchable.
 */
package taurus

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

@RegisterPlugin(description = "群设置页面群Id", value = "im_conversationSetting_menu_groupId_plugin")
open class GroupIdPlugin : ChatPanelEntry() {
    override fun createView(): View? {
        // A cached view is returned as-is, so the click handler and the listener are attached only
        // on the first build.
        if (contentView != null) {
            return contentView
        }
        contentView = LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_menu_item_pure_text_plugin, null) as View
        val titleTv = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_title)!!
        val descTv = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_desc)!!
        val divider = contentView!!.findViewById<View>(AppResources9.IdResources.menu_top_divider)
        // findViewById may yield null when the layout lacks a divider, hence the safe call.
        divider?.setVisibility(View.GONE)
        titleTv.setText(AppResources9.StringIds.dt_conversation_group_id)
        // The Long id is shown as decimal text, e.g. 12345L becomes "12345".
        descTv.setText(context.conversation.groupId().toString())
        contentView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserTracker.getInstance().ctrlClicked("GroupNumber_GroupSetting_Click")
                val builder = DDAppCompatAlertDialog.Builder(context.activity)
                val appContext = AppContext2.getInstance().application
                // Built once per tap and used both as the dialog title and as the text that is
                // forwarded or copied.
                val shareText = appContext.getString(AppResources9.StringIds.dt_conversation_group_id_share, context.conversation.title(), context.conversation.groupId().toString())
                builder.setTitle(shareText)
                val items = context.activity.resources.getStringArray(AppResources9.ArrayIds.group_id_share)
                builder.setItems(items, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The action is chosen by comparing the tapped label with localized
                        // strings, so the array entries must equal those strings exactly; an entry
                        // matching neither does nothing but dismiss.
                        if (items[which] == context.activity.getString(AppResources9.StringIds.dt_im_forward_to_chat)) {
                            val extras = Bundle()
                            extras.putString(Intent.EXTRA_TEXT, shareText)
                            IMInterface.getInterfaceImpl().nav2MsgForwardPage(context.activity, extras, Intent.ACTION_SEND, "text/plain")
                        } else if (items[which] == context.activity.getString(AppResources9.StringIds.chat_menu_copy)) {
                            ClipboardUtils.copyText(context.activity, shareText, context.activity.getString(AppResources9.StringIds.chat_copy_is_success))
                        }
                        // Dismissal is requested after every item, whether it matched or not.
                        builder.dismiss()
                    }
                })
                // A touch outside the dialog cancels it without choosing an entry.
                builder.show().setCanceledOnTouchOutside(true)
            }
        })
        // Registered only after contentView exists, because the listener dereferences it with !!.
        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(listener)
        // An id of 0 or a non-searchable id hides the row; otherwise it keeps the visibility it
        // was inflated with.
        if (context.conversation.groupId() == 0L || !context.conversation.groupIdSearchable()) {
            contentView!!.setVisibility(View.GONE)
        }
        return contentView
    }

    // Shows the entry only while the group id is set and searchable
    private val listener: ConversationChangeListener = object : ConversationChangeListener() {
        // Only the first conversation in the list is examined, and only when its id matches this
        // chat. A later update can make a hidden row visible again once the id becomes positive
        // and searchable. A positive id is passed on to ConversationListenerRegistry even when it
        // is not searchable.
        override fun onExtensionChanged(list: List<Conversation>?) {
            list?.let { list ->
                val conversation = CollectionUtils8.firstOrNull(list)
                if (conversation != null && conversation.conversationId() == context.conversation.conversationId()) {
                    if (conversation.groupId() > 0 && conversation.groupIdSearchable()) contentView!!.setVisibility(View.VISIBLE)
                    else contentView!!.setVisibility(View.GONE)
                    if (conversation.groupId() > 0) ConversationListenerRegistry.notifyExtensionChanged(conversation)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return AppResources9.LayoutIds.con_setting_menu_item_pure_text_plugin
    }

    /**
     * Removes the listener added in createView so that extension changes no longer reach this row
     * after release.
     */
    override fun onRelease() {
        super.onRelease()
        IMEngine.getIMService(ConversationService::class.java).removeConversationChangeListener(listener)
    }
}
