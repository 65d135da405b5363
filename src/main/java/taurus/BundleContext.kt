/*
 * Holds per-bundle state on top of BundleContext2: an official flag plus lists that BundleManager
 * fills and later reads, namely service records, permission items, receiver configs and extension
 * classes.
 */
package taurus

import android.app.Application
import com.alibaba.android.dingtalk.extension.event.EventReceiver
import com.alibaba.android.dingtalk.extension.service.IService
import java.util.concurrent.ConcurrentHashMap

class BundleContext(context: Application, id: String, private val official: Boolean) :
    BundleContext2(context, id) {

    fun isOfficial() : Boolean {
        return official
    }

    val serviceItems = ArrayList<ServiceRecord>()
    val otherServiceItems = ArrayList<ServiceRecord>()

    private val serviceMap = ConcurrentHashMap<Class<IService>, IService>()

    private val permissions = ArrayList<String>()

    class BundleConfig {
        var enabled = false
            private set

        val permissionNames = ArrayList<String>()

        var receiver : EventReceiver? = null
            private set

    }

    val permissionItems = ArrayList<PermissionItem>()

    /**
     * 是否拥有权限
     */
    fun hasPermission(permission: String): Boolean {
        // Exact, case-sensitive match against the private permission list, so an empty list gives
        // false for any name.
        return permissions.contains(permission)
    }

    val receiverConfigs = ArrayList<BundleConfig>()

    val extensionClasses = ArrayList<Class<*>>()

}
