/*
 * Holds the process-wide plugin hooks that apply merges in from PluginOptions.
 */
package taurus

object PluginOptionsRegistry {
    var downloader: PluginDownloader? = null
        private set
    var fallbackDownloader: PluginDownloader? = null
        private set
    var jsProvider: PluginJsProvider? = null
        private set
    var actionRequester: ActionRequester? = null
        private set
    private var isEnabled = false

    /**
     * A null options object changes nothing. Otherwise the enabled flag is always overwritten,
     * while each hook is replaced only when non-null, so later options can never clear a hook that
     * is already set.
     */
    fun apply(options: PluginOptions?) {
        if (options != null) {
            isEnabled = options.isEnabled
            if (options.fallbackDownloader != null) {
                fallbackDownloader = options.fallbackDownloader
            }
            if (options.downloader != null) {
                downloader = options.downloader
            }
            if (options.actionRequester != null) {
                actionRequester = options.actionRequester
            }
            if (options.jsProvider != null) {
                jsProvider = options.jsProvider
            }
        }
    }
}
