package com.alibaba.taurus.home.server.bean

/**
 * Answer of the navigator save request: the user's navigator as the server keeps it after saving.
 */
class TotalNavigator {
    var navigationItem: NavigatorBean = NavigatorBean()
}
