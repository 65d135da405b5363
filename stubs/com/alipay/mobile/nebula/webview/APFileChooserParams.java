// Stand-in for the H5 container's (Nebula) file chooser request: what a page's <input type=file>
// asks for.
package com.alipay.mobile.nebula.webview;

public class APFileChooserParams {

    private final String[] acceptTypes;
    private final boolean captureEnabled;

    public APFileChooserParams(String[] acceptTypes, boolean captureEnabled) {
        this.acceptTypes = acceptTypes == null ? new String[0] : acceptTypes;
        this.captureEnabled = captureEnabled;
    }

    public String[] getAcceptTypes() {
        return acceptTypes.clone();
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }
}
