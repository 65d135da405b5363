/*
 * Decides which file-sending entry a chat's add-app panel shows and builds the action sheet that
 * the richer entry opens. buildMenuEntries filters the conversation first, then picks either a
 * plain FileAppEntry or a FileActionEntry. A tap on FileActionEntry builds a grid sheet. Its items
 * either call the chat view's selectLocalFile or hand the conversation to a CloudDiskSender.
 */
package taurus

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("im_chat_add_app_file_action_sheet")
open class AddAppFileActionSheet : MenuEntryWrapper() {

    override fun buildMenuEntries(activity: Activity, iChatMsgView: ChatContext): List<ChatAppEntry> {
        // Conversations matching isTag16Conversation get no file entry at all. Interconnection
        // groups get none only when the "enable_show_send_file_entry_for_interconn_conv" config is
        // false, and that config defaults to true.
        if (ConversationUtils2.isTag16Conversation(iChatMsgView.conversation)) {
            return emptyList()
        } else if (ConversationUtils2.isInterconnectionGroup(iChatMsgView.conversation) && !AppConfig2.getBoolean("enable_show_send_file_entry_for_interconn_conv", true)) {
            return emptyList()
        }
        // Interconnection groups always count as disk-disabled, so any group that passes the
        // checks above gets the plain FileAppEntry. The FileActionEntry branch is reached only
        // when disableDisk is false, so that entry is built with uploadOnly false.
        val disableDisk = SettingUtil.getBoolean(R.string.disable_disk, false) || ConversationUtils2.isInterconnectionGroup(iChatMsgView.conversation)
        return if (disableDisk) listOf(FileAppEntry(activity, iChatMsgView)) else listOf(FileActionEntry(activity, iChatMsgView, disableDisk))
    }

    class FileActionEntry(private val activity: Activity, private val chatMsgView: ChatContext, private val uploadOnly: Boolean) : ChatAppEntry(activity, chatMsgView, ConversationPlusConfig.EntryType.File) {
        /**
         * One sender is created per entry and reused by every tap on the cloud item.
         */
        private val cspaceSender = CloudDiskSender()
        private val conversationId: String

        init {
            initIconFontEntry(R.string.icon_file_fill, R.string.chat_app_title_file, false)
            conversationId = chatMsgView.conversationID
        }

        override fun onClick(v: View) {
            val app = TaurusManager.getApplication()
            // (actionCount + 2) / 3 rounds actionCount / 3 up in integer math: 2 actions give 4 /
            // 3 = 1 and 1 action gives 3 / 3 = 1, so the grid's second argument is 1 either way.
            val actionCount = if (!uploadOnly) 2 else 1
            val builder = TaurusActionSheet.TaurusActionSheetBuilder("FileActionSheet").setLayoutManager(GridActionLayoutManager(3, (actionCount + 2) / 3))
            val header = NormalHeaderItem.Builder(app.getString(R.string.im_upload)).setTextGravity(Gravity.CENTER).setTextSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt()).setTextColor(app.resources.getColor(R.color.taurus_standard_color_black)).build()
            // The local upload item always comes first; the cloud item is appended only when
            // uploadOnly is false.
            val sheetBuilder = builder.setHeader(header).addItem(createUploadItem())
            if (!uploadOnly) {
                sheetBuilder.addItem(createCspaceItem())
            }

            val build = sheetBuilder.build()
            // The cast throws ClassCastException if the hosting activity is not a
            // FragmentActivity.
            build.show2(activity as FragmentActivity)
        }

        override fun isAvailable(): Boolean {
            return true
        }

        private fun createUploadItem(): BaseActionItem {
            val app = TaurusManager.getApplication()
            // The label and the content use the same string; a tap delegates to the chat view's
            // selectLocalFile.
            return NormalActionItem.NormalActionItemBuilder(app.getString(R.string.im_upload_local_file))
                    .content(app.getString(R.string.im_upload_local_file))
                    .textSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .textColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .iconColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .iconFont(app.getString(R.string.taurus_v2_icon_upload_line))
                    .onItemClickListener { _, _, _ -> chatMsgView.selectLocalFile() }.build()
        }

        private fun createCspaceItem(): BaseActionItem {
            val app = TaurusManager.getApplication()
            // The label is the im_send_cspace_file format filled with the cspace_name string; a
            // tap passes the conversation to the shared cspaceSender.
            return NormalActionItem.NormalActionItemBuilder(app.getString(R.string.im_send_cspace_file, app.getString(R.string.cspace_name)))
                    .content(app.getString(R.string.im_send_cspace_file, app.getString(R.string.cspace_name)))
                    .textSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .textColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .iconFont(app.getString(R.string.taurus_v2_icon_cloudupload_line))
                    .iconColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .onItemClickListener { _, _, _ -> cspaceSender.pickAndSend(conversation) }
                    .build()
        }
    }

    companion object
}
