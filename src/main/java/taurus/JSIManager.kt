/*
 * Sets up the JS plugin system with debug-only enabling, the asset runtime downloader, the
 * file-based JS provider and an action requester that grants every request. It then registers
 * JsPluginRegistry as the StringTransformer that JsFileLoader uses to resolve paths.
 */
package taurus

class JSIManager {


    fun init() {
        val options = PluginOptions.Builder()
            .setEnabled(TaurusManager.isDebug())
            .setDownloader(TaurusRuntimeDownloader())
            .setJsProvider(JsFileLoader())
            .setActionRequester(PermitAllAction())
            .build()

        PluginOptionsRegistry.apply(options)

        TaurusSdk.registerService(
            StringTransformer::class.java,
            JsPluginRegistry()
        )

    }

    private class PermitAllAction : ActionRequester {
        override fun requestAction(
            pluginId: String?,
            actionName: String?,
            action: PermitCallback
        ) {
            action.onPermit()
        }
    }

    companion object {

        /**
         * A single instance, created the first time it is used under synchronized lazy
         * initialization.
         */
        val instance : JSIManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JSIManager()
        }
    }

}
