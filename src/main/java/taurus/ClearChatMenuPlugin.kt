/*
 * Adds a "clear chat history" row to the conversation settings menu. createView builds and caches
 * one row, tapping it opens a confirmation dialog, and confirming clears the current
 * conversation's messages. While the clear runs, a progress indicator is shown and the row is
 * disabled; the asynchronous callback undoes both and shows a toast with the outcome.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback

@RegisterPlugin(description = "群设置里面的清除聊天记录菜单插件", cacheType = PluginCacheType.NO_CACHE, value = "im_conversationSetting_menu_clear_chat_plugin")
open class ClearChatMenuPlugin : ChatPanelEntry() {

    override fun getLayoutRes(): Int {
        return R.layout.con_setting_menu_nav_item_plugin
    }

    /**
     * Returns the cached contentView when it exists, so repeated calls reuse one row and attach
     * only one click listener. Otherwise it inflates the same layout that getLayoutRes reports.
     */
    override fun createView(): View? {
        val v = contentView
        if (v != null) {
            return v
        }

        contentView = LayoutInflater.from(context.activity).inflate(R.layout.con_setting_menu_nav_item_plugin, null)
        (contentView.findViewById<View>(R.id.menu_item_title) as TextView).setText(R.string.conversation_list_clear)
        contentView.setOnClickListener {
            showClearDialog()
        }
        return contentView
    }

    private fun showClearDialog() {
        val builder = DDAppCompatAlertDialog.Builder(context.activity)
        builder.setMessage(R.string.dt_im_msg_clear_dialog_content)
                .setNegativeButton(R.string.cancel, NoOpClickListener)
                .setPositiveButton(R.string.sure) { _, _ ->
                    showProgress(R.string.conversation_clearing)
                    // Disabled so the row cannot start a second clear while one is running; both
                    // callback outcomes enable it again.
                    contentView.isEnabled = false
                    val args = HashMap<String, String>()
                    args["type"] = "setting"
                    // With the safe call, a null conversation just skips the extra tracking entry;
                    // only a tag of exactly 16L adds it.
                    if (context.conversation?.tag() == 16L) {
                        args["isretail"] = true.toString()
                    }
                    UserTracker.getInstance().ctrlClicked("ClearMessages_GroupSetting_Click", args)

                    context.conversation.clear((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void> {
                        override fun onProgress(data: Void?, progress: Int) {

                        }

                        // Success and failure run the same cleanup and differ only in the toast
                        // text.
                        override fun onSuccess(data: Void?) {
                            hideProgress()
                            contentView.isEnabled = true
                            ActivityUtils.showToast(R.string.conversation_clear_success)
                        }

                        override fun onException(code: String, reason: String) {
                            hideProgress()
                            contentView.isEnabled = true
                            ActivityUtils.showToast(R.string.conversation_clear_failed)
                        }
                    }, Callback::class.java, context.activity))
                }

        builder.create(true).show()
    }

}
