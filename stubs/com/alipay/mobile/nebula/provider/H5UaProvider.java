// Stand-in for the H5 container's (Nebula) user-agent provider: the app turns the web view's UA into the one pages see.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    /** Returns the user agent to use, built from the web view's own uaStr. */
    String getUa(String uaStr);
}
