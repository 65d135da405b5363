/*
 * Adds nullable corpId and classId fields to the shared scene group data kept for a group.
 */
package com.alibaba.android.dingtalkim.plugin.impl.parent.models

import com.alibaba.android.dingtalkim.plugin.models.AbsSceneGroupData

class ParentSceneGroupData : AbsSceneGroupData() {
    var corpId: String? = null
    var classId: String? = null

    companion object {
        private const val serialVersionUID: Long = -130217579528300615L
    }
}
