/*
 * Supplies the implementation class for six service interfaces by pairing each with a class in the
 * constructor, building on the base factory's registration. It is registered as a plugin under its
 * annotation key and is open for subclassing.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.DialogService
import com.alibaba.android.dingtalk.extension.service.LogService
import com.alibaba.android.dingtalk.extension.service.NativeApiService
import com.alibaba.android.dingtalk.extension.service.PermissionService
import com.alibaba.android.dingtalk.extension.service.ThreadService
import com.alibaba.android.dingtalk.extension.service.ToastService
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl
import com.alibaba.android.taurus.extension.service.TaurusLogService
import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("exclusive_taurusNativeService_factory")
open class TaurusNativeServiceFactory : OpenServiceFactory() {

    init {
        // Registration runs in init, so every pairing is in place as soon as an instance exists.
        // Native API calls go to the open API bridge implementation, while the other five map to
        // Taurus classes.
        registerFactory(NativeApiService::class.java, OpenApiNativeServiceImpl::class.java)
        registerFactory(ThreadService::class.java, TaurusOpenThreadService::class.java)
        registerFactory(DialogService::class.java, TaurusOpenDialogService::class.java)
        registerFactory(ToastService::class.java, TaurusOpenToastService::class.java)
        registerFactory(LogService::class.java, TaurusLogService::class.java)
        registerFactory(PermissionService::class.java, TaurusOpenPermissionService::class.java)
    }
}
