package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.ui.widget.BottomMenuView

/**
 * Carries the results of the menu actions run from a preview screen back to its bottom menu: the
 * download panel with its progress, and the menu that takes the place of one that has run (for
 * example "open with another app" once the download is done). When the screen shows an error
 * page, its button follows the same replacement.
 */
class BottomMenuController(private val bottomMenuView: BottomMenuView) : MenuAction.MenuActionListener() {
    /** What the replacing menus act on. */
    var menuContext: MenuContext? = null
    /** The error page, whose local_preview_btn runs the same menu as the bottom bar. */
    var errorView: View? = null

    fun bindMenuContext(context: MenuContext) {
        menuContext = context
    }

    override fun onMenuProgress(progress: Long, menu: MenuItem3) {
        bottomMenuView.showDownloadExtendInfoView(progress, menu)
    }

    override fun onProgress(current: Long, total: Long) {
        bottomMenuView.updateDownloadExtendInfo(current, total)
    }

    /** 3 (done) and -1 (failed or cancelled) end the download panel. */
    override fun onResult(result: Int) {
        if (result == 3 || result == -1) {
            bottomMenuView.hideDownloadExtendInfoView()
        }
    }

    /** The menu with id result is replaced by menu. */
    override fun onMenuResult(result: Int, menu: MenuItem3) {
        bottomMenuView.replaceMenuView(result, menu)
        val button = errorView?.findViewById<TextView>(AppResource.ResIds4.local_preview_btn) ?: return
        val context = menuContext ?: return
        button.text = menu.name
        button.setOnClickListener {
            MenuActionFactory.getAction(menu.id)?.handle(context, this)
        }
    }
}
