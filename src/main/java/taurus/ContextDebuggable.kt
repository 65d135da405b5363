package taurus

import android.content.Context
import android.content.pm.ApplicationInfo

/** Whether the app runs as a debuggable build. */
internal fun Context.isDebuggable(): Boolean =
    (applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
