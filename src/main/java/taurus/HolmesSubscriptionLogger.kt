/*
 * Binds a subscription id to TraceReporter, so each report call registers a detecting filter with
 * HolmesManager for that id.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

class HolmesSubscriptionLogger(private val mSubscriptionId: Long) : TraceReporter {
    override fun report(module: String, category: String, level: HolmesLevel) {
        HolmesManager.instance.addDetectingFilter(mSubscriptionId, module, category, level)
    }
}
