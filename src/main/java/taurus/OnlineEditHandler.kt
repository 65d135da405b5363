/*
 * Switches the current document preview into edit mode by reopening it with type "edit" and
 * finishing the page that hosted the menu.
 */
package taurus

import android.app.Activity
import com.alibaba.taurus.cdocuments.menus.MenuContext

/**
 * 在线编辑打开
 */
class OnlineEditHandler : MenuAction() {
    private val logTag = "MenuOnlineEditHandler"
    override fun handle(menuContext: MenuContext, actionListener: MenuActionListener?) {
        val previewModel = menuContext.previewModel
        // type is set through a safe call before the null check. A null model means nothing is
        // opened or finished.
        previewModel?.type = "edit"
        if (previewModel == null) {
            CDocumentsLogger.logError(logTag, "previewModel is null")
            return
        }
        CDocumentsInterfaceManager.openPreview(previewModel)
        //关闭之前的页面
        val context = menuContext.context
        if (context is Activity) {
            context.finish()
        }
    }
}
