/*
 * Creates PluginContext instances per arkId through a callback; also declares dispose and an error
 * listener.
 */
package taurus

interface PluginManager3 {
    fun createPluginContext(arkId: String, apiCallback: ResultCallback5<PluginContext>)
    fun dispose()

    interface ErrorListener {
        fun onError(pluginId: String?, code: String, reason: String)
    }
}
