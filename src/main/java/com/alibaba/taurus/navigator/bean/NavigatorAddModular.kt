/*
 * Describes one navigator module entry: its identity, display text, VPN need and flags for
 * deleting it and moving it between navigations. Every flag defaults to true, and needVpn is an
 * Int defaulting to 0.
 */
package com.alibaba.taurus.navigator.bean

class NavigatorAddModular {
    var needVpn: Int = 0
    var id: String = ""
    var name: String = ""
    var icon: String = ""
    var desc: String = ""
    var state: Boolean = true
    var enableDelete: Boolean = true
    var deletableFromMainTab: Boolean = true
    var enableMoveToExpandNavigation: Boolean = true
    var enableMoveToDefaultNavigation: Boolean = true
}
