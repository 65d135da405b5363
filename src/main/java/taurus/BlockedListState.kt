/*
 * Holds the blocked list rows and a flag saying they need refreshing.
 */
package taurus

import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel

class BlockedListState {

    // 数据内容
    val blockedList = mutableListOf<PageBlockedModel.BlockedModel>()

    // 内容需要更新
    var hasUpdate = false
}
