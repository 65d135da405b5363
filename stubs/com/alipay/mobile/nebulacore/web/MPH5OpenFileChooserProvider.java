// Stand-in for the H5 container's (Nebula) hook for a page's file chooser, set through
// H5Utils.setProvider under this interface's name.
package com.alipay.mobile.nebulacore.web;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;

public interface MPH5OpenFileChooserProvider {

    /** Shows a chooser and hands the chosen files to callback. */
    void openFileChooser(Activity activity, ValueCallback callback, boolean multiple, APFileChooserParams params);

    /** Whether this provider handles the request instead of the container. */
    boolean needIntercept(Activity activity, ValueCallback callback, boolean multiple, APFileChooserParams params);
}
