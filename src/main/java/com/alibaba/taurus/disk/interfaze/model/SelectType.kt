package com.alibaba.taurus.disk.interfaze.model

/** What the disk picker lets the user choose; type is the chooseType sent to the picker page. */
enum class SelectType(val type: Int) {
    FILE(1),
    FOLDER(2),
    FILE_AND_FOLDER(3)
}
