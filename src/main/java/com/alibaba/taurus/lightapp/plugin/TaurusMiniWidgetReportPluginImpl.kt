/*
 * Reports widget render outcomes to the log and TraceFacade. Success sends the render time as a
 * string argument of a debug event. A failure string is sent as both status code and message, with
 * the widget info serialized to JSON as an argument. A render-result error is only logged, once
 * for its message and once per detail entry.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.fastjson.JSON
import com.alibaba.lightapp.runtime.module.ModuleManifest
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetReportPlugin
import taurus.LightAppLog
import taurus.RenderContext
import taurus.RenderError
import taurus.TraceFacade
import taurus.WidgetInfo
import java.util.HashMap

class TaurusMiniWidgetReportPluginImpl : MiniWidgetReportPlugin(), ModuleManifest.Builder {
    override fun build(): Any {
        return asReportPlugin()
    }

    override fun commitDXRenderSuccess(widgetInfo: WidgetInfo, renderContext: RenderContext?, widgetId: String?, renderTime: Long) {
    LightAppLog.logVerbose("TaurusMiniWidgetReportPluginImpl", "commitDXRenderSuccess," + JSON.toJSONString(widgetInfo) + "," + widgetId + "," + renderTime)
    val args = HashMap<String, String>()
    // The long is stored as text, for example 120 becomes "120".
    args["renderTime"] = renderTime.toString()

    TraceFacade.trackDebugEvent("LightApp", "lightapp_dx_render_result", args)
  }

    override fun commitDXRenderFail(widgetInfo: WidgetInfo, renderContext: RenderContext?, s: String?) {
        val args = HashMap<String, String>()
        LightAppLog.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderFail," + JSON.toJSONString(widgetInfo) + "," + s)
        // The widget info is serialized a second time here, once for the log line and once for the
        // report arguments.
        args["widgetInfo"] = JSON.toJSONString(widgetInfo)
        TraceFacade.reportStatusWithArgs("LightApp", "lightapp_dx_render_result", s, s, args)
    }

    override fun commitDXRenderResultError(widgetInfo: WidgetInfo, renderContext: RenderContext?, renderError: RenderError?) {
        LightAppLog.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderResultError," + JSON.toJSONString(widgetInfo) + "," + renderError?.message)
        // A null renderError or null details skips the loop; entries may themselves be null, hence
        // the safe calls.
        if (renderError?.details != null) {
            for (info in renderError.details!!) {
                LightAppLog.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderResultError info = " + info?.code + "," + info?.message)
            }
        }
    }

    fun asReportPlugin(): MiniWidgetReportPlugin {
        return this
    }
}
