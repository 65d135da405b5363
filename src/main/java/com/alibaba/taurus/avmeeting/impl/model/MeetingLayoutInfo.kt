package com.alibaba.taurus.avmeeting.impl.model

/**
 * The grid layout the host shares with the other members: the share type ("app", "mobileShare",
 * "mobileShareLandScape") and the layout itself, which is what is uploaded as JSON.
 */
class MeetingLayoutInfo(
    var type: String,
    var layout: LayoutInfo?
) {

    /** Only a layout with at least one cell is worth uploading. */
    fun dataIsNotEmpty(): Boolean = layout?.cells?.isNotEmpty() == true

    /**
     * One layout: its mode ("grid", "speech", "share"), its size in cells, the page index and the
     * cells, plus the user whose share is shown.
     */
    data class LayoutInfo(
        var mode: String,
        var w: Int,
        var h: Int,
        var index: Int,
        var cells: List<LayoutCell>,
        var shareUserId: String? = null
    ) {
        /** 0 when the other layout is the same, 1 when it differs (so it must be uploaded). */
        fun compareTo(other: LayoutInfo?): Int = if (this == other) 0 else 1
    }

    /**
     * One cell: the user shown, its position, whether it shows a share, its span in columns and
     * rows, and whether the shown video is on.
     */
    data class LayoutCell(
        var uid: String?,
        var pos: Int,
        var show: Boolean,
        var w: Int,
        var h: Int,
        var isResume: Boolean
    )
}
