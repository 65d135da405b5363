package com.alibaba.lightapp.runtime.miniapp;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;

import taurus.SettingsManager;

/**
 * Follows the app's font size setting for a mini-app page: getCurrentFontSize gives the current
 * text scale, and an instance tells its listener when the setting changed while the page was away
 * (checked on resume).
 */
public class FontSizeHelper {

    public interface IFontChangeListener {
        void fontChanged(float fontSize, int fontSizeLevel);
    }

    private IFontChangeListener listener;
    private int lastLevel;

    public FontSizeHelper(IFontChangeListener listener) {
        this.listener = listener;
        this.lastLevel = SettingsManager.INSTANCE.getFontSize().getValue();
    }

    /** The text scale of the font level the user chose (1.0 for the default level). */
    public static float getCurrentFontSize() {
        return SettingsManager.INSTANCE.getFontSize().getFontScaleSize();
    }

    /** Tells the listener the new size and level if the setting changed since the last check. */
    public void resume() {
        FontSettings current = SettingsManager.INSTANCE.getFontSize();
        if (current.getValue() != lastLevel) {
            lastLevel = current.getValue();
            if (listener != null) {
                listener.fontChanged(current.getFontScaleSize(), current.getValue());
            }
        }
    }

    public void destroy() {
        listener = null;
    }
}
