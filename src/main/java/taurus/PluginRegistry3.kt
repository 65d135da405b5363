/*
 * Keeps a list of implementations per class key, with both methods synchronized on the object.
 * getPlugins returns a copy in registration order, or an empty list for unknown keys, and
 * duplicates are kept.
 */
package taurus

object PluginRegistry3 {
    private val pluginMap = HashMap<Class<Any>, MutableList<Any>>()

    @Synchronized
    fun <T> register(key: Class<T>, impl: T) {
        val impls = pluginMap[key as Class<Any>] ?: mutableListOf()
        impls.add(impl as Any)
        pluginMap[key] = impls
    }

    @Synchronized
    fun <T> getPlugins(key: Class<T>): List<T> {
        val puglins = pluginMap[key as Class<Any>] ?: mutableListOf()
        return puglins.toList() as List<T>
    }
}
