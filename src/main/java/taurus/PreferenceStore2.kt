/*
 * Contract extending ViewLifecycle<Any> with setters for enabled state, level, name and string
 * values, an int lookup by key, and start, stop, pause, resume and reset controls.
 */
package taurus

interface PreferenceStore2 : ViewLifecycle<Any> {
    fun setEnabled(enabled: Boolean)
    fun getIntValue(key: String): Int
    fun putString(key: String, value: String)
    fun setLevel(level: Int)
    fun setName(name: String)
    fun reset()
    fun start()
    fun stop()
    fun pause()
    fun resume()
}
