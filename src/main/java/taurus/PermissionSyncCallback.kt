/*
 * Wraps a caller's callback: on success it stamps the sync time and stores the results before
 * forwarding them; errors are forwarded and logged without touching the stamp.
 */
package taurus

class PermissionSyncCallback(
    private val callback: SignCallback<List<UserPermissionResult>>?
): SignCallback<List<UserPermissionResult>>{

    override fun onSuccess(result: List<UserPermissionResult>) {
        UserPermissionManager.lastSyncTime = System.currentTimeMillis()
        UserPermissionManager.savePermissions(result, UserPermissionManager.spKeys)
        callback?.onSuccess(result)
    }

    override fun onError(error: ApiError?) {
        callback?.onError(error)
        TaurusLogger.debug("updatePermission","权限请求失败","PERMISSION_SYN_FAILED")
    }

}
