/*
 * Asks the registered PermissionChecker2 to check permissions and continues the flow with both
 * flags false from its callback. Without a checker, it continues at once.
 */
package taurus

import android.content.Context
import android.content.Intent

// 检查隐私权限并弹框提示，结束后继续流程
class PrivatePermissionProcessor : IntentProcessor {

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        LauncherLogger.logInfo(getTag(), "PrivatePermissionProcessor begin")
        val permissionService: PermissionChecker2? = TaurusSdk.getService(PermissionChecker2::class.java)
        if (permissionService != null) {
            LauncherLogger.logInfo(getTag(), "permissionService is not null")
            // The callback may arrive later, so the end log below can be written before the flow
            // resumes.
            permissionService.checkPermission(context, object : PermissionCallback {
                override fun onResult(result: Int) {
                    // The result code is only logged; every result continues the flow.
                    LauncherLogger.logInfo(getTag(), "checkAndShowTips callback result:$result")
                    callback(false, false, intent)
                }
            })

        } else {
            LauncherLogger.logInfo(getTag(), "permissionService is null")
            callback(false, false, intent)
        }
        LauncherLogger.logInfo(getTag(), "PrivatePermissionProcessor end")
    }


    override fun getTag(): String {
        return "PrivatePermissionProcessor"
    }

    override fun getHookPoint(): String {
        return "onlyOnCreate"
    }
}
