package taurus

/**
 * Makes the processor for the navigator entries it accepts. Factories are registered in
 * ServiceRegistry2 under this type (see TabProcessTask); NavigatorProcessorFactories asks them in
 * turn.
 */
interface NavigatorProcessorFactory {
    fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean

    fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor
}
