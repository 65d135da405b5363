package com.alibaba.taurus.disk.core.model

/** A disk space: its id, name and type (SpaceType2: personal, group, IM, ...). */
class DiskSpace {
    var spaceId: String? = null
    var name: String? = null
    var spaceType: Int = 0
}
