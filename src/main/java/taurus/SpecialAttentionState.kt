/*
 * Holds special attention rows and a flag saying they need updating.
 */
package taurus

import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel

class SpecialAttentionState {

    // 数据内容
    val specialAttentionList = mutableListOf<PageSpecialAttentionModel.PageSpecialAttentionItem>()

    // 内容需要更新
    var hasUpdate = false
}
