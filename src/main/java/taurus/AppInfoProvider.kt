/*
 * Reads this app's ApplicationInfo with manifest meta-data and shared library files included,
 * using ConfigManager3's context, which must be assigned before this runs.
 */
package taurus

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

internal class AppInfoProvider {
  companion object {
    fun getApplicationInfo2(): ApplicationInfo {
      val ctx: Context = ConfigManager3.instance.context
      val pm = ctx.packageManager
      val flags = (PackageManager.GET_META_DATA
          or PackageManager.GET_SHARED_LIBRARY_FILES)

      return pm.getApplicationInfo(ctx.packageName, flags)
    }
  }

}
