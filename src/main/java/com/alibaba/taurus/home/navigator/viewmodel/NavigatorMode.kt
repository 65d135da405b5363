package com.alibaba.taurus.home.navigator.viewmodel

/**
 * The navigator's mode: NORMAL shows and selects items; EDIT lets the user drag, add and delete
 * them until editing is finished.
 */
enum class NavigatorMode {
    NORMAL,
    EDIT
}
