package com.alibaba.taurus.home.server.bean

import java.util.HashMap

/**
 * One navigator item as the server sends it. openSchema tells how the item opens: its schema type
 * and the url, app id or schema to open.
 */
class NavigatorItemBean {
    var id: String = ""
    var itemName: String = ""
    var itemIcon: String? = null
    var openSchema: OpenSchema? = null
    var enableDelete: Boolean? = null
    var deletableFromMainTab: Boolean? = null
    var needVpn: Int = 0
    var enableShowNav: Boolean? = null
    var defaultSelected: Boolean? = null
    var enableMoveToDefaultNavigation: Boolean? = null
    var enableMoveToExtendsNavigation: Boolean? = null
    var aiAgent: Boolean = false
    var aiAgentExtensions: HashMap<String, String> = HashMap()

    class OpenSchema {
        var schemaType: String? = null
        var schema: Schema? = null
    }

    class Schema {
        var url: String? = null
        var appId: String? = null
        var schema: String? = null
    }
}
