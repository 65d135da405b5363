/*
 * Tracks which permission types to sync, requests them from UserRpcService at most once per
 * configured interval, and caches each result as JSON under its own preference key. Types must be
 * registered with addPermission before syncPermissions runs, because only registered codes are
 * requested and only their keys are written.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.interfaze.model.UserPermissionType
import com.google.gson.Gson

object UserPermissionManager {

    /**
     * Kept index-aligned with spKeys: entry i of each list belongs to the same permission, and
     * addPermission skips duplicate codes to preserve this.
     */
    private val permissionCodes: MutableList<String> = mutableListOf()

    val spKeys: MutableList<String> = mutableListOf()

    /**
     * Starts at -1, so the first sync is never throttled; PermissionSyncCallback sets it only
     * after a successful sync.
     */
    var lastSyncTime: Long = -1

    private var syncIntervalMinutes: Long = 30

    init {
        var synTime = 30L.toString()
        try {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                synTime = configService.getRemoteConfig("tenant_config", "get_fullConfig_threshold_minutes", synTime)
                // A value that fails to parse throws and is caught, leaving the 30-minute default.
                syncIntervalMinutes = synTime.toLong()
            }
        } catch (e: Exception) {
            TaurusLogger.error("synUserPermission", "get : getSynTimeGap：", e.message)
        }
    }


    /**
     * 添加需要同步的权限
     */
    fun addPermission(type: UserPermissionType) {
        val userPermission = type.toUserPermission()
        permissionCodes.forEach {
            if (it == userPermission.code){
                return
            }
        }
        permissionCodes.add(userPermission.code)
        spKeys.add(userPermission.spKey)
    }

    /**
     * 同步权限
     */
    fun syncPermissions(callback: SignCallback<List<UserPermissionResult>>?) {
        val currentTime = System.currentTimeMillis()
        // Example: with a 30-minute interval and a sync at 1,000,000 ms, calls before 2,800,000 ms
        // return without a request, and the callback is not invoked.
        if (currentTime < (lastSyncTime + syncIntervalMinutes * 60 * 1000)) {
            return
        }
        UserRpcService.getFullConfig(permissionCodes, PermissionSyncCallback(callback))
    }

    fun savePermissions(result: List<UserPermissionResult>, spList: List<String>){
        // Result i is stored under key i, so the results must arrive in the order the codes were
        // sent.
        for (i in spList.indices){
            val data = Gson().toJson(result[i])
            PreferenceStore.putUserString(spList[i],data)
        }
    }

    fun getPermission(type: UserPermissionType): UserPermissionResult {
        val permission = type.toUserPermission()
        val data = PreferenceStore.getUserString(permission.spKey," ")
        // A single space marks a key that was never written; in that case a result is built from
        // the code, true and a single space instead of being parsed.
        return if (data == " ")
            UserPermissionResult(permission.code, true, " ")
         else Gson().fromJson(data, UserPermissionResult::class.java)
    }

    private fun UserPermissionType.toUserPermission(): UserPermission{
        return when(this){
            UserPermissionType.PERMISSION_SECRET -> {
                UserPermission(
                    code = "SECRET_CHAT",
                    spKey = "user_burn_permission"
                )
            }
            UserPermissionType.PERMISSION_CREATE_GROUP -> {
                UserPermission(
                    code = "CREATE_GROUP_CHAT",
                    spKey = "user_create_group_permission"
                )
            }
            UserPermissionType.PERMISSION_SMS_DING -> {
                UserPermission(
                    code = "SMS_DING",
                    spKey = "user_sms_ding_permission"
                )
            }
            UserPermissionType.PERMISSION_PHONE_DING -> {
                UserPermission(
                    code = "PHONE_DING",
                    spKey = "user_phone_ding_permission"
                )
            }
        }
    }
}
