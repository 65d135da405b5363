/*
 * Provides the runtime script by reading taurus-af-appx.js from assets and passing its text to the
 * callback, or an empty string if the read fails.
 */
package taurus

class TaurusRuntimeDownloader : PluginDownloader {

    override fun download(callback: ValueCallback2<String>?) {

        var result : String= ""
        try {
            result = LightAppUtils.readAssetText("taurus-af-appx.js")
        } catch (e: Exception) {
            e.printStackTrace()
            LightAppLog.logError("TaurusRuntimeDownloader", "ReadJSFile getPluginJs onException: " + e.message)
        }
        callback?.onResult(result)
    }

}
