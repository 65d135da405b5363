package com.alibaba.taurus.disk.core.model

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/** One version of a file: its number, name, size, creation time and creator, and its encryption. */
class HistoryItem {
    var docHistoryUuid: String? = null
    var versionNum: Int = 0
    var docName: String? = null
    var docSize: Long = 0
    var gmtCreateTime: Long = 0
    var createUserId: String? = null
    var spaceId: String? = null
    var encryptMeta: EncryptMeta? = null
    /** Filled in from the contacts after the versions are loaded. */
    var modifier: Modifier? = null
}
