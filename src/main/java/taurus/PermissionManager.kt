/*
 * Holds every permission declared by bundles and decides whether a bundle may use one. The bundle
 * must declare the permission. Once FeatureFlags2 is ready, prefixed privacy permissions also need
 * a stored grant in BundlePermissionStore.
 */
package taurus

open class PermissionManager {

    companion object {
        val instanceHolder: PermissionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionManager()
        }

        @JvmStatic fun getInstance(): PermissionManager = instanceHolder
    }

    private val permissionItems = hashMapOf<String, PermissionItem>()

    fun loadPermissions(bundleContexts: Collection<BundleContext>) {
        for (bundleContext in bundleContexts) {
            val permissionItems = bundleContext.permissionItems ?: continue
            for (item in permissionItems) {
                // The first bundle to declare a permission defines its item, including its level.
                // Later declarations are ignored.
                if (this.permissionItems.containsKey(item.permission)) {
                    continue
                }
                this.permissionItems[item.permission] = item
            }
        }
    }

    fun isDingtalkPermission(permission: String): Boolean {
        return permission.startsWith("dingtalk.")
    }

    fun isPrivacyPermission(permission: String?): Boolean {
        var isPrivacy = false
        // Null, empty or undeclared permissions are not treated as privacy ones.
        if (!permission.isNullOrEmpty()) {
            val item = permissionItems[permission]
            isPrivacy = item?.level == "privacy"
        }
        return isPrivacy
    }

    /**
     * 检查bundle使用permission的权限
     */
    fun checkUsePermission(bundleId: String?, permission: String?): Boolean {
        // 支持过滤的将permission置为null，放过所有的权限调用
        if (bundleId.isNullOrEmpty() || permission.isNullOrEmpty()) {
            // A null or empty id or permission skips all checks and allows the call.
            return true
        }
        val info = BundleManager.instance.getBundleContext(bundleId)
        // An unknown bundle id is denied.
        if (info !is BundleContext) {
            return false
        }
        if (!info.hasPermission(permission)) {
            DdLogger.logInfo("$bundleId not declare use-permission $permission")
            return false
        }
        // Before the flags are ready, declaring the permission is enough.
        return if (FeatureFlags2.getInstance().isReady()) {
            isPermissionGranted(bundleId, permission)
        } else true
    }

    fun isPermissionGranted(bundleId: String, permission: String): Boolean {
        // 非 dingtalk.* 权限和非隐私权限 都返回true，后续也不做检查
        if (!FeatureFlags2.getInstance().isReady() || !isDingtalkPermission(permission) || !isPrivacyPermission(permission)) {
            return true
        }
        // Stored status defaults to 0 when nothing is stored, and only status 1 counts as granted.
        val status = BundlePermissionStore.getPermissionStatus(bundleId, permission, 0)
        return status == 1
    }

    fun grantPermissions(bundleId: String, permission: List<String>) {
        // Writes status 1 for every listed permission, which is the value isPermissionGranted
        // accepts.
        BundlePermissionStore.setPermissionStatus(bundleId, permission, 1)
    }

}
