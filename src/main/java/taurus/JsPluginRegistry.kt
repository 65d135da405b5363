/*
 * Resolves plugin ids to JS file paths through jsPathById. At construction it creates a plugin
 * isolate from the runtime reverse interface.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface

class JsPluginRegistry : StringTransformer {

    private val tag = "JSIServiceImpl"

    private val pluginCache = HashMap<String,PluginContext>()
    private val jsPathById = HashMap<String,String>()

    private val isolate: PluginManager3

    init {
        val reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl()

        isolate = reverseInterface.newPluginIsolate(null)

    }

    override fun transform(pluginId: String): String? {
         // An unknown id is logged and returns null, which JsFileLoader turns into an empty path.
         val js = if(jsPathById.get(pluginId) != null){
             jsPathById.get(pluginId)
         }else{
             LightAppLog.logError(tag, "getJSPath is null id: $pluginId")
             null
         }

        return js
    }


}
