package taurus

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.navigator.bean.WebAppBadgeChangeMessage

/**
 * 小应用导航处理器
 */
class MiniAppNavigatorProcessor(private val processorModel: NavigatorProcessorModel) : NavigatorProcessor(processorModel) {
    private var badgeCount = 0

    private val badgeListener: EventListener2<WebAppBadgeChangeMessage> = object : EventListener2<WebAppBadgeChangeMessage> {
        override fun onMessage(message: WebAppBadgeChangeMessage) {
            // Looks up this entry's id in the broadcast map; an id absent from the map resets the
            // badge to 0.
            badgeCount = message.badgeMap[processorModel.id] ?: 0
            notifyBadgeCount(badgeCount)
        }
    }

    private val todoListener: EventListener2<MessageBoxEntry> = object : EventListener2<MessageBoxEntry> {
        override fun onMessage(message: MessageBoxEntry) {
            if (message.getMessageBoxKey() == "todo") {
                notifyBadgeCount(message.getUnreadCount())
            }
        }
    }

    init {
        if (NavigatorGuide.isUrlMatch("gdt-base-task", processorModel.id) || NavigatorGuide.isUrlMatch("mpaas-task", processorModel.id)) {
            if (TodoUtils.getConfigBoolean("new_schedule_open", true)) {
                TaurusSdk.addEventListener(MessageBoxEntry::class.java, todoListener)
            }
        } else {
            TaurusSdk.addEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the test from init so that the listener removed is the one that was added; the
        // two branches have to stay in step.
        if (NavigatorGuide.isUrlMatch("gdt-base-task", processorModel.id) || NavigatorGuide.isUrlMatch("mpaas-task", processorModel.id)) {
            if (TodoUtils.getConfigBoolean("new_schedule_open", true)) {
                TaurusSdk.removeEventListener(MessageBoxEntry::class.java, todoListener)
            }
        } else {
            TaurusSdk.removeEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
        }
    }


    private fun notifyBadgeCount(count: Int) {
        // listener is inherited and may be null, in which case the count is dropped.
        listener?.onCountChanged(count)
    }

    override fun onClick(context: Context) {
        // With needVPN set, the app opens only from onConnected; onFailed shows a toast and
        // nothing opens.
        if (processorModel.needVPN) {
            ToastUtil.showToast(context, context.getString(R.string.navigator_vpn_connecting))
            VpnManager.ensureVpnStarted(context, object : VpnManager.VpnStateListener {

                override fun onConnected() {
                    ToastUtil.showToast(context, context.getString(R.string.navigator_vpn_conneced))
                    openByConfig()
                }

                override fun onFailed(errorMsg: String) {
                    ToastUtil.showToast(context, context.getString(R.string.navigator_vpn_connect_fail))
                }
            })
        } else {
            // The toast names the tab through TabTitleProvider: the model name, or a localized
            // title for known ids when the name is empty.
            ToastUtil.showToast(context, context.getString(R.string.navigator_open_app, TabTitleProvider.resolveTabTitle(processorModel.id, processorModel.name)))
            openByConfig()
        }
    }

    private fun openByConfig() {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // A missing ConfigService counts as false.
        val isStartById = configService?.getBoolean("app_config", "navigator_start_app_by_id", false) ?: false

        // When the flag is on, only appId is used and a null appId opens nothing; when it is off,
        // a schema takes precedence over appId.
        if (isStartById) {
            if (processorModel.appId != null) {
                openTab(processorModel.appId)
            }
        } else {
            if (processorModel.schema != null) {
                openSchema(processorModel.schema)
            } else if (processorModel.appId != null) {
                openTab(processorModel.appId)
            }
        }
    }

    private fun openSchema(schema: String) {
        val webPageController = TaurusSdk.getService(WebPageController::class.java)
        webPageController?.openWindow(schema, null)
    }

    private fun openTab(appId: String?) {
        val webPageController = TaurusSdk.getService(WebPageController::class.java)
        // Ids matching "gdt-base-task", and ids matching "mpaas-task" that have a url, go to
        // openPage with a "page" argument; all others load the appId. Example: an "mpaas-task" id
        // with url "x" gets openPage, while the same id with an empty url gets loadUrl.
        if (!NavigatorGuide.isUrlMatch("gdt-base-task", processorModel.id) && (!NavigatorGuide.isUrlMatch("mpaas-task", processorModel.id) || TextUtils.isEmpty(processorModel.url))) {
            webPageController?.loadUrl(appId)
            return
        }
        val bundle = Bundle()
        bundle.putString("page", processorModel.url)
        webPageController?.openPage(appId, bundle)
    }

    override fun getUnreadCount(): Int {
        if (!NavigatorGuide.isUrlMatch("gdt-base-task", processorModel.id) && !NavigatorGuide.isUrlMatch("mpaas-task", processorModel.id)) {
            return 0
        }
        if (TodoUtils.getConfigBoolean("new_schedule_open", true)) {
            return MessageBoxRepository.getUnreadCount("todo")
        }
        return 0
    }

    override fun getFragment(): Fragment? {
        // No embedded page; this entry acts only through onClick.
        return null
    }
}
