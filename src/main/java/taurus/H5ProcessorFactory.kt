package taurus

/**
 * H5 Processor Factory: entries of type "h5" with a url (NavigatorProcessorModel.isH5).
 */
class H5ProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.isH5()
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return H5NavigatorProcessor(navigatorProcessorModel)
    }
}
