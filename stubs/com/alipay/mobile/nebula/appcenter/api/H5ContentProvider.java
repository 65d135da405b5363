// Stand-in for the H5 container's (Nebula) content provider of a session: the files of the app's
// offline package by their online address.
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {

    /** The package's file for url, or null when the package has none. */
    WebResourceResponse getContent(String url, boolean fromPackage);
}
