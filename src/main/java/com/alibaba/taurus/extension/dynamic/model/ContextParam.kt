/*
 * Serializable holder of a method name and string-to-string parameters.
 */
package com.alibaba.taurus.extension.dynamic.model

import java.io.Serializable
import java.util.HashMap

class ContextParam : Serializable {
    var methodName = ""
    var params = HashMap<String, String>()
}
