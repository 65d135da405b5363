package com.alibaba.taurus.android.database.js.model

class JsDataEntity {
    var jsKey: String = ""
    var jsValue: String = ""
    /**
     * timeStamp is a string, so sorting by it is text order, not numeric order.
     */
    var timeStamp: String = ""
}
