/*
 * Room table of config values keyed by module, namespace and key together; toString leaves out
 * module.
 */
package taurus

import androidx.room.Entity
import androidx.room.Index

/**
 *描述：配置信息类
 *
 */
@Entity(
    primaryKeys = ["module", "namespace", "key"],
    indices = [Index("module", "namespace", "key")]
)
class ConfigEntity(val module: String, val namespace: String, val key: String, val value: String, val md5: String) {
    override fun toString(): String {
        return "ConfigEntity(namespace='$namespace', key='$key', value='$value', md5='$md5')"
    }
}
