/*
 * Base for file entries. It shows the file-safe icon only when
 * SpaceBubbleHelper.isGroupSpaceOptimizeEnabled() is true and the conversation's doc_readonly
 * extension is "1", and the plain file icon otherwise. reportUt opens the disk page for the
 * conversation through DiskOperations.
 */
package taurus

import android.text.TextUtils

abstract class FileEntryPlugin : AbstractChatEntry() {
    override fun getLayoutRes(): Int {
        return if (!SpaceBubbleHelper.isGroupSpaceOptimizeEnabled() || (conversation == null) || !TextUtils.equals(
                conversation?.extension("doc_readonly"), "1"
            )
        ) AppResources9.StringIds.icon_file else AppResources9.StringIds.icon_filesafe
    }

    override fun getTitleRes(): Int = AppResources9.StringIds.chat_action_bar_title_file

    override fun isVisibleFlag(): Boolean = false

    /**
     * Needs a non-null conversation and a registered DiskOperations service; if either is missing,
     * the !! throws.
     */
    fun reportUt(title: String, type: String) {
        val params = HashMap<String, String>()
        params["cId"] = conversation!!.conversationId()
        val diskOperations = TaurusSdk.getService(DiskOperations::class.java)!!
        diskOperations.openPageWithParams("im", conversation!!.conversationId(), title, type, params)
    }
}
