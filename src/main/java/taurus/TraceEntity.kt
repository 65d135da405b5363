package taurus

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 *描述：用于管理链路监控
 */
@Entity(indices = [Index("id")])
class TraceEntity {

    // ID
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    // 链路ID
    var traceId: String = ""

    // 收集时间
    var collectTime: Long = 0

    // 过期时间
    var expiration: Long = 0

    // 链路内容
    var content: String? = null
    /**
     * Renders all five fields on one line, with content shown as null when unset.
     */
    override fun toString(): String {
        return "TraceEntity{" +
                "id = " + id +
                ", traceId = " + traceId +
                ", collectTime = " + collectTime +
                ", expiration =" + expiration +
                ", content = " + (content ?: "null") +
                " }"
    }
}
