/*
 * Runs a download and reports a nullable string result to an optional callback.
 */
package taurus

interface PluginDownloader {
    fun download(callback: ValueCallback2<String>?)
}
