/*
 * Mutable holder for a paged list of user-id strings with total size, page size and next index.
 */
package com.alibaba.taurus.dingtalkadapter.im.special

import java.util.ArrayList

class SpecialFocusUserIDModel {
    var totalSize: Long = 0
    var nextIndex = ""
    var pageSize = 0
    var specialAttentionUserIdAndDomain = ArrayList<String>()
}
