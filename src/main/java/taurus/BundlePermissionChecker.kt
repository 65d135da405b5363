/*
 * Lets services check permissions by delegating to PermissionManager with the bundle id fixed at
 * construction.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.PermissionHandler

class BundlePermissionChecker(private val bundleId: String): PermissionHandler {

    override fun checkPermission(permission: String?): Boolean {
        return PermissionManager.getInstance().checkUsePermission(bundleId, permission)
    }

}
