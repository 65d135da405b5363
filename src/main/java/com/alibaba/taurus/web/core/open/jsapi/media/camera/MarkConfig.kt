/*
 * Holds watermark settings: one text, plus an ordered, mutable list of mark items. Each item has a
 * type string from the MarkType constants (default "default"), a font size, and an optional value
 * and label.
 */
package com.alibaba.taurus.web.core.open.jsapi.media.camera

class MarkConfig {
    @Retention(AnnotationRetention.BINARY)
    annotation class MarkType {
        companion object {

            const val TYPE_DEFAULT = "default"
            const val TYPE_TIME = "time"
            const val TYPE_LOCATION = "location"
            const val TYPE_NAME = "name"
        }
    }

    var watermarkText: String = ""

    var marks: MutableList<MarkItem> = ArrayList()

    class MarkItem {
        var type: String = MarkType.TYPE_DEFAULT
        var fontSize: Int = 0
        var value: String? = null
        var label: String? = null
    }
}
