package taurus

/**
 * H5 Processor Factory: entries of type "h5" with a url (NavigatorProcessorModel.isH5), less those
 * marked aiAgent, which AiAgentProcessorFactory takes.
 */
class H5ProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.isH5() && !navigatorProcessorModel.aiAgent
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return H5NavigatorProcessor(navigatorProcessorModel)
    }
}
