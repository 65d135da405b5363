/*
 * Builds a MiniAppNavigatorProcessor for models whose type is "miniApp" and whose appId is
 * non-empty, the same test as isTinyApp.
 */
package taurus

import android.text.TextUtils

/**
 * 小应用处理器
 */
class MiniAppProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.type == "miniApp" &&
                !TextUtils.isEmpty(navigatorProcessorModel.appId)
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return MiniAppNavigatorProcessor(navigatorProcessorModel)
    }
}
