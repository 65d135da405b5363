/*
 * Three abstract callbacks split one render outcome into a success with its widget id and render
 * time, a failure given as a message, and a RenderError result.
 */
package com.alibaba.lightapp.runtime.module.plugin.widget;

import taurus.RenderContext;
import taurus.RenderError;
import taurus.WidgetInfo;

/**
 * Extension point that the mini-widget renderer reports each template render outcome to.
 */
public abstract class MiniWidgetReportPlugin {

    public abstract void commitDXRenderSuccess(WidgetInfo widgetInfo, RenderContext renderContext, String widgetId, long renderTime);

    public abstract void commitDXRenderFail(WidgetInfo widgetInfo, RenderContext renderContext, String error);

    /**
     * Unlike commitDXRenderFail, the error arrives as a RenderError object, not as a message
     * string.
     */
    public abstract void commitDXRenderResultError(WidgetInfo widgetInfo, RenderContext renderContext, RenderError renderError);
}
