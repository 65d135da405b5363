/*
 * Hands out services by class through ServiceLocator2 and decides how much to wrap them for the
 * calling bundle. The decision depends on whether the bundle is official and whether the class
 * appears in serviceRecords. Depending on those two facts the caller gets the raw plugin, or one
 * decorated with a BundlePermissionChecker, a slot-provided wrapper and a dynamic proxy. Wrappers
 * come from the raw config slot once, on first need, and are then reused.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.BundleServiceWrapper
import com.alibaba.android.dingtalk.extension.service.DialogService
import com.alibaba.android.dingtalk.extension.service.IBundleService
import com.alibaba.android.dingtalk.extension.service.IService
import com.alibaba.android.dingtalk.extension.service.OpenService
import com.alibaba.android.dingtalk.extension.service.PermissionService
import com.alibaba.android.dingtalk.extension.service.ThreadService
import com.alibaba.android.dingtalk.extension.service.ToastService
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import java.lang.reflect.Proxy

@RegisterContainer("bundle_serviceMgr")
class BundleServiceManager : RawConfigHolder {

    companion object {
        val instanceHolder: BundleServiceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BundleServiceManager()
        }

        @JvmStatic fun getInstance(): BundleServiceManager = instanceHolder
    }

    /**
     * Any record here marks its class as exclusive. getServiceForBundle looks only at
     * serviceClass.
     */
    val serviceRecords = arrayListOf<ServiceRecord>()
    val serviceRecordsByClass = hashMapOf<Class<IService>, ServiceRecord>()

    private var rawConfig: RawConfig? = ConfigManager2.getInstance()?.getRawConfig("bundle_serviceMgr")
    override fun getRawConfig(): RawConfig? = rawConfig
    override fun setRawConfig(rawConfig: RawConfig?) { this.rawConfig = rawConfig }

    /**
     * Null means not resolved yet. After the first lookup it holds the resolved list, or an empty
     * list, so slot resolution runs only once.
     */
    private var serviceWrappers: List<BundleServiceWrapper<IService>>? = null
    /**
     * <P>
     * 创建ServiceWrapper列表<br>
     * [com.alibaba.android.dingtalk.extension.service.BundleServiceWrapper]
     * </P>
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = ["getServiceWrapper"])
    open fun createServiceWrappers(): List<BundleServiceWrapper<IService>>? {
        return SlotResolver.resolve(rawConfig, "getServiceWrapper",
                this, "", BundleServiceWrapper::class.java)
    }

    fun <T : IService> getService(serviceClass: Class<T>): T? {
        // A null bundle counts as official with no id. Exclusive services still go through the
        // wrapper lookup, but no permission handler is set and no proxy is created.
        return getServiceForBundle(null, serviceClass)
    }

    fun <T : IService> getServiceForBundle(bundleInfo: BundleContext?, serviceClass: Class<T>): T? {
        val bundleId = bundleInfo?.bundleId
        var service = ServiceLocator2.getInstance().getPlugin(serviceClass)
        if (service == null) {
            DdLogger.logInfo("getService null, service not registered @${serviceClass.canonicalName}")
            return null
        }
        // Every lookup rebinds the shared plugin to the current bundle id, which may be null, and
        // calls init again.
        if (service is OpenService) {
            service.setBundleId(bundleId)
            service.init()
        }
        // No bundle context is treated as official.
        val official = bundleInfo?.isOfficial() ?: true
        val isExclusiveService = serviceRecords.any { it.serviceClass == serviceClass }
        // 官方包访问非专有服务
        if (official && !isExclusiveService) {
            return service
        }
        // 非官方包访问专有服务
        if (!official && isExclusiveService) {
            return service
        }

        // 设置权限处理器
        if (service is IBundleService && bundleId != null) {
            // Set before wrapping so the inner service checks against this bundle even if the
            // wrapper delegates to it.
            service.setPermissionHandler(BundlePermissionChecker(bundleId))
        }

        // 为service创建一个wrapper
        val wrapper = findWrapper(serviceClass)
        if (wrapper != null) {
            DdLogger.logInfo("return wrapper service ${serviceClass.simpleName}, call by official $official")
            service = wrapper.getService(bundleId, service) as T
            // 设置权限处理器
            if (service is IBundleService && bundleId != null) {
                service.setPermissionHandler(BundlePermissionChecker(bundleId))
            }
        }

        return wrapWithProxy(bundleId, serviceClass, service)
    }

    /**
     * These four interfaces are never proxied, even for bundle callers.
     */
    private fun isBuiltinService(c: Class<*>): Boolean {
        return c == ToastService::class.java
                || c == DialogService::class.java
                || c == ThreadService::class.java
                || c == PermissionService::class.java
    }

    private fun findWrapper(serviceClass: Class<*>): BundleServiceWrapper<IService>? {
        if (serviceWrappers == null) {
            serviceWrappers = createServiceWrappers() ?: arrayListOf()
        }
        // The first wrapper in slot order whose isWrapperOf matches wins.
        for (wrapper in serviceWrappers!!) {
            if (wrapper.isWrapperOf(serviceClass)) {
                return wrapper
            }
        }
        return null
    }

    private fun <T> wrapWithProxy(bundleId: String?, serviceClass: Class<T>, service: T): T {
        // bundle 调用的接口服务都使用代理
        if (bundleId != null && serviceClass.isInterface && !isBuiltinService(serviceClass)) {
            DdLogger.logInfo("create ${serviceClass.simpleName} proxy for $bundleId")
            return Proxy.newProxyInstance(serviceClass.classLoader,
                    arrayOf<Class<*>>(serviceClass),
                    LoggingInvocationHandler(bundleId, serviceClass, service as IService)
            ) as T
        }
        return service
    }

}
