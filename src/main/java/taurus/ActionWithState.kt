/*
 * Abstract EpAction that adds display state (an optional icon and five text fields, all empty by
 * default) and an enabled check for implementers.
 */
package taurus

import android.graphics.drawable.Drawable
import com.alibaba.android.dingtalk.extension.action.EpAction

abstract class ActionWithState : EpAction {

  open class ActionState {
    var icon: Drawable? = null
    var label: String = ""
    var title: String = ""
    var subtitle: String = ""
    var tip: String = ""
    var badge: String = ""
  }

  abstract val actionState: ActionState

  abstract fun isEnabled(): Boolean

}
