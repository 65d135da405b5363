/*
 * Process-wide holder of the share services and the share capability checks. getInstance creates
 * one ShareManager from the first context passed and reuses it afterwards. It stores the
 * application context and builds the two share service implementations once. It also answers
 * whether a mapped app is installed and whether system sharing should be used on this device under
 * the current config.
 */
package taurus

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.share.impl.SystemShareServiceImpl
import com.alibaba.taurus.share.impl.dingtalk.DingtalkShareServiceImpl
import com.alibaba.taurus.share.interfaze.AppType

class ShareManager {

    private var context: Context? = null
    internal var systemShareService: ResolveInfoStore
    internal var dingtalkShareService: ExtendedReadiness

    private constructor(context: Context) {
        var c = context
        // A non-Application context is swapped for its application context, so the singleton does
        // not keep an Activity alive.
        if (context !is Application) {
            c = context.applicationContext
        }
        this@ShareManager.context = c
        //最终保存的是application context
        this.context = c
        systemShareService = SystemShareServiceImpl(c)
        dingtalkShareService = DingtalkShareServiceImpl(c)
    }

    fun getSystemShareService(): ResolveInfoStore? {
        return systemShareService
    }

    fun getDingtalkShareService(): ExtendedReadiness? {
        return dingtalkShareService
    }

    fun isAppInstalled(context: Context, app: String): Boolean {
        var packageInfo: PackageInfo? = null
        val appType = AppType.packageNames[app]
        // A key missing from AppType.packageNames, or mapped to a blank value, gives false without
        // asking the package manager.
        if (appType.isNullOrBlank()) {
            return false
        }
        try{
            packageInfo = context.packageManager.getPackageInfo(appType, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    private fun isSystemShareEnabled(): Boolean {
        return TaurusSdk.getService(ConfigService::class.java)?.getBoolean("share_opt_system_share", false) ?: false
    }
    /**
     * 小米是否启用系统分享：默认启用
     */
    private fun isXiaomiSystemShareEnabled(): Boolean {
        // Devices failing both vendor checks never enable this path. Matching devices default to
        // enabled unless config turns the vendor flag off.
        if (!DeviceUtil2.isXiaomi() && !isRedmiDevice()) {
            return false
        }
        return TaurusSdk.getService(ConfigService::class.java)?.getBoolean("share_opt_xiaomi_system_share", true) ?: true
    }

    /**
     * redmi设备判断
     */
    private fun isRedmiDevice(): Boolean {
        return try {
            // BRAND is lower-cased before comparing, so any capitalization matches; any throwable
            // gives false.
            Build.BRAND.toLowerCase() == "redmi"
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Returns false below API 30 (R). From R up, it returns true if the general flag (default
     * false) or the vendor flag is on. For example, with no config a matching device gets true and
     * other devices get false.
     */
    fun isSystemShareSupported(): Boolean {
        //低版本不支持系统分享
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false
        } else {
            return (isSystemShareEnabled() || isXiaomiSystemShareEnabled())
        }
    }

    companion object {
        private var instance: ShareManager? = null

        /**
         * The context is used only on the first call; later calls return the same instance
         * whatever context they pass.
         */
        fun getInstance(context: Context): ShareManager {
            if (instance == null) {
                instance = ShareManager(context)
            }
            return instance as ShareManager
        }
    }
}
