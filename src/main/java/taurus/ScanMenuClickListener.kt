/*
 * Opens the scanner through ScanHelper.gotoScan2 when its header menu item is clicked.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem

class ScanMenuClickListener : HeaderMenuItem.OnMenuClickListener {
    override fun onMenuClick(context: Context, menuItem: HeaderMenuItem) {
        ScanHelper.gotoScan2(context, true)
    }
}
