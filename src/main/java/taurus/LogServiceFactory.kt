package taurus

/**
 * Builds the log services that LogServiceProvider hosts: the plugins that the
 * "metaxServiceContainer" config lists under "logImpls", in that order. Empty when that config or
 * the plugin locator is not there yet.
 */
class LogServiceFactory {

    fun createServices(): MutableList<AbstractLogService> {
        val container = ConfigManager2.getInstance()?.getRawConfig("metaxServiceContainer")
        val services: List<AbstractLogService> =
            SlotResolver.resolve(container, "logImpls", this, null, AbstractLogService::class.java)
        return ArrayList(services)
    }
}
