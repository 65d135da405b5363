/*
 * Singleton that, on init, builds the built-in official contexts into defaultContexts and a "test"
 * context into the id map. It then pushes their service records into BundleServiceManager, hands
 * the id-mapped contexts to BundleEventCenter and passes all contexts to PermissionManager. After
 * that, callers look contexts up by bundle id, creating official ones on demand, check
 * permissions, or find the context whose extension classes match a given class.
 */
package taurus

import android.app.Application
import com.alibaba.android.dingtalk.extension.service.IService
import com.alibaba.android.dingtalk.openapi.web.service.WebService
import com.alibaba.dingtalk.im.openservice.service.IMService
import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskService
import com.alibaba.taurus.im.base.IMOpenService
import java.util.concurrent.ConcurrentHashMap

open class BundleManager private constructor() {

    var application: Application? = null
        private set

    /**
     * Contexts added to defaultContexts are not keyed by id, so getBundleContext never returns
     * them; only the "test" context enters bundleContexts. Each cast turns a service interface
     * class into Class<IService> unchecked so that it fits ServiceRecord.
     */
    private fun registerDefaultBundles() {
        val imContext : BundleContext

        imContext = BundleContext(application!!, "null", true)
        val imService = ServiceRecord(IMOpenService::class.java as Class<IService>)
        imContext.serviceItems.add(imService)
        defaultContexts.add(imContext)

        val diskContext = BundleContext(application!!, "null", true)
        val diskService = ServiceRecord(DiskService::class.java as Class<IService>)
        diskContext.serviceItems.add(diskService)
        defaultContexts.add(diskContext)

        val webContext = BundleContext(application!!, "null", true)
        val webService = ServiceRecord(WebService::class.java as Class<IService>)
        webContext.serviceItems.add(webService)
        defaultContexts.add(webContext)

        val chatContext = BundleContext(application!!, "null", true)
        val chatService = ServiceRecord(IMService::class.java as Class<IService>)
        // The CHAT permission string is stored in the record's bundleIds list.
        chatService.bundleIds.add("dingtalk.permission.CHAT")
        chatContext.serviceItems.add(chatService)
        defaultContexts.add(chatContext)

        val contactContext = BundleContext(application!!, "null", true)
        // Six items share one CONTACT group: the first three are marked "privacy" and the last
        // three "danger".
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
                "dingtalk.permission.READ_PERSONAL_DETAIL",
                "privacy"))
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
            "dingtalk.permission.READ_PERSONAL_MOBILE",
            "privacy"))
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
            "dingtalk.permission.READ_PERSONAL_EMP_DETAIL",
            "privacy"))
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
            "dingtalk.permission.QUERY_EMP_DETAIL",
            "danger"))
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
            "dingtalk.permission.READ_DEPT_DETAIL",
            "danger"))
        contactContext.permissionItems.add(PermissionItem("dingtalk.permission-group.CONTACT",
                "dingtalk.permission.READ_EMP_MOBILE",
                "danger"))
        defaultContexts.add(contactContext)

        // The only non-official context here; its two extension classes are what
        // findBundleContextFor matches against.
        val testContext = BundleContext(application!!, "test", false)
        testContext.extensionClasses.add(AzimuthAnglePlugin::class.java)
        testContext.extensionClasses.add(AzimuthBundle::class.java)
        bundleContexts["test"] = testContext

    }

    /**
     * Non-official id-mapped contexts append their otherServiceItems to a list, so duplicates
     * stay. Default contexts' serviceItems are keyed by service class, so a later record for the
     * same class replaces an earlier one.
     */
    private fun registerServices() {
        // 先处理插件注册的服务
        for (context in bundleContexts.values) {
            if (!context.isOfficial()) {
                for (item in context.otherServiceItems) {
                    BundleServiceManager.instanceHolder.serviceRecords.add(item)
                }
            }
        }

        // 系统注册的服务
        for (context in defaultContexts) {
            for (item in context.serviceItems) {
                BundleServiceManager.instanceHolder.serviceRecordsByClass[item.serviceClass] = item
            }
        }

    }

    /**
     * application is replaced on every call, but registration runs only while bundleContexts is
     * empty. Because registerDefaultBundles puts "test" there, a second call only swaps the
     * application.
     */
    fun init(context: Application) {
        application = context
        if (bundleContexts.isNotEmpty()) {
            return
        }

        // Must precede registerServices and the receiver and permission loading, which all read
        // the contexts built here.
        registerDefaultBundles()

        registerServices()

        BundleEventCenter.instance.registerReceivers(bundleContexts.values)

        val allContexts = ArrayList<BundleContext>()
        allContexts.addAll(defaultContexts)
        allContexts.addAll(bundleContexts.values)
        PermissionManager.instanceHolder.loadPermissions(allContexts)
    }

    /**
     * Keyed by bundle id; a concurrent map, so getBundleContext can insert while other threads
     * read it.
     */
    private val bundleContexts = ConcurrentHashMap<String, BundleContext>()

    /**
     * Unknown ids get a new official context that is stored for later calls; before init sets
     * application, this throws instead.
     */
    fun getBundleContext(bundleId: String): BundleContext2 {
        var context = bundleContexts[bundleId]
        if (context == null) {
            if (application == null) {
                throw IllegalStateException("please call init() first.")
            }
            context = BundleContext(application!!, bundleId, true)
            bundleContexts[bundleId] = context
        }

        return context
    }

    /**
     * Any single held permission is enough (OR, not AND). An empty array gives false for a known
     * bundle, while an unknown bundle id gives true.
     */
    fun hasPermission(bundleId: String, permissions: Array<String>): Boolean {
        val context = bundleContexts[bundleId]
        if (context != null) {
            for (permission in permissions) {
                if (context.hasPermission(permission)) {
                    return true
                }
            }

            return false
        }

        return true
    }

    private val defaultContexts = ArrayList<BundleContext>()

    /**
     * An exact class match is tried first, then any registered class that is a supertype or
     * interface of the argument. The first context found in map iteration order wins.
     */
    fun findBundleContextFor(extensionClass: Class<*>): BundleContext2? {
        for (context in bundleContexts.values) {
            if (context.extensionClasses.contains(extensionClass)) {
                return context
            }
            if (context.extensionClasses.any { it.isAssignableFrom(extensionClass) }) {
                return context
            }
        }
        return null
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one manager even under concurrent first access.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BundleManager()
        }

        @JvmStatic
        val instance : BundleManager
            get() {
                return instanceHolder.value
            }
    }
}
