package com.alibaba.taurus.disk.interfaze.model

import taurus.SpaceLocation

/** A dentry of a disk space: the space id and the dentry (folder or file) id; root is "0". */
class DiskSpaceDentry private constructor(
    val spaceId: String,
    val dentryId: String
) : SpaceLocation(SpaceType.DISK) {

    override fun toString(): String = "DiskSpaceDentry{spaceId=$spaceId, dentryId=$dentryId}"

    companion object {
        const val ROOT_DENTRY_ID = "0"

        @JvmStatic
        fun create(spaceId: String, dentryId: String): DiskSpaceDentry = DiskSpaceDentry(spaceId, dentryId)

        /** The root folder of the space. */
        @JvmStatic
        fun asTarget(spaceId: String): DiskSpaceDentry = DiskSpaceDentry(spaceId, ROOT_DENTRY_ID)

        @JvmStatic
        fun asTarget(spaceId: String, dentryId: String): DiskSpaceDentry = DiskSpaceDentry(spaceId, dentryId)

        @JvmStatic
        fun fromSpaceId(spaceId: String): DiskSpaceDentry = asTarget(spaceId)

        /** A source dentry, which the server finds by its id alone. */
        @JvmStatic
        fun asSource(dentryId: String): DiskSpaceDentry = DiskSpaceDentry("", dentryId)
    }
}
