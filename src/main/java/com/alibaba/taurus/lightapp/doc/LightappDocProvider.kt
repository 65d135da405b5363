/*
 * Wires document features into the host when this ARouter provider is initialized: it registers JS
 * API plugins, then attaches an IM message listener. When the host offers no MPaasBridge service,
 * 21 plugin classes go to PluginExtensionManager under dotted namespace names, and ModuleConfig is
 * switched to the default module mode. Separately, when a WebPageController service exists, new
 * instances of 16 of those classes are registered with the H5 container. IM registration binds
 * BytesMsgModel messages to an OaHostPushSyncHandler when ImConfigService is available. A missing
 * web page controller or IM service is logged and that step is skipped.
 */
package com.alibaba.taurus.lightapp.doc

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.lightapp.runtime.PluginExtensionManager
import com.alibaba.lightapp.runtime.module.manager.ModuleConfig
import com.alibaba.taurus.im.base.idl.BytesMsgModel
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizChat
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizContact
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizCspace
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizCustomContact
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizDing
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizMap
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizNavigation
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizTelephone
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizUser
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusBizUtil
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusDeviceBase
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusDeviceGeolocation
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusDeviceNotification
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusDomainStorage
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalChat
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalContact
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalFacialRecognition
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalLog
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalPermission
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalRequest
import com.alibaba.taurus.lightapp.doc.dingtalk.jsapi.TaurusInternalUser

import taurus.ImConfigService
import taurus.MPaasBridge
import taurus.OaHostPushSyncHandler
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.WebPageController

class LightappDocProvider : IProvider {

    private val logTag = "LightAppDocProvider"

    /**
     * The two steps are independent. Each looks up its own service, so a missing one does not stop
     * the other.
     */
    override fun init(context: Context?) {
        //注册文档相关的前端插件
        registerDocPlugins()
        // 注册IM消息监听器
        registerImMessageModel()
    }

    private fun registerDocPlugins() {
        //判断宿主是否配置JsBridge
        val jsBridgeService = TaurusSdk.getService(MPaasBridge::class.java)
        // A null bridge means the host has no JsBridge of its own, so the APIs are bound by name
        // here. A non-null bridge skips all 21 registrations and leaves the ModuleConfig mode
        // untouched.
        if (jsBridgeService == null) {
            //通过默认扩展点来完成
            PluginExtensionManager.register(TaurusDeviceNotification::class.java, "device.notification")

            PluginExtensionManager.register(TaurusInternalUser::class.java, "internal.user")
            PluginExtensionManager.register(TaurusBizContact::class.java, "biz.contact")
            PluginExtensionManager.register(TaurusBizUtil::class.java, "biz.util")
            PluginExtensionManager.register(TaurusBizChat::class.java, "biz.chat")
            PluginExtensionManager.register(TaurusBizUser::class.java, "biz.user")

            PluginExtensionManager.register(TaurusInternalRequest::class.java, "internal.request")

            PluginExtensionManager.register(TaurusInternalContact::class.java, "internal.contact")

            PluginExtensionManager.register(TaurusBizNavigation::class.java, "biz.navigation")

            // The name string, not the class name, sets the namespace, so this API sits under
            // "util." rather than "biz." or "device.".
            PluginExtensionManager.register(TaurusDomainStorage::class.java, "util.domainStorage")

            PluginExtensionManager.register(TaurusBizCustomContact::class.java, "biz.customContact")

            PluginExtensionManager.register(TaurusBizDing::class.java, "biz.ding")
            PluginExtensionManager.register(TaurusBizCspace::class.java, "biz.cspace")

            PluginExtensionManager.register(TaurusDeviceBase::class.java, "device.base")
            PluginExtensionManager.register(TaurusDeviceGeolocation::class.java, "device.geolocation")

            PluginExtensionManager.register(TaurusBizMap::class.java, "biz.map")

            PluginExtensionManager.register(TaurusInternalChat::class.java, "internal.chat")

            PluginExtensionManager.register(
                TaurusInternalPermission::class.java,
                "internal.permission"
            )

            PluginExtensionManager.register(TaurusInternalLog::class.java, "internal.log")

            PluginExtensionManager.register(
                TaurusInternalFacialRecognition::class.java,
                "internal.facialRecognition"
            )
            PluginExtensionManager.register(
                TaurusBizTelephone::class.java,
                "biz.telephone"
            )
            //修改模式
            ModuleConfig.setMode(ModuleConfig.Mode.DEFAULT_MODULE)
        }

        //注册H5容器端的
        val webPageController: WebPageController? =
            TaurusSdk.getService(WebPageController::class.java)
        if (webPageController != null) {
            // Each registration takes a new instance. This list leaves out
            // TaurusDeviceNotification, TaurusInternalUser, TaurusInternalContact,
            // TaurusDomainStorage and TaurusInternalFacialRecognition, so those five reach only
            // the extension-manager path.
            webPageController.registerJsApi(TaurusBizChat())
            webPageController.registerJsApi(TaurusBizContact())
            webPageController.registerJsApi(TaurusBizCustomContact())
            webPageController.registerJsApi(TaurusBizDing())
            webPageController.registerJsApi(TaurusBizUser())
            webPageController.registerJsApi(TaurusBizUtil())
            webPageController.registerJsApi(TaurusInternalRequest())
            webPageController.registerJsApi(TaurusDeviceBase())
            webPageController.registerJsApi(TaurusDeviceGeolocation())
            webPageController.registerJsApi(TaurusBizMap())
            webPageController.registerJsApi(TaurusInternalChat())
            webPageController.registerJsApi(TaurusInternalPermission())
            webPageController.registerJsApi(TaurusInternalLog())
            webPageController.registerJsApi(TaurusBizNavigation())
            webPageController.registerJsApi(TaurusBizCspace())
            webPageController.registerJsApi(TaurusBizTelephone())
        } else {
            // A missing controller is logged at error level, while a missing IM service below is
            // logged only at debug level.
            TaurusLogger.error(logTag, "doc", "webservice is null!")
        }
    }

    private fun registerImMessageModel() {
        //获取im的服务实现
        val imService = TaurusSdk.getService(ImConfigService::class.java)
        if (imService != null) {
            //向IM注册接受消息的ModelCode监听
            imService.addListener(
                BytesMsgModel::class.java,
                OaHostPushSyncHandler()
            )
        } else {
            TaurusLogger.debug(logTag, "channel", "imService not init")
        }
    }
}
