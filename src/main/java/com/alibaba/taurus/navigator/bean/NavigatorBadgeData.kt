package com.alibaba.taurus.navigator.bean

/**
 * Badge list answer: one badge count per app, keyed by the app's gateway code.
 */
class NavigatorBadgeData {
    var appList: List<AppBadge> = emptyList()

    class AppBadge {
        var gatewayAppCode: String = ""
        var badge: Int = 0
    }
}
