package taurus

import android.app.Activity
import android.view.View
import com.alibaba.wukong.im.Message

/**
 * a params wrapper
 */
class InteractionParams {
    @JvmField
    var activity: Activity? = null
    @JvmField
    var view: View? = null
    @JvmField
    var isVisible = false
    @JvmField
    var isEditable = false
    /**
     * Unlike the other flags, this one defaults to true.
     */
    @JvmField
    var enabled = true
    @JvmField
    var message: Message? = null
    /**
     * This is 0 until a caller sets it.
     */
    @JvmField
    var position = 0
    /**
     * Id of the click interaction layout in the row that the row asks for; 0 keeps the
     * interaction's own.
     */
    @JvmField
    var layoutId = 0
}
