package com.alibaba.taurus.home.navigator.viewmodel

/** Where a navigator entry sits: on the fixed bottom bar, or in the expanded drawer. */
enum class NavigatorItemPositionLevel {
    FIXED,
    EXPAND
}
