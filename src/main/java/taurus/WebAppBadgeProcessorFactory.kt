package taurus

import android.text.TextUtils

/**
 * TabBar小程序Badge数: mini-app entries that the mini-app factory (registered before) leaves, those
 * with no appId that open by their schema; they show the badge the navigator loads for them.
 */
class WebAppBadgeProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.type == "miniApp" && !TextUtils.isEmpty(navigatorProcessorModel.schema)
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return WebAppBadgeNavigatorProcessor(navigatorProcessorModel)
    }
}
