/*
 * Holds one page of navigator entries plus the cursor for the next page.
 */
package com.alibaba.taurus.navigator.bean

class NavigationListResponse{
    var hasMore:Boolean = false
    var nextCursor:Int = 0
    var pageSize:Int = 0
    var data:List<NavigatorAddModular> = emptyList()
}
