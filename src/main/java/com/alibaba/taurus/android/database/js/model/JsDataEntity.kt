/*
 * Room entity that stores a string value under a unique string key, with its timestamp held as
 * text.
 */
package com.alibaba.taurus.android.database.js.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index(value = ["jsKey"], unique = true)])
class JsDataEntity {
    @PrimaryKey
    var jsKey: String = ""
    var jsValue: String = ""
    var timeStamp: String = ""
}
