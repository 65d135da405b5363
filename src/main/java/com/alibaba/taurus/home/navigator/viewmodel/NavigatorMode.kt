package com.alibaba.taurus.home.navigator.viewmodel

/** Whether the navigator is in use or being edited (entries moved, added, removed). */
enum class NavigatorMode {
    NORMAL,
    EDIT
}
