package com.alibaba.lightapp.runtime.module.plugin.widget;

import taurus.EngineCallback;
import taurus.WidgetEngine;

/**
 * Extension point that the mini-widget engine hands the events of a rendered widget (a card's
 * buttons and links) to; registered with ModuleManifest under this type.
 */
public abstract class MiniWidgetPlugin {

    /**
     * Handles the widget event eventName raised in engine with its arguments; true when the event
     * was handled here, false to leave it to the engine.
     */
    public abstract boolean handleEngineEvent(String eventName, WidgetEngine engine, Object[] args, EngineCallback callback);
}
