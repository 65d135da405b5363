// Stand-in for the UC web view's permission request: a page asks for resources (camera,
// microphone) and the app grants them or denies the request. The web view that raised it
// implements it.
package com.uc.webview.export;

public abstract class PermissionRequest {

    /** The resources asked for, e.g. "android.webkit.resource.VIDEO_CAPTURE". */
    public abstract String[] getResources();

    /** Grants the given resources to the page. */
    public abstract void grant(String[] resources);

    /** Denies the request; remember keeps the answer for later requests of the page. */
    public abstract void deny(boolean remember);
}
