/*
 * Supplies a JS string for an arkId through an optional nullable-result callback.
 */
package taurus

interface PluginJsProvider {
    fun getPluginJs(arkId: String, callback: ValueCallback2<String>?)
}
