package com.alibaba.taurus.disk.core.model

/** The versions of a file, newest first, and the space holding them. */
class HistoryVersionResponse {
    var spaceId: String? = null
    var historyVersions: List<HistoryItem> = emptyList()
}
