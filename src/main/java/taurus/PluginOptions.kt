/*
 * Holds immutable plugin settings made by a fluent Builder. Each setter stores one value and
 * returns the same builder, and build copies all five values into a new PluginOptions. Hooks left
 * unset stay null, and enabled defaults to false. PluginOptionsRegistry.apply reads these values
 * later.
 */
package taurus

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class PluginOptions private constructor(builder: Builder) {
    val downloader: PluginDownloader?
    val fallbackDownloader: PluginDownloader?
    val jsProvider: PluginJsProvider?
    val actionRequester: ActionRequester?
    val isEnabled: Boolean

    init {
        downloader = builder.downloader
        fallbackDownloader = builder.fallbackDownloader
        jsProvider = builder.jsProvider
        actionRequester = builder.actionRequester
        isEnabled = builder.enabled
    }

    class Builder {
        /**
         * Public getter, private setter: values change only through the chained set methods.
         */
        var downloader: PluginDownloader? = null
            private set
        var fallbackDownloader: PluginDownloader? = null
            private set
        var jsProvider: PluginJsProvider? = null
            private set
        var actionRequester: ActionRequester? = null
            private set
        var enabled = false
            private set

        fun setDownloader(downloader: PluginDownloader?): Builder {
            this.downloader = downloader
            return this
        }

        fun setFallbackDownloader(fallbackDownloader: PluginDownloader?): Builder {
            this.fallbackDownloader = fallbackDownloader
            return this
        }

        fun setJsProvider(jsProvider: PluginJsProvider?): Builder {
            this.jsProvider = jsProvider
            return this
        }

        fun setActionRequester(actionRequester: ActionRequester?): Builder {
            this.actionRequester = actionRequester
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * Each call makes a new snapshot, so later builder changes leave earlier results
         * untouched.
         */
        fun build(): PluginOptions {
            return PluginOptions(this)
        }
    }
}
