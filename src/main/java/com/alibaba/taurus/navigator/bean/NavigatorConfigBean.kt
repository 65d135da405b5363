package com.alibaba.taurus.navigator.bean

/**
 * The tenant's navigator permission, read from the "navPermission" config and from the navigator
 * list response.
 */
class NavigatorConfigBean {
    var enableEditNavigation: Boolean = false
}
