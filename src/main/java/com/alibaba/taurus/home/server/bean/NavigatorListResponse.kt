package com.alibaba.taurus.home.server.bean

import com.alibaba.taurus.navigator.bean.NavigatorConfigBean

/**
 * Answer of the navigator list request: the user's navigator and the tenant's edit permission.
 */
class NavigatorListResponse {
    var navigationItem: NavigatorBean? = null
    var permission: NavigatorConfigBean? = null
}
