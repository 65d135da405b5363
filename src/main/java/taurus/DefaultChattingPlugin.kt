package taurus

import android.app.Activity
import android.view.View
import com.alibaba.wukong.im.Message

/**
 * @hide
 */
internal class DefaultChattingPlugin : ToOaItem(true) {

    /**
     * These overrides only call super, so behaviour is that of ToOaItem constructed with true.
     */
    override fun onViewCreated(activity: Activity, rootView: View) {
        super.onViewCreated(activity, rootView)
    }

    override fun onBind(activity: Activity, message: Message, position: Int) {
        super.onBind(activity, message, position)
    }
}
