package taurus

/**
 * The factories registered in ServiceRegistry2 under NavigatorProcessorFactory, asked in the
 * order they were registered: the first that accepts a model makes its processor.
 */
class NavigatorProcessorFactories {

    private fun factories(): List<NavigatorProcessorFactory> {
        return TaurusSdk.getService(ServiceRegistry2::class.java)?.getAll(NavigatorProcessorFactory::class.java) ?: emptyList()
    }

    /** Whether any registered factory accepts the model. */
    fun validModel(model: NavigatorProcessorModel): Boolean {
        return factories().any { it.accepts(model) }
    }

    /** The processor of the first factory that accepts the model, or null when none does. */
    fun getProcessor(model: NavigatorProcessorModel): NavigatorProcessor? {
        return factories().firstOrNull { it.accepts(model) }?.createProcessor(model)
    }
}
