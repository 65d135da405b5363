package com.alibaba.laiwang.photokit.browser.basebrowser.plugin.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import taurus.PicViewPlugin;

/**
 * The row of buttons of the photo browser's plugins: each plugin added puts its view in the row.
 */
public class BrowserPluginContainerLayout extends LinearLayout {

    public BrowserPluginContainerLayout(Context context) {
        super(context);
    }

    public BrowserPluginContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the plugin's view to the row; a plugin without a view adds nothing. */
    public void addPlugin(PicViewPlugin plugin) {
        if (plugin == null) {
            return;
        }
        View view = plugin.createView(getContext());
        if (view != null) {
            addView(view);
        }
    }
}
