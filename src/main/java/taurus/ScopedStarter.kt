package taurus

/**
 * Something that is started once its owner's scope is ready, e.g. [DeferredBinder].
 */
interface ScopedStarter {
    fun start()
}
