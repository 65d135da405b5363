package taurus

/**
 * The IM engine's switches and limits by key, registered in IMModule (the app's provider reads
 * them from the tenant config). Each read falls back to the default it is given.
 */
interface ConfigService2 {

    fun getString(key: String, defaultValue: String): String

    fun getBoolean(key: String, defVal: Boolean): Boolean

    fun getLong(key: String, defVal: Long): Long
}
