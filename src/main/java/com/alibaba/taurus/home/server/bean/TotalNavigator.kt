package com.alibaba.taurus.home.server.bean

import com.alibaba.taurus.navigator.bean.NavigatorConfigBean

/**
 * Answer of the navigator save request: the user's navigator as the server keeps it after saving,
 * and the tenant's edit permission.
 */
class TotalNavigator {
    var navigationItem: NavigatorBean = NavigatorBean()
    var permission: NavigatorConfigBean? = null
}
