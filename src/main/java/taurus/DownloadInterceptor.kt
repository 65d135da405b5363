/*
 * A scan interceptor that claims a scanned string when it has the same host and path as the
 * configured "android_app_share_url" and carries qrcodeType=only_download. A claimed result is
 * opened through a chooser over the apps able to view it.
 */
package taurus

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.alibaba.taurus.config.ConfigService

class DownloadInterceptor : LegacyScanInterceptor{
    override val priority: Int
        get() = 10
    override val name: String
        get() = "com.alibaba.taurus.user.kit.share.DownloadInterceptor"

    override fun matches(result: String): Boolean {
        try {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            // An unset key returns "", which is not null, so the comparison below still runs.
            val downloadUrl = configService?.getConfigValue("tenant_config", "android_app_share_url", "")
            val uri1 = if (downloadUrl != null) {
                Uri.parse(downloadUrl)
            } else {
                null
            }
            if (downloadUrl != null) {
                val uri2: Uri = Uri.parse(result)
                val qrcodeType = uri2.getQueryParameter("qrcodeType")
                val s1n = uri1?.host
                val s1p = uri1?.path
                val s1 = "$s1n://$s1p"
                val s2n = uri2?.host
                val s2p = uri2?.path
                val s2 = "$s2n://$s2p"
                return if (s1 == s2 && qrcodeType == "only_download") {
                    true
                } else {
                    false
                }
            }
        }  catch (e : Exception) {
            // Any error here, such as getQueryParameter on an opaque URI throwing
            // UnsupportedOperationException, is logged and the result is not claimed.
            TaurusLog4.logThrowable("com.alibaba.taurus.user.kit.share.DownloadInterceptor", "", e)
        }

        return false
    }

    override fun interceptResult(result: String, callback: InterceptorCallback) {

        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(result)
        val list = TaurusManager.getApplication().getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // When no activity can view the URI, nothing starts and the callback is not called.
        if (!list.isEmpty()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the application
            // context, not from an Activity.
            TaurusManager.getApplication().startActivity(Intent.createChooser(viewIntent, TaurusManager.getApplication().getString(ResourceIds.string.taurus_user_choose_open_type)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            callback?.onResult(true, result)
        }
    }
}
