/*
 * Header menu listener that opens CastScreenActivity only when the clicked item's id is 0; every
 * click, whatever its id, is logged at debug.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.cast.ui.activity.CastScreenActivity
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem

class CastScreenMenuPlugin : HeaderMenuItem.OnMenuClickListener {

  private val tag = "CastScreenPlugin"

  override fun onMenuClick(
    context: Context,
    menuItem: HeaderMenuItem
  ) {
    if (menuItem.itemId == 0) {
      CastScreenActivity.start(context)
    }
    CastLogger.logDebug(tag, "onMenuClick = " + menuItem.itemId)
  }
}
