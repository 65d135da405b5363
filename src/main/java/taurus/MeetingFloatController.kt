package taurus

import com.alibaba.taurus.videoplayer.api.floating.MeetingFloatView

object MeetingFloatController {
    /**
     * A single view, built with the application context when this object is first used.
     */
    private val floatView: MeetingFloatView = MeetingFloatView(TaurusManager.getApplication())
    private var currentItem: FloatingItem? = null

    fun showFloatingItem(item: FloatingItem?) {
        if (item?.getView() == null) {
            return
        }
        currentItem = item
        // Hidden first so the new item's view is attached while nothing is displayed.
        floatView.hide()
        floatView.addView(item?.getView())
        item?.onShow()
        floatView.show()
        // currentItem is read at click time, so clicks go to the item shown last.
        floatView.setOnClickListener {
            currentItem?.getFloatingClickListener()?.onClick()
        }
    }

    fun hideFloatingItem(){
        currentItem?.onHide()
        floatView.hide()
    }

}
