/*
 * Hands the menu's Android context and the previewed file's dentry id to the disk operations
 * service's initDisk; with no context it only logs an error.
 */
package taurus

import com.alibaba.taurus.cdocuments.menus.MenuContext

class HistoryMenuHandler : MenuAction() {
    private val tag = "MenuToHistoryHandler"

    override fun handle(c: MenuContext, listener: MenuActionListener?) {
        if (c.context == null) {
            CDocumentsLogger.logError(tag, "menuContext.context is null")
            return
        }

        val spaceDo = c.previewModel?.spaceFileDo

        // A missing preview or dentry id sends an empty string instead of stopping.
        TaurusSdk.getService(DiskOperations::class.java)?.initDisk(
            c.context!!, spaceDo?.dentryId ?: ""
        )
    }
}
