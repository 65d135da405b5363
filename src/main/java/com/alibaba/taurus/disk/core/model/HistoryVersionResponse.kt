package com.alibaba.taurus.disk.core.model

/**
 * The versions of a file, newest first, and the space holding them; bizId, docName and suffix
 * describe the document itself and apply to every version.
 */
class HistoryVersionResponse {
    var spaceId: String? = null
    var historyVersions: List<HistoryItem> = emptyList()
    var bizId: String = ""
    var docName: String = ""
    var suffix: String = ""
}
