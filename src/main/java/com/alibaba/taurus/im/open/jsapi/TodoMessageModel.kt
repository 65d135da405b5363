/*
 * Serializable holder for a message text, a real name and a list of user ids, with a toString that
 * prints all three.
 */
package com.alibaba.taurus.im.open.jsapi

import java.io.Serializable

class TodoMessageModel: Serializable {
    var message: String = ""
    var realName: String = ""
    val userIds: ArrayList<String> = ArrayList()

    /**
     * There is no separator between the message and realName. Each user id is followed by two
     * spaces; for example, ids a and b end the string with "  userID: a  b  ".
     */
    override fun toString(): String {
        var toString = "message: $message" +
                "realName: $realName" +
                "  userID: "
        for (i in 0 until userIds.size) {
            toString += "${userIds[i]}  "
        }
        return toString
    }
}
