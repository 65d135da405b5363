/*
 * Supplies plugin JS source. The registered StringTransformer maps the plugin id to a path, and
 * the path is read from assets when it has the asset prefix or from the file system otherwise. Any
 * failure yields an empty string, which is still passed to the callback.
 */
package taurus

import java.io.File
import java.io.FileInputStream

class JsFileLoader : PluginJsProvider {
    private val assetPrefix = "file:///android_asset/"

    override fun getPluginJs(
            pluginId: String,
            callback: ValueCallback2<String>?
    ) {
        var result : String= ""
        try {
            // If no transformer is registered or it returns null, the path is empty and
            // readJsContent returns at once.
            val path = TaurusSdk.getService(StringTransformer::class.java)?.transform(pluginId ?: "") ?: ""
            result = readJsContent(path)
        } catch (e: Exception) {
            e.printStackTrace()
            LightAppLog.logError("ReadJSFile", "ReadJSFile getPluginJs onException: " + e.message)
        }
        callback?.onResult(result)
    }

    private fun readJsContent(path: String?): String {
        var jsContent = ""
        if (path == null || path.isEmpty()) {
            return jsContent
        }
        if (path.startsWith(assetPrefix)) {
            return LightAppUtils.readAssetText(path.replace(assetPrefix, ""));
        }
        val stringBuilder = StringBuilder("")
        try {
            val file = File(path)
            val inputStream = FileInputStream(file)
            var len: Int
            val bytes = ByteArray(1024)
            len = inputStream.read(bytes)
            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while (len > 0) {
                stringBuilder.append(String(bytes, 0, len))
                len = inputStream.read(bytes)
            }
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()

        }
        jsContent = stringBuilder.toString()
        return jsContent
    }
}
