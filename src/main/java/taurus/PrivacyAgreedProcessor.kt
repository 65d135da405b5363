/*
 * Holds the launch flow until the privacy terms are agreed. When PrivacyChecker requires the
 * privacy page, it registers a one-shot local receiver and opens PrivacyActivity. In that case the
 * callback fires only when the agreement-done broadcast arrives. Otherwise it marks AMap location
 * privacy as shown and agreed and continues at once. Both paths call back with both flags false.
 */
package taurus

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.taurus.activity.PrivacyActivity
import com.amap.api.location.AMapLocationClient

/**
 * 处理用户隐私协议状态
 */
class PrivacyAgreedProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        TaurusLogger.debug("taurusHome", getTag(), getTag())
        if (PrivacyChecker.needShowPrivacy(context)) {
            // Registering before starting the page means the receiver is already in place for any
            // broadcast the page sends.
            registerAgreementReceiver(context, intent, callback)
            // 启动用户隐私处理页面，等待用户同意后继续流程
            Intent(context, PrivacyActivity::class.java).apply {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.also { context.startActivity(it) }
        } else {
            //更新高德地图隐私协议状态
            try {
                AMapLocationClient.updatePrivacyAgree(context, true)
                AMapLocationClient.updatePrivacyShow(context, true, true)
            } catch (e: Exception) {
                // The failure is only logged, so the flow still continues.
                LauncherLogger.logError(getTag(), "updatePrivacyAgree error", e)
            }
            callback(false, false, intent)
        }
    }

    /**
     * 注册用户协议完成的广播接收器
     */
    private fun registerAgreementReceiver(context: Context, intent: Intent?, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, broadcastIntent: Intent) {
                if ("com.alibaba.taurus.user.agreement.done" == broadcastIntent.action) {
                    // Unregistering first makes the receiver one-shot, so a repeated broadcast
                    // cannot resume the flow twice.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                    // Launch tasks are started only on this agreement path, before the flow
                    // resumes.
                    LaunchTaskManager.getInstance().launch()
                    //更新高德地图隐私协议状态
                    try {
                        AMapLocationClient.updatePrivacyAgree(context, true)
                        AMapLocationClient.updatePrivacyShow(context, true, true)
                    } catch (e: Exception) {
                        LauncherLogger.logError(getTag(), "updatePrivacyAgree error", e)
                    }
                    // This passes the original launch intent captured from process, not the
                    // broadcast intent.
                    callback(false, false, intent)
                }
            }
        }, IntentFilter("com.alibaba.taurus.user.agreement.done")
        )
    }

    override fun getTag(): String {
        return "PrivacyAgreedProcessor"
    }

    override fun getHookPoint(): String {
        return "onCreateBlock"
    }
}
