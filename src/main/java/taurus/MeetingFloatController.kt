/*
 * Shows one FloatingItem at a time inside a single MeetingFloatView. To show an item, both the old
 * and the new views are detached from any parent, and the float view is hidden while its content
 * is swapped and shown again after the item's onShow.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.videoplayer.api.floating.MeetingFloatView

object MeetingFloatController {
    /**
     * Built on first access to this object, so TaurusManager.getApplication must already return a
     * context by then.
     */
    private val floatView: MeetingFloatView = MeetingFloatView(TaurusManager.getApplication())
    private var currentItem: FloatingItem? = null

    fun showFloatingItem(item: FloatingItem?) {
        if (item?.getView() == null) {
            return
        }
        detach(currentItem?.getView())
        detach(item?.getView())
        currentItem = item
        floatView.hide()
        floatView.addView(item?.getView())
        item?.onShow()
        floatView.show()
        floatView.setOnClickListener {
            // The listener is looked up at click time, so clicks always reach the item shown most
            // recently.
            currentItem?.getFloatingClickListener()?.onClick()
        }
    }

    private fun detach(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun hideFloatingItem(){
        currentItem?.onHide()
        floatView.hide()
    }

}
