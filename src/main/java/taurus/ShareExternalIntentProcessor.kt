/*
 * Intercepts share intents from other apps and passes them to ShareDispatcher. handle reports
 * false for a send intent relaunched from recents. It rejects a share with more URIs than the
 * allowed limit by showing a toast and reporting true. Otherwise it reports the dispatcher's
 * result. The limit comes from a string resource, falls back to 12, and is replaced by a positive
 * value from ConfigService when one is set.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.config.ConfigService

object ShareExternalIntentProcessor : IntentInterceptor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        // The cast sits outside the try, so a context that is not an Activity throws to the caller
        // instead of reporting false.
        val activityProvider = SimpleActivityProvider(context as Activity)
        val shareDispatcher = ShareDispatcher(activityProvider)
        try {
            ShareLog.logInfo("ShareExternalIntentProcessor", "intent flag and:" + (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
            ShareLog.logInfo("ShareExternalIntentProcessor", "intent flag:" + intent.flags)
            // The infix and binds tighter than ==, so this tests whether the launched-from-history
            // bit is set.
            val isFromBackStack = intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            if (isFromBackStack && intent.action.equals(Intent.ACTION_SEND, true)) {
                ShareLog.logInfo("ShareExternalIntentProcessor", "此时是从任务栈里面出来的 且是分享,不需要处理")
                callback.onResult(false)
            } else {
                //其他情况都需要处理
                val uris = ShareUtils.getSharedUris(intent)
                val maxChooseNumStr = context.getString(R.string.share_config_choose_max_num)
                var maxChooseNum = 12
                try {
                    maxChooseNum = Integer.parseInt(maxChooseNumStr)
                } catch (e: Exception) {

                }
                var remoteNum = getMaxChooseNum(maxChooseNum)
                ShareLog.logInfo("ShareExternalIntentProcessor", "remoteNum:" + remoteNum)
                // For example, resource 9 with remote 0 gives 9, remote 20 gives 20, and an
                // unparsable remote value keeps 9.
                if (remoteNum <= 0) {
                    remoteNum = maxChooseNum
                }
                if (uris?.size!! > remoteNum) {
                    val maxNumTip = context.getString(R.string.system_share_choose_max_num_tip)
                    val tip = String.format(maxNumTip, remoteNum)
                    ToastUtil.showToastByType(context, 2, tip)
                    // True marks the intent as handled, so the dispatcher is never run for an
                    // over-limit share.
                    callback.onResult(true)
                } else {
                    callback.onResult(shareDispatcher.handleIntent(intent))
                }
            }
        } catch (e: Exception) {
            ShareLog.logInfo("ShareExternalIntentProcessor", "分享异常:" + e.message)
            // Any exception while handling reports false.
            callback.onResult(false)
        }

    }

    /**
     * Reads share_config_choose_max_num from app_config with the local limit as the default. A
     * missing service or an unparsable value returns the local limit unchanged.
     */
    private fun getMaxChooseNum(configMaxNum: Int): Int {
        val config = TaurusSdk.getService(ConfigService::class.java)
        var maxNum = configMaxNum
        if (config != null) {
            //有配置，优先使用配置
            try {
                val maxChooseNumStr = config.getString("app_config", "share_config_choose_max_num", configMaxNum.toString())
                maxNum = Integer.parseInt(maxChooseNumStr)
            } catch (e: Exception) {
            }

        }
        return maxNum
    }
}
