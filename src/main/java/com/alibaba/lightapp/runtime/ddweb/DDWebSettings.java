package com.alibaba.lightapp.runtime.ddweb;

import com.uc.webview.export.WebSettings;

/**
 * The settings of the app's web container, over the settings of the core web view it renders with.
 */
public class DDWebSettings extends WebSettings {

    public DDWebSettings(android.webkit.WebSettings settings) {
        super(settings);
    }
}
