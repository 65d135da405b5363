// Stand-in for the H5 container's (Nebula) app provider: the app answers what it knows of a mini app.
package com.alipay.mobile.nebula.provider;

public interface H5AppProvider {
    /** The display name of the mini app with this id. */
    String getAppName(String appId);
}
