package com.alibaba.taurus.home.navigator.viewmodel

/**
 * Which area of the navigator an item sits in: FIXED is the bottom tab bar, EXPAND the drawer
 * area pulled up above it.
 */
enum class NavigatorItemPositionLevel {
    FIXED,
    EXPAND
}
