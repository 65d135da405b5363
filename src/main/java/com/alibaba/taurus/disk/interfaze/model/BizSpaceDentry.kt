package com.alibaba.taurus.disk.interfaze.model

import taurus.SpaceLocation

/**
 * A dentry of a business space. A target is the folder dentryId (root "0") of the space that
 * belongs to belongId under the business type (e.g. "im" and a conversation id); a source is
 * addressed by its dentry id alone.
 */
class BizSpaceDentry private constructor(
    val type: String,
    val belongId: String,
    val dentryId: String
) : SpaceLocation(SpaceType.BIZ) {

    override fun toString(): String =
        "BizSpaceDentry{type=$type, belongId=$belongId, dentryId=$dentryId}"

    companion object {
        const val ROOT_DENTRY_ID = "0"

        @JvmStatic
        fun asSource(dentryId: String): BizSpaceDentry = BizSpaceDentry("", "", dentryId)

        @JvmStatic
        fun fromDentryId(dentryId: String): BizSpaceDentry = asSource(dentryId)

        @JvmStatic
        fun asTarget(type: String, belongId: String): BizSpaceDentry =
            BizSpaceDentry(type, belongId, ROOT_DENTRY_ID)

        @JvmStatic
        fun asTarget(type: String, belongId: String, dentryId: String): BizSpaceDentry =
            BizSpaceDentry(type, belongId, dentryId)
    }
}
