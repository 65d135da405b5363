package com.alibaba.android.arouter.facade.enums;

/**
 * What a route leads to.
 */
public enum RouteType {
    ACTIVITY,
    SERVICE,
    PROVIDER,
    CONTENT_PROVIDER,
    BOARDCAST,
    METHOD,
    FRAGMENT,
    UNKNOWN
}
