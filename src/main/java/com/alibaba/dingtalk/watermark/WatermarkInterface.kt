/*
 * Declares a watermark service whose every operation has an empty default, so callers can invoke
 * it whether or not a real implementation is registered. getInterfaceImpl looks the implementation
 * up in ServiceLocator and falls back to this no-op base class.
 */
package com.alibaba.dingtalk.watermark

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import taurus.ServiceImpl
import taurus.ServiceLocator
import taurus.WatermarkParams

open class WatermarkInterface : ServiceImpl() {
    open fun openWaterMark(activity: Activity?, cid: String?) {}
    open fun onConfirmBack() {}
    open fun openWaterMark(activity: Activity?, params: WatermarkParams?) {}
    open fun onCapture() {}
    open fun onConfirm(intent: Intent?) {}
    /**
     * With no override the settings page height is reported as 0.
     */
    open fun getSettingPageHeight() : Int {return 0}
    open fun setWaterContainer(waterContainer: FrameLayout?) {}
    open fun setWatermarkLayout(dragLayout: ViewGroup?) {}
    open fun initChannel() {}
    open fun onDestroy() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun destroyChannel() {}
    open fun showWatermarkSettingPage() {}
    open fun loadWatermark() {}
    /**
     * Initialisation does nothing here, so the default instance needs no Application.
     */
    override fun init(application: Application?) {}
    open fun setSwitchWatermarkLayout(viewGroup: ViewGroup?) {}
    open fun setGuideTextView(guideTextView: TextView?) {}
    open fun setSwitchGuideTextView(guideTextView: TextView?) {}
    open fun setMaxWatermarkWidth(width: Int) {}
    companion object {
        /**
         * impl
         * @return the impl
         */
        @JvmStatic
        fun getInterfaceImpl(): WatermarkInterface {
            // If the lookup gives null or an object of another type, the as? cast yields null and
            // a new no-op instance is returned, a fresh one on each such call.
            return ServiceLocator.getInstance().getService(WatermarkInterface::class.java) as? WatermarkInterface
                ?: return WatermarkInterface()
        }
    }
}
