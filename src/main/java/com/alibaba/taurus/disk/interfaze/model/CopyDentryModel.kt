package com.alibaba.taurus.disk.interfaze.model

import taurus.SpaceLocation

/** A copy ("save as") of the source dentry into the target folder. */
class CopyDentryModel(val source: SpaceLocation, val target: SpaceLocation) {
    override fun toString(): String = "CopyDentryModel{source=$source, target=$target}"
}
