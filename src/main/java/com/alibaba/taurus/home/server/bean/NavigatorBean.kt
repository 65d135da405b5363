package com.alibaba.taurus.home.server.bean

/**
 * The server's navigator: the fixed (default) items, the expand (extend) items, whether the local
 * copy must be replaced and a hint to show.
 */
class NavigatorBean {
    var defaultNavigationItems: List<NavigatorItemBean>? = null
    var extendNavigationItems: List<NavigatorItemBean>? = null
    var forceReplace: Boolean = false
    var hintMsg: String? = null
}
