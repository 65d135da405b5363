package com.alibaba.taurus.disk.core.model

/** Who made a version of a file. */
class Modifier {
    var uid: String? = null
    var name: String? = null
}
