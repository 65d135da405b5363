package taurus

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.taurus.cdocuments.ui.widget.BottomMenuView
import com.alibaba.taurus.cdocuments.ui.widget.PreviewRootLayout

/**
 * Lays out a document preview page: the page below or under the header, the bottom menu shown or
 * hidden, and, once the page has loaded, a tap on it shows or hides the header and the menu.
 */
class PreviewController {
    private var header: HeaderWidget? = null
    private var bottomMenu: BottomMenuView? = null
    private var webContainer: FrameLayout? = null
    private var bottomMenuHidden = false
    private var pageLoaded = false

    fun bindViews(root: PreviewRootLayout, webContainer: FrameLayout, header: HeaderWidget, bottomMenu: BottomMenuView) {
        this.header = header
        this.bottomMenu = bottomMenu
        this.webContainer = webContainer
        root.gestureDetector = GestureDetector(root.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                if (!pageLoaded) {
                    return false
                }
                val show = header.visibility != View.VISIBLE
                header.visibility = if (show) View.VISIBLE else View.GONE
                bottomMenu.visibility = if (show && !bottomMenuHidden) View.VISIBLE else View.GONE
                return true
            }
        })
    }

    /** A hidden bottom menu stays hidden when the bars are shown again. */
    fun setBottomMenuHidden(hidden: Boolean) {
        bottomMenuHidden = hidden
        bottomMenu?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setBelowHeader(below: Boolean) {
        val container = webContainer ?: return
        val params = container.layoutParams as? RelativeLayout.LayoutParams ?: return
        val headerId = header?.id ?: return
        if (below) {
            params.addRule(RelativeLayout.BELOW, headerId)
        } else {
            params.addRule(RelativeLayout.BELOW, 0)
        }
        container.layoutParams = params
    }

    fun onPageLoaded() {
        pageLoaded = true
    }
}
