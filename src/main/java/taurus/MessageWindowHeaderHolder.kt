/*
 * Header holder that places a message window view, with a 2-pixel divider below it, inside the
 * inflated custom-header layout. Its key is a single companion value, so every instance reports
 * the same HeaderType. Other code, such as StickyHeaderInHeaders, finds this header by that key.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.taurus.im.notification.banner.MessageWindowComponent

class MessageWindowHeaderHolder(private val host: SessionHost) : SessionHeaderHolder() {

    override fun getLayoutId(): Int {
        return R.layout.layout_session_custom_header
    }

    private lateinit var messageWindowView: LinearLayout

    override fun getHeaderKey(): HeaderType {
        return MSG_WINDOW_KEY
    }

    override fun attachView() {
        var linearLayout = LinearLayout(host.activity)
        linearLayout.orientation = LinearLayout.VERTICAL
        val msgWindow = MessageWindowComponent(host.activity)
        // The message window fills the width and wraps its own content height.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(msgWindow.view, layoutParams)
        var diver = View(host.activity)
        diver.setBackgroundColor(host.activity.resources.getColor(R.color.default_divider_line))
        linearLayout.addView(diver, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2))
        messageWindowView = linearLayout
        (this.view as ViewGroup).addView(messageWindowView)
    }

    override fun onDestroy() {
    }

    companion object {
        /**
         * This object is created once with the companion. Lookups from other classes by this key
         * therefore match any instance of this holder.
         */
        val MSG_WINDOW_KEY = HeaderType()
    }
}
